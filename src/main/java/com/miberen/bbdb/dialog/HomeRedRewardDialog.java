/*
 * createDialog builds a second HomeRedRewardDialog with the Dialog style. It puts the inflated
 * reward layout into that dialog at five sixths of the screen width and returns it. The instance
 * createDialog is called on only carries the activity and amount. The returned dialog is kept in
 * the dialog field so the sure button can dismiss it, and a touch outside does not close it.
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

/**
 * The amount a small red packet of the home screen gave (Index/hongbao_chai).
 */
public class HomeRedRewardDialog extends Dialog {

    private Activity activity;
    private HomeRedRewardDialog dialog;
    private String amount;
    // the server's record of this opening; nothing on the screen needs it
    private int logid;

    public HomeRedRewardDialog(Activity activity, String amount, int logid) {
        super(activity);
        this.activity = activity;
        this.amount = amount;
        this.logid = logid;
    }

    /**
     * createDialog uses this constructor. An instance made this way has no activity or amount, so
     * createDialog must not be called on it.
     */
    public HomeRedRewardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public HomeRedRewardDialog createDialog() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        int width = wm.getDefaultDisplay().getWidth();//屏幕宽度
        WindowManager.LayoutParams lp = window.getAttributes();

        // e.g. a screen 1080 pixels wide gives a dialog 900 pixels wide; the multiply happens
        // before the integer division.
        lp.width = width * 5 / 6;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_home_red_reward, null);

        TextView amountTv = (TextView) layout.findViewById(R.id.amount_tv);
        RoundTextView sureRtv = (RoundTextView) layout.findViewById(R.id.sure_rtv);

        amountTv.setText(amount);

        sureRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isTimeEnabled()) {
                    dialog.dismiss();
                }
            }
        });

        dialog = new HomeRedRewardDialog(activity, R.style.Dialog);
        dialog.addContentView(layout, lp);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
