/*
 * createDialog inflates the static dialog_how_earn layout into a new Dialog-styled instance sized
 * to five sixths of the screen width, and returns that instance. Its exit button dismisses it
 * through the dialog field. Unlike the reward dialogs, a touch outside also closes it.
 */
package com.miberen.bbdb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miberen.bbdb.R;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.RoundTextView;

/**
 * "How to earn" from the home screen; the text is static in the layout.
 */
public class HowEarnDialog extends Dialog {

    private Activity activity;
    private HowEarnDialog dialog;

    public HowEarnDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * This is the instance createDialog returns. It is built with no activity, so createDialog is
     * called on the instance made from an Activity.
     */
    public HowEarnDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public HowEarnDialog createDialog() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        int width = wm.getDefaultDisplay().getWidth();//屏幕宽度
        // The layout params come from the window of the instance createDialog runs on, and are
        // handed to the returned dialog in addContentView.
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = width * 5 / 6;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_how_earn, null);

        RoundTextView exitRtv = (RoundTextView) layout.findViewById(R.id.exit_rtv);
        exitRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isTimeEnabled()) {
                    dialog.dismiss();
                }
            }
        });

        dialog = new HowEarnDialog(activity, R.style.Dialog);
        dialog.addContentView(layout, lp);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
