/*
 * Shows the update prompt with version and release notes, then swaps its bottom area for a
 * progress bar while the download runs. createDialog must be called before showing: it registers
 * this object on EventBus, inflates the view and builds a second instance with the Dialog style,
 * which holds the view and is returned. Progress arrives as EventProgressInfo events on the main
 * thread or through the Observer callback; both update views held by this outer object. A force
 * value of 1 makes the returned dialog non-cancelable and swallows back; dismissing it unregisters
 * from EventBus.
 */
package com.miberen.bbdb.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorraro.basemodel.baseutils.LogUtils;
import com.miberen.bbdb.R;
import com.miberen.bbdb.listener.EventProgressInfo;
import com.miberen.bbdb.widget.SaleProgressView;

import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateCenterDialog extends Dialog  implements Observer {

    private Context context;
    /**
     * The instance built and returned by createDialog; this object keeps the views, listener and
     * EventBus registration.
     */
    private UpdateCenterDialog dialog;
    private OnUpdateListener listener;
    private ImageView cancel;
    private TextView update, contentTv,version_tv;
    private SaleProgressView saleProgressView;
    private String content;
    private String title;
    private LinearLayout bottomL;
    private RelativeLayout bottomP;
    private ImageView bg;
    private int force;
    private TextView updatet,positivet;

    /**
     * 拦截物理返回键
     */
    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes the first back press (repeat count 0), so a forced update
            // cannot be closed with back.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };



    /**
     * Only this constructor sets context, title, content and force, all of which createDialog
     * needs.
     */
    public UpdateCenterDialog(Context context, String title, String content,int force) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        this.force = force;
    }


    public UpdateCenterDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public UpdateCenterDialog createDialog() {
        // Registering before the download starts lets onEvent receive progress; the dismiss
        // listener below reverses it.
        EventBus.getDefault().register(this);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Window win = getWindow();
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams params = win.getAttributes();
        // Both sizes come from the screen width: a 1080 px wide screen gives width 900 and height
        // 1080*600/524 = 1236 after integer division.
        params.width = width*5/6;//宽度为屏幕的5/6
        params.height = width*600/524;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_update, null);

        contentTv = (TextView) view.findViewById(R.id.content);
        update = (TextView) view.findViewById(R.id.positive);
        positivet = (TextView) view.findViewById(R.id.positivet);
        version_tv = (TextView) view.findViewById(R.id.version_tv);

        positivet.setText(String.format("发现新版本%s",title));
        version_tv.setText(String.format("V%s",title));
        bg = (ImageView) view.findViewById(R.id.bg);
        saleProgressView = (SaleProgressView) view.findViewById(R.id.update_progress);
        bottomL = (LinearLayout) view.findViewById(R.id.bottom_layout);
        bottomP = (RelativeLayout) view.findViewById(R.id.bottom_pro_layout);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(update.getLayoutParams());
        params1.setMargins(0, params.height*7/80, 0, 0);

        cancel = (ImageView) view.findViewById(R.id.cancel);
        // The close icon starts hidden, so by default the dialog has no close button.
        cancel.setVisibility(View.GONE);

        contentTv.setText(content);
        contentTv.setMovementMethod(new ScrollingMovementMethod());
        // Tapping update swaps the button row for the progress area, then starts the download
        // through the listener.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomL.setVisibility(View.GONE);
                bottomP.setVisibility(View.VISIBLE);

                if (listener != null)
                    listener.update();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The view goes into this new instance, not into this object; callers must show the
        // returned dialog.
        dialog = new UpdateCenterDialog(context, R.style.Dialog);
        // Only force == 1 blocks back and cancel; outside taps are disabled for every force value.
        if(force==1){
            dialog.setOnKeyListener(keylistener);
            dialog.setCancelable(false);
        }
        dialog.addContentView(view, params);
        dialog.setCanceledOnTouchOutside(false);
        //弹窗关闭后不再接收下载进度
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Unregisters the outer object, since that is what createDialog registered.
                EventBus.getDefault().unregister(UpdateCenterDialog.this);
            }
        });
        return dialog;
    }


    public void setListener(OnUpdateListener listener) {
        this.listener = listener;
    }
    @Override
    public void update(Observable o, Object arg) {
        // Observer path: arg must be an Integer or the cast throws. At 100 or more the button row
        // returns, relabelled for install; below that the bar shows progress out of 100.
        int progress = (int) arg;
        LogUtils.e("------------progress2=" + progress);
        if (progress >= 100) {
            bottomL.setVisibility(View.VISIBLE);
            bottomP.setVisibility(View.GONE);
            update.setText("立即安装");
        } else {
            saleProgressView.setTotalAndCurrentCount(100, progress);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventProgressInfo info){
        // Same handling as update(), but reaching 100 also dismisses the shown dialog, which in
        // turn unregisters this subscriber.
        int progress = info.getProgress();
        //接收到进度信息的更新
        if (progress >= 100) {
            bottomL.setVisibility(View.VISIBLE);
            bottomP.setVisibility(View.GONE);
            update.setText("立即安装");
            dialog.dismiss();
        } else {
            saleProgressView.setTotalAndCurrentCount(100, progress);
        }
    }

}
