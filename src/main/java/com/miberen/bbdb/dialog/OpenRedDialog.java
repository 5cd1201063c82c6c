/*
 * Shows the outcome of opening a red packet from a DuobaoOpenRedBean: the gold amount and, when
 * present, an item number. The activity-built instance acts as a builder, and createDialog returns
 * a second themed instance holding the layout. One button closes the dialog; the other calls the
 * record listener and then closes it.
 */
package com.miberen.bbdb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.miberen.bbdb.R;
import com.miberen.bbdb.model.DuobaoOpenRedBean;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.RoundTextView;

public class OpenRedDialog extends Dialog {

    private Activity activity;
    private OpenRedDialog dialog;
    private OnOpenRecordListener listener;
    private DuobaoOpenRedBean bean;

    public OpenRedDialog(Activity activity, DuobaoOpenRedBean bean) {
        super(activity);
        this.activity = activity;
        this.bean = bean;
    }

    public OpenRedDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public OpenRedDialog createDialog() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        int width = wm.getDefaultDisplay().getWidth();//屏幕宽度
        int height = wm.getDefaultDisplay().getHeight();//屏幕高度
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = width * 5 / 6;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_open_red, null);

        RoundTextView againRtv = (RoundTextView) layout.findViewById(R.id.again_rtv);
        TextView goldTv = (TextView) layout.findViewById(R.id.gold_tv);
        TextView numberTv = (TextView) layout.findViewById(R.id.number_tv);
        TextView searchRecordTv = (TextView) layout.findViewById(R.id.search_record_tv);

        goldTv.setText(String.format("现金币：%s", bean.getGold()));
        // An item number of 0 counts as none, so its line is hidden instead of showing 0.
        if (bean.getItemno() != 0) {
            numberTv.setText(String.format("夺宝码：%s", bean.getItemno()));
        } else {
            numberTv.setVisibility(View.GONE);
        }

        againRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons act only while Utils.isTimeEnabled() returns true; a tap otherwise
                // does nothing.
                if (Utils.isTimeEnabled()) {
                    dialog.dismiss();
                }
            }
        });

        searchRecordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record listener runs before the dismiss. With no listener set, the tap still
                // closes the dialog.
                if (Utils.isTimeEnabled()) {
                    if (listener != null) {
                        listener.openRecord();
                    }
                    dialog.dismiss();
                }
            }
        });

        dialog = new OpenRedDialog(activity, R.style.Dialog);
        dialog.addContentView(layout, lp);
        dialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes it, so only the two buttons can.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * The click handler reads this field on the builder at tap time. So set it on the builder,
     * either before or after createDialog, not on the returned dialog.
     */
    public void setOnOpenRecordListener(OnOpenRecordListener listener) {
        this.listener = listener;
    }

    public interface OnOpenRecordListener {
        void openRecord();
    }
}
