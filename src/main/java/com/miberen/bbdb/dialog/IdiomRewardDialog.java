/*
 * Shows the result of one idiom question: a right or wrong headline, the gold earned, two
 * swappable idiom explanations, a banner ad, and a button that plays a reward video or calls a
 * share callback. The instance built with the ten-argument constructor acts as a builder.
 * createDialog fills its view fields, wires the handlers, and then returns a second themed
 * instance that holds the layout. Ads start loading from createDialog and report back through SDK
 * callbacks that write to those same fields. initData and adRefresh therefore only work on the
 * builder, after createDialog.
 */
package com.miberen.bbdb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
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
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.widget.RoundTextView;

import java.util.List;

public class IdiomRewardDialog extends Dialog {

    private Activity activity;
    /**
     * The themed instance returned by createDialog. Click handlers dismiss through it, and
     * initData looks up views through it.
     */
    private IdiomRewardDialog dialog;
    private FrameLayout mBannerContainer;
    private int itemid;
    /**
     * isCorrect is 1 for a right answer. The continue handler loads the interstitial only when it
     * is exactly 0, so any other value shows the wrong-answer layout without an ad.
     */
    private int gold, isCorrect;
    private String explain1, explain2, source1, source2, idiom1, idiom2;
    private RoundTextView mContinueRtv, mOpenAdVideoRtv;
    private TextView mResultTv, mGoldtv, mIdiomTitleTv, mExplainTv, mSourceTv;
    private ImageView mLeftIv, mRightIv, mIdiomResultIv;
    /**
     * Null until the SDK load callback fires. It is cleared once shown, so a second tap cannot
     * replay the same video.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private TTAdNative mTTAdNative;
    /**
     * Set only by the countdown's onFinish. Until then, taps on the continue button are ignored.
     */
    private boolean isCanClose;

    public IdiomRewardDialog(Activity activity, int itemid, int gold, int isCorrect, String explain1, String explain2,
                             String source1, String source2, String idiom1, String idiom2) {
        super(activity);
        this.activity = activity;
        this.itemid = itemid;
        this.gold = gold;
        this.isCorrect = isCorrect;
        this.explain1 = explain1;
        this.explain2 = explain2;
        this.source1 = source1;
        this.source2 = source2;
        this.idiom1 = idiom1;
        this.idiom2 = idiom2;
    }

