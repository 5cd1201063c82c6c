/*
 * A bottom sheet with a back button. It slides up and fades in when shown, and slides down and
 * fades out before it closes. createDialog builds a fresh instance; the overridden setContentView
 * keeps the inflated root and the back button, and initView then wires that button to this class's
 * onClick. onCreate sizes and anchors the window when the dialog is first shown. dismiss only
 * starts the down animation, and the real Dialog dismissal runs after that animation ends, with
 * mIsAnimating blocking repeat requests in the meantime.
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
import android.widget.ImageView;

import com.miberen.bbdb.R;
import com.miberen.bbdb.util.Utils;

public class GoldGzDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private GoldGzDialog dialog;

    /**
     * 动画时间
     **/
    private static final int mAnimationDuration = 200;
    private View mContentView;
    private ImageView mBackIv;
    /**
     * 是否正在滑动 动画
     */
    private boolean mIsAnimating = false;

    public GoldGzDialog(Activity context) {
        // Passes the bottom-sheet theme in the constructor, so every instance, including the one
        // createDialog returns, uses it.
        super(context, R.style.AppTheme_BottomSheet);
        this.activity = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;      //在屏幕底下
        int windowWidth = getDisplayMetrics(getContext()).widthPixels;
        int windowHeight = getDisplayMetrics(getContext()).heightPixels;
        params.width = windowWidth >= windowHeight ? windowHeight : windowWidth;
        getWindow().setAttributes(params);

        setCanceledOnTouchOutside(true);
    }

    /**
     * setContentView must run before initView, because initView uses the back button found there.
     */
    public GoldGzDialog createDialog() {
        dialog = new GoldGzDialog(activity);
        dialog.setContentView(R.layout.dialog_gold_gz);
        dialog.initView();
        return dialog;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with no parent and then passing the root to super keeps mContentView as the
        // exact view the animations move.
        mContentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        mBackIv = mContentView.findViewById(R.id.back_iv);

        super.setContentView(mContentView);

    }

    public void initView() {
        mBackIv.setOnClickListener(this);
    }

    private void animateUp() {
        if (mContentView == null) return;
        // Starts one full height of the view below its place and moves up to 0; for example, a 600
        // px tall sheet begins 600 px lower.
        TranslateAnimation trans = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);

        AlphaAnimation animation = new AlphaAnimation(0f, 1.0f);
        AnimationSet set = new AnimationSet(true);

        set.addAnimation(trans);//位移、旋转等动画添加到集合中
        set.addAnimation(animation);//透明度变化动画添加到集合中

        set.setInterpolator(new DecelerateInterpolator());//添加插入器，此处是逐渐减慢
        set.setDuration(mAnimationDuration);//整个集合动画的时长
        set.setFillAfter(true);
        mContentView.startAnimation(set);//开始动画
    }

    private void animateDown() {
        if (mContentView == null) return;
        TranslateAnimation trans = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);


        AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
        AnimationSet set = new AnimationSet(true);

        set.addAnimation(trans);//位移、旋转等动画添加到集合中
        set.addAnimation(animation);//透明度变化动画添加到集合中

        set.setInterpolator(new DecelerateInterpolator());//添加插入器，此处是逐渐减慢
        set.setDuration(mAnimationDuration);//整个集合动画的时长
        // Fill-after keeps the sheet at its lowered, transparent end state until the window is
        // removed.
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimating = false;
                // The real dismissal is posted to the view's queue instead of running inside the
                // animation callback, and any exception from it is swallowed.
                mContentView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GoldGzDialog.super.dismiss();
                        } catch (Exception e) {

                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentView.startAnimation(set);//开始动画
    }

    /**
     * Reads the default display's metrics through the WindowManager of the application context.
     */
    public DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    @Override
    public void show() {
        super.show();
        animateUp();
    }

    @Override
    public void dismiss() {
        // Only the down animation sets mIsAnimating, so a dismiss during the slide-up still starts
        // the slide-down.
        if (mIsAnimating) return;
        animateDown();
    }

    @Override
    public void onClick(View v) {
        if (!Utils.isTimeEnabled()) return;
        int id = v.getId();
        if (id == R.id.back_iv) dismiss();
    }
}
