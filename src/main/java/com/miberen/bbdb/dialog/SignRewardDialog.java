/*
 * Shows a sign-in reward dialog with the current streak, the gold earned, a banner ad and an offer
 * to watch a reward video for double gold. A caller constructs an instance with the activity and
 * the sign-in data, sets a refresh listener on it and calls createDialog. That method builds a
 * second themed instance holding the content, starts the banner load, the video load and a
 * three-second close delay, then returns the new instance to show. The ad objects, the flags and
 * the listener live in fields of the first instance and are shared by all callbacks. Finishing the
 * video leads to a request that doubles the shown gold, and closing the dialog reports through the
 * listener whether that doubling succeeded.
 */
package com.miberen.bbdb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lzy.okgo.model.Response;
import com.dorraro.basemodel.baseutils.LogUtils;
import com.dorraro.basemodel.baseutils.ToastUtils;
import com.dorraro.basemodel.callback.NormalTypeCallback;
import com.miberen.bbdb.R;
import com.miberen.bbdb.config.TTAdManagerHolder;
import com.miberen.bbdb.model.NormalCallBack;
import com.miberen.bbdb.model.TaskSignBean;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.widget.RoundTextView;

import java.util.List;

public class SignRewardDialog extends Dialog {
    private Activity activity;
    private TextView mSignIntroTv, mSignTv, mGoldTv;
    private RoundTextView mContinueRtv, mOpenAdVideoRtv, mCreativeButton;
    private TaskSignBean bean;
    private boolean isDownload, isLoad;
    private SignRewardDialog dialog;
    /**
     * Set by the countdown in initTime; until then the continue button does nothing.
     */
    private boolean isCanClose;
    private FrameLayout mBannerContainer;
    private TTNativeExpressAd expressAd;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Set on the first active download of the reward video ad's app and cleared when that download
     * goes idle.
     */
    private boolean mHasShowDownloadActive = false;
    private OnRefreshListener listener;
    /**
     * Becomes true once the doubling request returns status 1, and is passed to the listener when
     * the dialog closes.
     */
    private boolean isRefresh;

