/*
 * Shows a dialog whose label counts down once per second from a given number of seconds and that
 * closes itself when the count reaches zero. A caller builds an instance with the activity and the
 * seconds string, then calls createDialog. That method inflates the layout, starts the timer and
 * returns a second, themed instance holding the content, which is the one to show. The timer, the
 * label and that returned dialog sit in fields of the first instance, so its listeners and timer
 * act on the returned one.
 */
package com.miberen.bbdb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.miberen.bbdb.R;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.RoundTextView;

public class RedTimeDialog extends Dialog {

    private Activity activity;
    private String time;
    private boolean isDownload;
    private RedTimeDialog dialog;
    private TextView mTimeTv;
    private CountDownTimer timer;
    private boolean isWaitFinish;
    private boolean isload;

    public RedTimeDialog(Activity activity, String time) {
        super(activity);
        this.activity = activity;
        this.time = time;
    }

    public RedTimeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public RedTimeDialog createDialog() {
        Window dialogWindow = getWindow();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        windowManager.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is five sixths of the screen width, e.g. 1080 px gives 900; the timer below starts
        // here, before the caller shows the dialog.
        lp.width = width * 5 / 6;
        //获取对话框当前的参值
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_red_time, null);
        mTimeTv = view.findViewById(R.id.time_tv);
        RoundTextView mCancelRtv = view.findViewById(R.id.cancel_rtv);
        mCancelRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button closes the dialog only when Utils.isTimeEnabled() returns
                // true; otherwise the tap is ignored.
                if (Utils.isTimeEnabled()) {
                    dialog.dismiss();
                }
            }
        });
        dialog = new RedTimeDialog(activity, R.style.Dialog);
        dialog.addContentView(view, lp);
        dialog.setCanceledOnTouchOutside(false);//点击Dialog外部区域不关闭Dialog
        initTime();

        // Cancels the timer on every dismissal, whether from the button or from onFinish, so no
        // tick updates the label after the dialog closes.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
        return dialog;
    }

    private void initTime() {
        // time must hold a decimal count of seconds, since a non-numeric string makes Long.valueOf
        // throw; for "90" the timer runs 90000 ms with a tick each 1000 ms.
        Long times = Long.valueOf(time);
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(times * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mTimeTv.setText(Utils.redFormatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                isWaitFinish = true;
                dialog.dismiss();
            }
        };
        timer.start();
    }

}
