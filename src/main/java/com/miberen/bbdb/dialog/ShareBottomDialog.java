/*
 * Presents a bottom sheet with share targets, a save option and a cancel button; it slides up when
 * shown and slides down before it really closes. A caller constructs an instance with the activity
 * and a flag for whether to offer saving, then calls createDialog. That method makes a second
 * instance, inflates the layout through the overridden setContentView and wires its clicks in
 * initView. The returned instance is the one to show and the one to give a listener, because its
 * own onClick handles the clicks and reads its own listener field. The show and dismiss overrides
 * wrap the real window calls with the two animations.
 */
package com.miberen.bbdb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miberen.bbdb.R;
import com.miberen.bbdb.listener.OnShareMoreListener;
import com.miberen.bbdb.util.Utils;

public class ShareBottomDialog extends Dialog implements View.OnClickListener {
    /**
     * Length in milliseconds of both the slide-up and the slide-down animation.
     */
    private static final int mAnimationDuration = 200;
    private Activity activity;
    private View mContentView;
    private Button mCancelBtn;
    private LinearLayout mShareWx, mShareQQ, mShareCircle, mShareSave;
    private boolean isShowSave;
    private TextView mTipsTv;
    private OnShareMoreListener listener;
    // 状态
    private boolean mIsAnimating = false;
    private ShareBottomDialog dialog;

    public ShareBottomDialog(Activity activity, boolean isShowSave) {
        super(activity, R.style.AppTheme_BottomSheet);
        this.activity = activity;
        this.isShowSave = isShowSave;
    }

    /**
     * Runs when the window is first created. It pins the window to the bottom edge with zero
     * padding and sets its width to the shorter screen side. For example, both 1080 x 2340 and
     * 2340 x 1080 give 1080, so in landscape the sheet does not stretch across the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        int mScreenWidth = getDisplayMetrics(getContext()).widthPixels;
        int mScreenHeight = getDisplayMetrics(getContext()).heightPixels;
        lp.width = mScreenWidth >= mScreenHeight ? mScreenHeight : mScreenWidth;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    public ShareBottomDialog createDialog() {
        dialog = new ShareBottomDialog(activity, isShowSave);
        dialog.setContentView(R.layout.dialog_share_bottom);
        dialog.initView();
        return dialog;
    }

    /**
     * Inflates the layout here so the share, save, cancel and tip views are cached in fields
     * before initView runs; a missing id leaves a null field that initView then dereferences.
     */
    @Override
    public void setContentView(int layoutResID) {
        mContentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        mShareWx = mContentView.findViewById(R.id.share_weixin_lt);
        mShareCircle = mContentView.findViewById(R.id.share_circle_lt);
        mShareSave = mContentView.findViewById(R.id.share_save_lt);
        mShareQQ = mContentView.findViewById(R.id.share_qq_lt);
        mCancelBtn = mContentView.findViewById(R.id.sharecancel_btn);
        mTipsTv = mContentView.findViewById(R.id.tips_tv);
        super.setContentView(mContentView);
    }

    /**
     * Must run after setContentView. When saving is not offered, the save option and the tip text
     * are set to GONE, so they take no space in the layout.
     */
    public void initView() {
        mCancelBtn.setOnClickListener(this);
        mShareWx.setOnClickListener(this);
        mShareCircle.setOnClickListener(this);
        mShareSave.setOnClickListener(this);
        mShareQQ.setOnClickListener(this);
        if (!isShowSave) {
            mShareSave.setVisibility(View.GONE);
            mTipsTv.setVisibility(View.GONE);
        }
    }

    // 动画向上显示
    private void animateUp() {
        if (mContentView == null) return;

        // Starts the content one full height of its own below its place and moves it to rest while
        // fading in; fill-after keeps the final frame.
        TranslateAnimation transAnim
                = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation alpaAnim = new AlphaAnimation(0.0f, 1.0f);

        AnimationSet anim = new AnimationSet(true);
        anim.addAnimation(transAnim);
        anim.addAnimation(alpaAnim);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(mAnimationDuration);
        anim.setFillAfter(true);

        mContentView.startAnimation(anim);
    }

    // 动画向下隐藏
    private void animateDown() {
        if (mContentView == null) return;

        // The reverse of animateUp: the content slides down by its own height and fades out, and
        // its end triggers the real close.
        TranslateAnimation transAnim
                = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        AlphaAnimation alpaAnim = new AlphaAnimation(1.0f, 0.0f);

        AnimationSet anim = new AnimationSet(true);
        anim.addAnimation(transAnim);
        anim.addAnimation(alpaAnim);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(mAnimationDuration);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimating = false;
                // The real dismiss is posted so it runs after this animation callback returns, and
                // any exception it throws is swallowed.
                mContentView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShareBottomDialog.super.dismiss();
                        } catch (Exception e) {
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mContentView.startAnimation(anim);
    }

    /**
     * Reads the metrics of the default display through the application context's window manager.
     */
    public DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * The window is shown first so the content view is attached when the slide-up starts.
     */
    @Override
    public void show() {
        super.show();
        animateUp();
    }

    /**
     * Does not close at once: it starts the slide-down, and the real close happens when that
     * animation ends.
     */
    @Override
    public void dismiss() {
        // The flag is true only while the slide-down runs, so repeated dismiss calls do not
        // restart the close animation.
        if (mIsAnimating) return;
        animateDown();
    }

    /**
     * Every tap is ignored unless Utils.isTimeEnabled() returns true. Each share option calls its
     * listener method, if one is set, and then starts the closing animation; cancel only closes.
     */
    @Override
    public void onClick(View v) {
        if (Utils.isTimeEnabled()) {
            switch (v.getId()) {
                case R.id.sharecancel_btn:
                    dismiss();
                    break;
                case R.id.share_weixin_lt:
                    if (listener != null) {
                        listener.onWeiXinShare();
                    }
                    dismiss();
                    break;
                case R.id.share_circle_lt:
                    if (listener != null) {
                        listener.onWeiXinCircleShare();
                    }
                    dismiss();
                    break;
                case R.id.share_save_lt:
                    if (listener != null) {
                        listener.onSaveShare();
                    }
                    dismiss();
                    break;
                case R.id.share_qq_lt:
                    if (listener != null) {
                        listener.onQqShare();
                    }
                    dismiss();
                    break;

            }
        }

    }

    /**
     * Call this on the dialog returned by createDialog, because the instance that built it never
     * receives the clicks.
     */
    public void setOnShareListener(OnShareMoreListener listener) {
        this.listener = listener;
    }

}