    /**
     * createDialog uses this to build the dialog that is actually shown, with the R.style.Dialog
     * theme. Instances made this way have none of the builder fields set.
     */
    public IdiomRewardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public IdiomRewardDialog createDialog() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        int width = wm.getDefaultDisplay().getWidth();//屏幕宽度
        int height = wm.getDefaultDisplay().getHeight();//屏幕高度
        // The size comes from this builder's window attributes and is passed to the shown dialog
        // through addContentView. For example, a 1080-pixel-wide screen gives a width of 900 (1080
        // * 5 / 6).
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width * 5 / 6;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_idiom_reward, null);
        mBannerContainer = (FrameLayout) layout.findViewById(R.id.banner_container);
        mContinueRtv = (RoundTextView) layout.findViewById(R.id.continue_rtv);
        mOpenAdVideoRtv = (RoundTextView) layout.findViewById(R.id.open_advideo_rtv);
        mResultTv = (TextView) layout.findViewById(R.id.result_tv);
        mGoldtv = (TextView) layout.findViewById(R.id.gold_tv);
        mIdiomTitleTv = (TextView) layout.findViewById(R.id.idiom_title_tv);
        mExplainTv = (TextView) layout.findViewById(R.id.explain_tv);
        mSourceTv = (TextView) layout.findViewById(R.id.source_tv);
        mLeftIv = (ImageView) layout.findViewById(R.id.left_iv);
        mRightIv = (ImageView) layout.findViewById(R.id.right_iv);
        TextView addTv = (TextView) layout.findViewById(R.id.add_tv);
        TextView introTv = (TextView) layout.findViewById(R.id.intro_tv);
        mIdiomResultIv = (ImageView) layout.findViewById(R.id.idiom_result_iv);
        ImageView adShowIv = (ImageView) layout.findViewById(R.id.ad_show_iv);

        // The frame animation does not advance until start() is called on the drawable set here.
        adShowIv.setImageResource(R.drawable.anim_ad_show);
        AnimationDrawable animationDrawable = (AnimationDrawable) adShowIv.getDrawable();
        animationDrawable.start();

        // The first idiom is shown at first. Titles go through Html.fromHtml, so markup in the
        // idiom strings renders as styling instead of literal tags.
        mExplainTv.setText(explain1);
        mSourceTv.setText(source1);
        mIdiomTitleTv.setText(Html.fromHtml(idiom1));

        if (isCorrect == 1) {
            mGoldtv.setText(String.valueOf(gold));
            mResultTv.setText("回答正确");
            addTv.setVisibility(View.VISIBLE);
            introTv.setVisibility(View.VISIBLE);
            mGoldtv.setVisibility(View.VISIBLE);
            mIdiomResultIv.setImageResource(R.drawable.idiom_right);
        } else {
            mResultTv.setText("回答错误");
            addTv.setVisibility(View.GONE);
            introTv.setVisibility(View.GONE);
            mGoldtv.setVisibility(View.GONE);
            mIdiomResultIv.setImageResource(R.drawable.idiom_error);
            mOpenAdVideoRtv.setVisibility(View.GONE);
        }

        // The two arrows toggle between idiom1 and idiom2. Each arrow hides itself, shows the
        // other, and loads its idiom's title, explanation and source.
        mLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightIv.setVisibility(View.VISIBLE);
                mLeftIv.setVisibility(View.GONE);
                mIdiomTitleTv.setText(Html.fromHtml(idiom1));
                mExplainTv.setText(explain1);
                mSourceTv.setText(source1);
            }
        });

        mRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftIv.setVisibility(View.VISIBLE);
                mRightIv.setVisibility(View.GONE);
                mIdiomTitleTv.setText(Html.fromHtml(idiom2));
                mExplainTv.setText(explain2);
                mSourceTv.setText(source2);
            }
        });

        mContinueRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the three-second countdown ends do nothing. On a wrong answer
                // (exactly 0), an interstitial is requested after the dismiss and shown once it
                // renders.
                if (isCanClose) {
                    dialog.dismiss();
                    if (isCorrect == 0) {
                        loadExpressAd();
                    }
                }
            }
        });

        mOpenAdVideoRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The video is shown only if it has already loaded, but the dialog is dismissed
                // either way. The doubled gold comes later, from onVideoComplete.
                if (isCorrect == 1) {
                    if (mttRewardVideoAd != null) {
                        mttRewardVideoAd.showRewardVideoAd(activity);
                        mttRewardVideoAd = null;
                    }
                    dialog.dismiss();
                } else {
                    // For any answer other than 1, this button hands off to the share listener, if
                    // one is set, before closing.
                    if (listener != null) {
                        listener.doShare();
                    }
                    dialog.dismiss();
                }
            }
        });

        // From here on, the dialog that is shown is this new instance. The views and handlers
        // above belong to the layout it receives.
        dialog = new IdiomRewardDialog(activity, R.style.Dialog);
        dialog.addContentView(layout, lp);
        // Destroys the current banner ad when the dialog closes. The interstitial in mTTAd is not
        // touched here.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (expressAd != null) {
                    expressAd.destroy();
                }
            }
        });
        // The dialog is pinned to the top and cannot be closed by the back key or an outside
        // touch, so only the buttons dismiss it.
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // mTTAdNative must exist before the loads below, because both of them call through it.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
        loadBannerAd();
        loadVideoAd();
        initTime();
        return dialog;
    }

    private void initTime() {
        // Counts down 3000 ms in 1000 ms ticks. Each tick shows the whole seconds left by integer
        // division: for example, 2400 ms left shows "2s". onFinish then unlocks closing and swaps
        // in the next-level label.
        CountDownTimer timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mContinueRtv.setText(String.format("%ss", String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                isCanClose = true;
                mContinueRtv.setText("下一关");
            }
        };
        timer.start();
    }

    /**
     * Updates the result, gold and visibility without rebuilding the layout. It relies on the view
     * fields and dialog set by createDialog, so call it on the builder after createDialog. Unlike
     * createDialog, it leaves the result icon and the idiom texts unchanged.
     */
    public void initData(int itemid, int gold, int isCorrect) {
        this.itemid = itemid;
        this.gold = gold;
        this.isCorrect = isCorrect;
        if (this.isCorrect == 1) {
            mGoldtv.setText(String.valueOf(gold));
            mResultTv.setText("回答正确");
            dialog.findViewById(R.id.add_tv).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.intro_tv).setVisibility(View.VISIBLE);
            mGoldtv.setVisibility(View.VISIBLE);
            mOpenAdVideoRtv.setVisibility(View.VISIBLE);
        } else {
            mResultTv.setText("回答错误");
            dialog.findViewById(R.id.add_tv).setVisibility(View.GONE);
            dialog.findViewById(R.id.intro_tv).setVisibility(View.GONE);
            mGoldtv.setVisibility(View.GONE);
            mOpenAdVideoRtv.setVisibility(View.GONE);
        }
    }

    /**
     * Requests a fresh banner. loadBannerAd destroys the previous one only once a new one arrives.
     */
    public void adRefresh(){
        loadBannerAd();
    }

    private OnShareListener listener;

    public void setOnShareListener(OnShareListener listener) {
        this.listener = listener;
    }

    public interface OnShareListener {
        void doShare();
    }

    /**
     * Posts itemid as logid. On status 1 the gold text shows double the amount (for example, 15
     * becomes 30). On any other status the server message is toasted. A null body is ignored.
     */
    private void rewardDouble() {
        OkNetUtils.<NormalCallBack>getBasePostRequest(activity, "http://reward.example/index.php/bu/reward_double")
                .params("logid", itemid)
                .execute(new NormalTypeCallback<NormalCallBack>(NormalCallBack.class) {
                    @Override
                    public void onSuccess(Response<NormalCallBack> response) {
                        NormalCallBack bean = response.body();
                        if (bean != null) {
                            if (bean.getStatus() == 1) {
                                mGoldtv.setText(String.valueOf(gold * 2));
                            } else {
                                ToastUtils.showShort(activity, bean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * The current banner. It is replaced on each successful load and destroyed on dismiss.
     */
    private TTNativeExpressAd expressAd;

    private void loadBannerAd() {
        // Asks for two banners, but onNativeExpressAdLoad uses only the first.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945542308")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(270, 0)
                .setImageAcceptedSize(640, 320)
                .setAdCount(2)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.e("ssss", "error:" + code + message);
                // On a load error the container is emptied, so no stale banner stays visible.
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the previous banner in place.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // The replaced banner is destroyed first, so repeated refreshes release each old
                // ad.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = ads.get(0);
                setAdData(expressAd);
                // The view reaches the container only in onRenderSuccess, after rendering
                // completes.
                expressAd.render();
            }
        });
    }

    private void setAdData(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                // Clearing first keeps exactly one banner view, the newest, in the container.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(view);
            }
        });

        //设置广告的点击，关闭按钮
        bindDislike(ad, false);

        // Only ads that download an app get the download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(mDownloadListener); // 注册下载监听器
    }

    /**
     * setAdData always passes false, so the SDK's default dislike popup is used. The custom branch
     * builds a DislikeDialog from the ad's filter words and sets nothing when there are none.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words != null && !words.isEmpty()) {
                DislikeDialog dislikeDialog = new DislikeDialog(activity, words);
                dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                    @Override
                    public void onItemClick(FilterWord filterWord) {
                        mBannerContainer.removeAllViews();
                    }
                });
                ad.setDislikeDialog(dislikeDialog);
            }
            return;
        }

        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // Picking any dislike reason removes the banner.
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * These flags make the toast fire on the second onDownloadActive call only. The first call
     * just sets isInsertDownload; the second sees it set and isInsertLoad clear. The flags are
     * never reset, and every banner of this dialog shares them, so the toast appears at most once.
     */
    private boolean isInsertDownload;
    private boolean isInsertLoad;
    private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (isInsertDownload && !isInsertLoad) {
                isInsertLoad = true;
                ToastUtils.showShort(activity, "已开始下载");
            }
            isInsertDownload = true;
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
    };

    /**
     * Preloads the reward video so it is ready when the video button is tapped. If the load fails
     * or is still running, mttRewardVideoAd stays null and the tap only closes the dialog.
     */
    private void loadVideoAd() {
        //创建激励视频广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945540213")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                //奖励的名称
                .setRewardName("金币")
                //奖励的数量
                .setRewardAmount(3)
                //用户id
                .setUserID("user123")
                //附加参数
                .setMediaExtra("media_extra")
                //设置广告的视频方向
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        //请求广告，调用激励视频广告异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("ssss", "error:" + message);
            }

            //视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
                Log.e("ssss", "rewardVideoAd video cached");
            }

            //视频广告的素材加载完毕的回调
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Replaces any earlier loaded video. The field is cleared again when the video is
                // shown.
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
                    }

                    @Override
                    public void onVideoComplete() {
                        // The doubling is triggered by playback completing, not by onRewardVerify.
                        // The video button is hidden at the same time so it cannot be used again.
                        mOpenAdVideoRtv.setVisibility(View.GONE);
                        rewardDouble();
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
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.e("ssss", "下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }
        });
    }

    /**
     * The latest interstitial. The dismiss listener does not destroy it.
     */
    private TTNativeExpressAd mTTAd;

    /**
     * 加载插屏广告
     */
    private void loadExpressAd() {
        // Requests up to three interstitials, but only the first is rendered and shown.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945540199")
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(300, 300)
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.e("ssss", "error:" + code + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    return;
                }
                mTTAd = list.get(0);
                bindAdListener(mTTAd);
                mTTAd.render();
            }
        });
    }


    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                // Shown over the activity as soon as rendering succeeds. On a render failure
                // nothing is shown.
                mTTAd.showInteractionExpressAd(activity);
            }
        });

        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Same pattern as the banner listener: the toast fires on the second progress
                // callback, at most once per dialog through isDownload and isload.
                if (isDownload && !isload) {
                    ToastUtils.showShort(activity, "已开始下载");
                    isload = true;
                }
                isDownload = true;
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

    private boolean isDownload;
    private boolean isload;
}