    /**
     * app下载监听
     */
    private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // The first active callback only sets isDownload below. The second one, with
            // isDownload true and isLoad false, shows the toast and sets isLoad. For example,
            // three progress callbacks give one toast, on the second.
            if (isDownload && !isLoad) {
                isLoad = true;
                ToastUtils.showShort(activity, "已开始下载");
            }
            isDownload = true;
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        }

        @Override
        public void onInstalled(String fileName, String appName) {
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        }

    };

    public SignRewardDialog(Activity activity, TaskSignBean bean) {
        super(activity);
        this.activity = activity;
        this.bean = bean;
    }

    public SignRewardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Needs the activity and bean from the first constructor, because an instance from the themed
     * constructor has neither. The width is five sixths of the screen width, e.g. 1080 px gives
     * 900.
     */
    public SignRewardDialog createDialog() {
        Window dialogWindow = getWindow();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        windowManager.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width * 5 / 6;
        //获取对话框当前的参值
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_signin_reward, null);
        mBannerContainer = view.findViewById(R.id.banner_container);
        mSignTv = view.findViewById(R.id.sign_tv);
        mGoldTv = view.findViewById(R.id.gold_tv);
        mSignIntroTv = view.findViewById(R.id.sign_intro_tv);
        mContinueRtv = view.findViewById(R.id.continue_rtv);
        mOpenAdVideoRtv = view.findViewById(R.id.open_advideo_rtv);
        TextView mSign1Tv = view.findViewById(R.id.sign1_tv);
        TextView mSign2Tv = view.findViewById(R.id.sign2_tv);
        TextView mSign3Tv = view.findViewById(R.id.sign3_tv);
        // The three day labels show the current count and the next two, e.g. a count of 4 gives
        // day 4, 5 and 6.
        mSign1Tv.setText(String.format("第%s天", bean.getSignTimes()));
        mSign2Tv.setText(String.format("第%s天", (bean.getSignTimes() + 1)));
        mSign3Tv.setText(String.format("第%s天", (bean.getSignTimes() + 2)));
        ImageView mAdShowIv = view.findViewById(R.id.ad_show_iv);
        mAdShowIv.setImageResource(R.drawable.anim_ad_show);
        // The drawable set from the animation resource is cast to AnimationDrawable and started so
        // its frames play.
        AnimationDrawable animationDrawable = (AnimationDrawable) mAdShowIv.getDrawable();
        animationDrawable.start();
        mGoldTv.setText(String.valueOf(bean.getGold()));
        // The count is wrapped in a colored font tag and rendered as HTML.
        mSignTv.setText(Html.fromHtml(String.format("已签到<font color='#FF0036'>%s</font>天", bean.getSignTimes())));
        mSignIntroTv.setText(bean.getSignTips());
        mContinueRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the three-second countdown ends are ignored.
                if (isCanClose) {
                    dialog.dismiss();
                }
            }
        });

        mOpenAdVideoRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCsjVideo();
            }
        });

        // The returned instance gets the content and the flags below, so neither the back key nor
        // an outside tap closes it; in this code only the continue button dismisses it, and only
        // after the countdown.
        dialog = new SignRewardDialog(activity, R.style.Dialog);
        dialog.addContentView(view, lp);
        dialog.setCanceledOnTouchOutside(false);//点击Dialog外部区域不关闭Dialog
        // The listener read here is the field of the instance that createDialog was called on, so
        // setOnRefreshListener must target that instance, not the returned one. The listener
        // receives isRefresh, and then the banner ad is destroyed.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.doRefresh(isRefresh);
                }
                if (expressAd != null) {
                    expressAd.destroy();
                }
            }
        });
        dialog.setCancelable(false);
        // The ad loader must exist before either load call below. Both loads are asynchronous and
        // fill the banner and video fields later.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        loadBannerAd();
        loadVideoAd();
        initTime();
        return dialog;
    }

    /**
     * Does nothing until the video ad has loaded. The reference is cleared after showing, so the
     * video plays at most once per dialog.
     */
    private void showCsjVideo() {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(activity);
            mttRewardVideoAd = null;
        }
    }

    private void loadBannerAd() {
        // Asks for two banner ads, but only the first one returned is used.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945542308")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(280, 0)
                .setImageAcceptedSize(640, 320)
                .setAdCount(2)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.e("ssss", "error:" + code + message);
                // On a load error the banner area is emptied, so no earlier view stays in it.
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // The listeners are attached before render, so onRenderSuccess can place the
                // rendered view in the container.
                expressAd = ads.get(0);
                setAdData(expressAd);
                expressAd.render();
            }
        });
    }

    private void setAdData(TTNativeExpressAd expressAd) {
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Replaces whatever the container holds with the rendered ad view.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(view);
            }
        });
        // Uses the SDK's default dislike style; choosing a reason removes the banner.
        bindDislike(expressAd,false);
        //可选，下载监听设置（仅下载类广告）
        if (expressAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        // Only download-type ads get the shared download listener.
        expressAd.setDownloadListener(mDownloadListener);
    }

    /**
     * 设置广告的不喜欢，
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // In the custom style, the app's DislikeDialog lists the ad's filter words; when there are
        // none, no dislike dialog is attached.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(activity, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    mBannerContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // Picking any reason clears the banner; cancelling leaves it shown.
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void initTime() {
        // Runs three seconds with a tick each second. The label uses integer division, so 1999 ms
        // left shows 1s.
        CountDownTimer timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mContinueRtv.setText(String.format("%ss", String.valueOf((millisUntilFinished / 1000))));
            }

            @Override
            public void onFinish() {
                // After the countdown the button text changes, and taps start closing the dialog.
                isCanClose = true;
                mContinueRtv.setText("我知道了");
            }
        };
        timer.start();
    }

    private void doRewardMul() {
        // Runs after the reward video finishes. On status 1 the shown gold is doubled, e.g. 50
        // becomes 100, and isRefresh is set; any other status shows the server message. On any
        // successful response the video button is hidden, so the offer is not shown again.
        OkNetUtils.<NormalCallBack>getBasePostRequest(activity, "http://api.example/index.php/bu/reward_double").execute(new NormalTypeCallback<NormalCallBack>(NormalCallBack.class) {
            @Override
            public void onSuccess(Response<NormalCallBack> response) {
                NormalCallBack body = response.body();
                if (body != null) {
                    if (body.getStatus() == 1) {
                        isRefresh = true;
                        mGoldTv.setText(String.valueOf(bean.getGold() * 2));
                    } else {
                        ToastUtils.showShort(activity, body.getMsg());
                    }

                }
                mOpenAdVideoRtv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Must be called on the instance that createDialog is called on, since the dismiss listener
     * reads this field there.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public interface OnRefreshListener {
        void doRefresh(boolean isRefresh);
    }

    private void loadVideoAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945540213")
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID("user123")
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL) // 竖屏
                .build();
        // Stores the loaded ad so the video button can show it; a load error only logs, and the
        // button then does nothing.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.e("ssss", "error:" + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        // Closing the video hides the button, whether or not the video played to
                        // the end.
                        mOpenAdVideoRtv.setVisibility(View.GONE);
                    }

                    @Override
                    public void onVideoComplete() {
                        // Completion of the video, not reward verification, triggers the doubling
                        // request.
                        doRewardMul();
                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // Sets the flag on the first active download and clears it when the download goes
                // idle.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }
}
