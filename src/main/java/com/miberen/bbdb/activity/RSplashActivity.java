/*
 * Splash screen shown on launch. When the saved "sp_ysfw" value is 0 it shows a privacy dialog:
 * agreeing stores 1 and opens MainActivity, refusing only finishes. Otherwise it waits 1000 ms on
 * mHandler, then requests a splash ad with a 3000 ms timeout. An error, a timeout or a null ad go
 * straight to MainActivity; a loaded ad's view replaces the contents of mContentRl, and its skip
 * or time-over callbacks go to MainActivity. The skip text also opens MainActivity, and onDestroy
 * clears anything still pending on mHandler.
 */
package com.miberen.bbdb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dorraro.basemodel.base.BaseActivity;
import com.miberen.bbdb.R;
import com.miberen.bbdb.config.TTAdManagerHolder;
import com.miberen.bbdb.dialog.PrivacyDialog;
import com.miberen.bbdb.util.PreferencesUtils;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.util.WeakHandler;

public class RSplashActivity extends BaseActivity implements WeakHandler.IHandler {

    private TextView mSkipTv;
    /**
     * Timeout in milliseconds passed with the splash ad request.
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * handleMsg acts on this what value only while no ad callback has arrived.
     */
    private static final int MSG_GO_MAIN = 1;
    private boolean mForceGoMain;
    private RelativeLayout mContentRl;
    /**
     * Set whenever this screen has already opened MainActivity or chosen to finish. The
     * countdown's onFinish reads it so it does not start MainActivity a second time.
     */
    private boolean isgoto;
    /**
     * Set by each ad load callback; handleMsg checks it so it does not navigate after the ad flow
     * has taken over.
     */
    private boolean mHasLoaded;
    private final WeakHandler mHandler = new WeakHandler(this);
    private TTAdNative mTTAdNative;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rsplash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSkipTv = (TextView) getViewById(R.id.ad_splash_skip);
        mContentRl = (RelativeLayout) getViewById(R.id.content_rl);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        if (PreferencesUtils.getSaveIntSp(mContext, "sp_ysfw") == 0) {
            PrivacyDialog dialog = new PrivacyDialog(mContext);
            dialog.setOnSureListener(new PrivacyDialog.OnSureListener() {
                @Override
                public void sure() {
                    PreferencesUtils.putSaveIntSp(mContext, "sp_ysfw", 1);
                    startActivity(new Intent(mContext, MainActivity.class));
                    isgoto = true;
                    finish();
                }

                @Override
                public void refuse() {
                    // Refusing stores nothing, so the dialog appears again on the next launch, and
                    // MainActivity is not opened.
                    isgoto = true;
                    finish();
                }
            });
            dialog.createDialog().show();
        } else {
            // Waits 1000 ms before requesting the ad. The request is posted on mHandler, so
            // onDestroy drops it when the user leaves first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadSplashAd();
                }
            }, 1000);

        }


    }

    @Override
    protected void setListener() {
        mSkipTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Clicks act only when Utils.isTimeEnabled() returns true.
        if (Utils.isTimeEnabled()) {
            switch (view.getId()) {
                case R.id.ad_splash_skip:
                    startActivity(new Intent(mContext, MainActivity.class));
                    isgoto = true;
                    finish();
                    break;
            }
        }

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }


    private void initTimer() {
        mSkipTv.setVisibility(View.VISIBLE);
        // Runs 2000 ms with 1000 ms ticks. The seconds come from integer division, so a tick at
        // 1999 ms left shows "1".
        CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mSkipTv.setText(String.format(getString(R.string.skip_num), String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                mSkipTv.setText(String.format(getString(R.string.skip_num), "0"));
                if (!isgoto)
                    startActivity(new Intent(mContext, MainActivity.class));
                finish();
            }
        };
        countDownTimer.start();


    }

    private void loadSplashAd() {
        // Requests a 1080 by 1920 image with deep links allowed. The listener below receives an
        // error, a timeout or the loaded ad.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID") //广告代码位ID
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //进行广告加载
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                mHasLoaded = true;
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                mHasLoaded = true;
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                mHasLoaded = true;
                // Drops pending messages and posts on mHandler so handleMsg cannot also navigate
                // while the ad is shown.
                mHandler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    goToMainActivity();
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // Clears the container so the ad view is its only child.
                mContentRl.removeAllViews();
                //把SplashView 添加到ViewGroup中
                mContentRl.addView(view);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        goToMainActivity();
                    }
                });
            }


        }, AD_TIME_OUT);
    }


    /**
     * Called from several ad callbacks; each call starts MainActivity and finishes this screen.
     */
    private void goToMainActivity() {
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed ad request and any queued message so neither runs after the screen
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_GO_MAIN && !mHasLoaded) {
            goToMainActivity();
        }
    }
}
