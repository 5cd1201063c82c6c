/*
 * Shows the result of a quiz answer parsed from JSON, and lets a correct answer's credit be
 * doubled by watching a rewarded video. An instance built with the Activity and JSON constructor
 * works as a factory. Its createDialog fills the views, builds a themed, non-cancelable
 * QuestionRewardDialog for the caller to show, requests a banner ad and a rewarded video, and
 * starts a countdown that locks the continue button. Finishing the video hides the video button
 * and posts the record id to the server, which on success shows twice the credit. Continue after
 * the countdown dismisses the dialog, and for an is_correct of 0 it then loads and shows an
 * interaction ad.
 */
package com.miberen.bbdb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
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
import com.lzy.okgo.request.PostRequest;
import com.dorraro.basemodel.baseutils.GsonUtils;
import com.dorraro.basemodel.baseutils.LogUtils;
import com.dorraro.basemodel.baseutils.ToastUtils;
import com.dorraro.basemodel.callback.NormalTypeCallback;
import com.miberen.bbdb.R;
import com.miberen.bbdb.config.TTAdManagerHolder;
import com.miberen.bbdb.model.NormalCallBack;
import com.miberen.bbdb.model.QaGameRewardBean;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.widget.JbRoundTextView;

import java.util.List;

public class QuestionRewardDialog extends Dialog {

    private Activity activity;
    /**
     * The themed dialog returned by createDialog; handlers on this factory instance dismiss it,
     * and its dismiss listener destroys expressAd.
     */
    private QuestionRewardDialog dialog;
    private String json;
    private FrameLayout mBannerContainer;
    private TTAdNative mTTAdNative;
    /**
     * Banner ad, kept so the dismiss listener can destroy it; null until a banner load returns an
     * ad.
     */
    private TTNativeExpressAd expressAd;
    /**
     * With isInsertLoad, used by mDownloadListener so the started-download toast appears once.
     */
    private boolean isInsertDownload;
    private boolean isInsertLoad;
    private JbRoundTextView mContinueRtv;
    private JbRoundTextView mOpenAdVideoRtv;
    /**
     * Stays false until the countdown in initTime finishes; until then the continue button ignores
     * clicks.
     */
    private boolean isCanClose;
    private TextView mGoldtv;
    private QaGameRewardBean gameRewardBean;
    private TextView mResultTv;
    private ImageView mIdiomResultIv;
    private TextView mQuesTitleTv;
    private TextView mAnswerTv;
    private QuestionRewardDialog.OnShareListener listener;
    /**
     * Interaction ad loaded after dismissal for a wrong answer; the render callback in
     * bindAdListener shows this field.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Rewarded video, set when loading succeeds and cleared by showCsjVideo once shown, so it
     * plays at most once per createDialog.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    /**
     * Stores the context and JSON that createDialog reads; the themed constructor leaves both
     * null.
     */
    public QuestionRewardDialog(Activity context, String json) {
        super(context);
        this.activity = context;
        this.json = json;
    }

    public QuestionRewardDialog(Context context, int theme) {
        super(context, theme);
    }

