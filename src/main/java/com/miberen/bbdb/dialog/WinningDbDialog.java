/*
 * createDialog joins the list of period numbers into one line and places it in dialog_winning_db.
 * That layout goes into a second, Dialog-styled instance five sixths of the screen wide, which
 * createDialog returns. The sure button dismisses it through the dialog field; a touch outside
 * does not.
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
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.RoundTextView;

import java.util.List;

/**
 * The user's treasure wins (HomeBean.data.mybingo), shown once on the home screen.
 */
public class WinningDbDialog extends Dialog {

    private Activity activity;
    private WinningDbDialog dialog;
    /**
     * Must not be null, because createDialog iterates it directly. An empty list leaves the number
     * text empty.
     */
    private List<Integer> list;

    public WinningDbDialog(Activity activity, List<Integer> list) {
        super(activity);
        this.activity = activity;
        this.list = list;
    }

    public WinningDbDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public WinningDbDialog createDialog() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        int width = wm.getDefaultDisplay().getWidth();//屏幕宽度
        WindowManager.LayoutParams lp = window.getAttributes();

        // e.g. a screen 720 pixels wide gives a dialog 600 pixels wide.
        lp.width = width * 5 / 6;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_winning_db, null);

        TextView numberTv = (TextView) layout.findViewById(R.id.winning_number_tv);
        RoundTextView sureRtv = (RoundTextView) layout.findViewById(R.id.sure_rtv);

        // e.g. [12, 15] shows "第12期、第15期"
        StringBuilder sb = new StringBuilder();
        for (Integer number : list) {
            // The separator is added only once something is already in the builder, so none
            // appears before the first entry or after the last.
            if (sb.length() > 0) {
                sb.append("、");
            }
            // %s prints the Integer's value; a null element would print as null.
            sb.append(String.format("第%s期", number));
        }
        numberTv.setText(sb.toString());

        sureRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isTimeEnabled()) {
                    dialog.dismiss();
                }
            }
        });

        dialog = new WinningDbDialog(activity, R.style.Dialog);
        dialog.addContentView(layout, lp);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
