/*
 * Shows a rules dialog whose text comes from the rule string. The activity-built instance acts as
 * a builder: createDialog inflates the layout and returns a second themed instance that holds it.
 */
package com.miberen.bbdb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.miberen.bbdb.R;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.RoundTextView;

public class IdiomTipsDialog extends Dialog {

    private Activity activity;
    private IdiomTipsDialog dialog;
    private String rule;

    public IdiomTipsDialog(Activity activity, String rule) {
        super(activity);
        this.activity = activity;
        this.rule = rule;
    }

    public IdiomTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public IdiomTipsDialog createDialog() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        int width = wm.getDefaultDisplay().getWidth();//屏幕宽度
        int height = wm.getDefaultDisplay().getHeight();//屏幕高度
        WindowManager.LayoutParams lp = window.getAttributes();

        // The dialog takes five sixths of the screen width; for example, 720 pixels gives 600.
        lp.width = width * 5 / 6;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_idiom_tips, null);

        RoundTextView exitRtv = (RoundTextView) layout.findViewById(R.id.exit_rtv);
        TextView tipsTv = (TextView) layout.findViewById(R.id.tips_tv);

        // A null or empty rule keeps the text set in the layout.
        if (!TextUtils.isEmpty(rule)) {
            tipsTv.setText(rule);
        }

        exitRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit tap closes the dialog only while Utils.isTimeEnabled() returns true.
                // Outside touches are blocked, but setCancelable is not called, so the back key
                // still cancels it by Dialog's default.
                if (Utils.isTimeEnabled()) {
                    dialog.dismiss();
                }
            }
        });

        dialog = new IdiomTipsDialog(activity, R.style.Dialog);
        dialog.addContentView(layout, lp);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