    public QuestionRewardDialog createDialog() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        int width = windowManager.getDefaultDisplay().getWidth();
        windowManager.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = width * 5 / 6;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_question_reward, null);
        // Every later branch reads this bean: is_correct, credit, answer_title, true_answer and
        // logid all come from it.
        gameRewardBean = GsonUtils.fromJson(json, QaGameRewardBean.class);
        mBannerContainer = view.findViewById(R.id.banner_container);
        mContinueRtv = view.findViewById(R.id.continue_rtv);
        mOpenAdVideoRtv = view.findViewById(R.id.open_advideo_rtv);
        mResultTv = view.findViewById(R.id.result_tv);
        mGoldtv = view.findViewById(R.id.gold_tv);
        mQuesTitleTv = view.findViewById(R.id.question_title_tv);
        TextView addTv = view.findViewById(R.id.add_tv);
        TextView introTv = view.findViewById(R.id.intro_tv);
        mIdiomResultIv = view.findViewById(R.id.idiom_result_iv);
        mAnswerTv = view.findViewById(R.id.answer_tv);
        ImageView adShowIv = view.findViewById(R.id.ad_show_iv);
        // The cast requires anim_ad_show to resolve to an AnimationDrawable, or it throws
        // ClassCastException.
        adShowIv.setImageResource(R.drawable.anim_ad_show);
        AnimationDrawable drawable = (AnimationDrawable) adShowIv.getDrawable();
        drawable.start();
        // Only is_correct == 1 counts as correct. Any other value takes the wrong-answer branch,
        // which also hides the video button, so doubling cannot start.
        if (gameRewardBean.getIs_correct() == 1) {
            mGoldtv.setText(String.valueOf(gameRewardBean.getCredit()));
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
        mQuesTitleTv.setText(gameRewardBean.getAnswer_title());
        mAnswerTv.setText(gameRewardBean.getTrue_answer());
        mContinueRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the countdown ends are ignored. Dismissal comes first, and the
                // interaction ad is requested only when is_correct is exactly 0.
                if (isCanClose) {
                    dialog.dismiss();
                    if (gameRewardBean.getIs_correct() == 0) {
                        loadExpressAd();
                    }
                }
            }
        });
        mOpenAdVideoRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches the visibility set above: for a wrong answer the button is gone and the
                // video is never shown.
                if (gameRewardBean.getIs_correct() == 1) {
                    showCsjVideo();
                }

            }
        });
        dialog = new QuestionRewardDialog(activity, R.style.Dialog);
        dialog.addContentView(view, p);
        // Destroys the banner ad when the dialog closes; the interaction and video ads are not
        // touched here.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (expressAd != null) {
                    expressAd.destroy();
                }

            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The ad native instance must exist before the loads below, and loadExpressAd uses it
        // later too. The countdown also starts here, not when the caller shows the dialog.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
        loadBannerAd();
        loadVideoAd();
        initTime();
        return dialog;
    }

    /**
     * About three seconds with one-second ticks. millisUntilFinished / 1000 truncates, so a tick at
     * 2999 ms shows "2s". isCanClose only turns true in onFinish.
     */
    private void initTime() {
        CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mContinueRtv.setText(String.format("%ss", String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                isCanClose = true;
                mContinueRtv.setText("继续答题");
            }
        };
        countDownTimer.start();
    }

    public void setOnShareListener(QuestionRewardDialog.OnShareListener listener) {
        this.listener = listener;
    }

    public interface OnShareListener {
        void doShare();
    }

    /**
     * Asks the server to double the reward for this answer's logid. With credit 50 and status 1
     * the gold text becomes 100. Any other status shows the server message as a toast, and a null
     * body changes nothing.
     */
    private void rewardDouble() {
        PostRequest<NormalCallBack> request = OkNetUtils.<NormalCallBack>getBasePostRequest(activity, "http://app.example/index.php/wenda/quesbei")
                .params("logid", gameRewardBean.getLogid());
        request.execute(new NormalTypeCallback<NormalCallBack>(NormalCallBack.class) {
            @Override
            public void onSuccess(Response<NormalCallBack> response) {
                NormalCallBack data = response.body();
                if (data != null) {
                    if (data.getStatus() == 1) {
                        mGoldtv.setText(String.valueOf(gameRewardBean.getCredit() * 2));
                    } else {
                        ToastUtils.showShort(activity, data.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Requests banner express ads 270 wide with height 0. The ad count is 2, but only the first
     * returned ad is used. On error the container is emptied.
     */
    private void loadBannerAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("BANNER_CODE_ID")
                .setSupportDeepLink(true)
                //期望模板广告view的size
                .setExpressViewAcceptedSize(270, 0)
                .setImageAcceptedSize(640, 320)
                .setAdCount(2)
                .build();
        //调用banner模板广告异步请求接口
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.e("ssss", "error:" + code + message);
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Kept in the field so the dismiss listener can destroy it; render() leads to
                // onRenderSuccess in setAdData, which puts the view into the container.
                expressAd = ads.get(0);
                setAdData(expressAd);
                expressAd.render();
            }
        });
    }

    /**
     * Wires the render and dislike callbacks; the download listener is attached only to ads whose
     * interaction type is download.
     */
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

            // Clearing first keeps a single ad view in the container even if rendering succeeds
            // more than once.
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //在渲染成功回调时展示广告
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(view);
            }
        });
        // false selects the SDK's default dislike popup; choosing a reason empties the banner
        // container.
        bindDislike(expressAd, false);
        if (expressAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        expressAd.setDownloadListener(mDownloadListener);
    }

    /**
     * 设置广告的不喜欢
     *
     * @param customStyle 是否自定义样式
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // In the custom branch, an ad with no filter words gets no dislike handling at all.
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
                //用户选择不喜欢原因后，移除广告展示
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Trace: the first onDownloadActive only sets isInsertDownload. The second finds it true with
     * isInsertLoad false, so it toasts and sets isInsertLoad. Later calls do nothing, and since
     * the flags are never reset the toast appears at most once.
     */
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
        public void onInstalled(String fileName, String appName) {
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        }
    };

    /**
     * Preloads the rewarded video; showCsjVideo does nothing until onRewardVideoAdLoad has stored
     * the ad. Load errors are ignored.
     */
    private void loadVideoAd() {
        AdSlot adSlot = new AdSlot.Builder()
                // 此处配置广告位ID
                .setCodeId("REWARD_VIDEO_CODE_ID")
                .setSupportDeepLink(true)
                // 配置广告图片大小
                .setImageAcceptedSize(1080, 1920)
                // 激励视频广告的标题
                .setRewardName("现金豆")
                // 奖励的数量
                .setRewardAmount(3)
                // 透传用户id
                .setUserID("user123")
                // 广告透传ext
                .setMediaExtra("media_extra")
                // 设定广告的方向
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        //请求广告，调用激励视频广告异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() { //广告展示回调
                    }

                    @Override
                    public void onAdVideoBarClick() { //广告展示点击回调

                    }

                    @Override
                    public void onAdClose() { //广告关闭回调

                    }

                    // Playing to the end triggers doubling. The button is hidden so it cannot be
                    // pressed again, then rewardDouble posts to the server.
                    @Override
                    public void onVideoComplete() { //广告视频播放完成回调
                        mOpenAdVideoRtv.setVisibility(View.GONE);
                        rewardDouble();
                    }

                    @Override
                    public void onVideoError() { //广告发生错误回调
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) { // 下发奖励发放回调

                    }

                    @Override
                    public void onSkippedVideo() { //跳过结束回调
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
                    public void onInstalled(String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }
                });
            }


            @Override
            public void onRewardVideoCached() {
                Log.e("ssss", "rewardVideoAd video cached");
            } //视频素材加载完毕


        });
    }

    /**
     * Requests interaction express ads of 300 by 300; of up to three returned, only the first is
     * kept in mTTAd. Relies on mTTAdNative set in createDialog.
     */
    private void loadExpressAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("INTERACTION_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(300, 300)//期望模板广告view的size
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.e("ssss", "error:" + code + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                //调用render方法开始渲染广告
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
                // Uses the mTTAd field rather than the callback's ad; they are the same object
                // because bindAdListener is called only with mTTAd.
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
                // Same once-only toast scheme as mDownloadListener, using isDownload and isload:
                // the toast shows on the second active callback.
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
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }

    /**
     * Flags for the interaction ad's download toast; both start false and are only ever set true.
     */
    private boolean isload;
    private boolean isDownload;

    /**
     * Shows the preloaded video and clears the reference, so later clicks do nothing; a video that
     * has not loaded yet is not shown.
     */
    private void showCsjVideo() {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(activity);
            mttRewardVideoAd = null;
        }

    }
}
