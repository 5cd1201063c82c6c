/*
 * Shows a reward popup for fragment, whole-item or coin prizes described by a FragRewardBean, with
 * a banner ad and an optional rewarded video that multiplies the prize. createDialog is called on
 * an instance built with an Activity and a bean. It binds the layout, views and animations into
 * that instance's fields, then builds and returns a second, themed instance that displays the
 * layout, so state and listeners live on the builder while the caller shows the returned dialog. A
 * three-second countdown gates closing. Finishing the video asks the server to multiply the reward
 * and stores the response JSON, which OnRefreshListener receives on dismiss.
 */
package com.miberen.bbdb.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dorraro.basemodel.baseutils.ToastUtils;
import com.dorraro.basemodel.callback.NormalTypeCallback;
import com.miberen.bbdb.R;
import com.miberen.bbdb.config.TTAdManagerHolder;
import com.miberen.bbdb.model.FragRewardBean;
import com.miberen.bbdb.util.GlideLoadUtils;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.widget.RoundTextView;
import com.miberen.bbdb.widget.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * Serves both as the builder holding views and state, and, through the theme constructor, as the
 * dialog actually displayed.
 */
public class FragmentRewardDialog extends Dialog {
    private RelativeLayout mSingleRl;
    private ImageView mSingleIv;
    private TextView mSingleNumTv;
    private TextView mSingleNameTv;
    private LinearLayout mWholeShowLl;
    private LinearLayout mWhole1Ll;
    private RoundedImageView mWhole1Iv;
    private RoundTextView mWhole1Rtv;
    private LinearLayout mWhole2Ll;
    private RoundedImageView mWhole2Iv;
    private RoundTextView mWhole2Rtv;
    private LinearLayout mWhole3Ll;
    private RoundedImageView mWhole3Iv;
    private RoundTextView mWhole3Rtv;
    private RoundTextView mMulRtv;
    private LinearLayout mTopFrag1Ll;
    private ImageView mTopFrag1Iv;
    private TextView mTopFrag1NumTv;
    private TextView mTopFrag1NameTv;
    private LinearLayout mTopFrag2Ll;
    private ImageView mTopFrag2Iv;
    private TextView mTopFrag2NumTv;
    private TextView mTopFrag2NameTv;
    private LinearLayout mTopFrag3Ll;
    private ImageView mTopFrag3Iv;
    private TextView mTopFrag3NumTv;
    private TextView mTopFrag3NameTv;
    private LinearLayout mFragMoreLl;
    private FrameLayout mBannerContainer;
    private TextView mTimerRtv;
    private RoundTextView mOpenAdVideoRtv;
    private TextView mDrawNumTv;
    private TextView mGoldIntroTv;
    private ImageView mLightIv;
    private ImageView mLight1Iv;
    private ImageView mLight2Iv;
    private ImageView mLight3Iv;


    /**
     * Created in createDialog before either ad is requested, because both load methods dereference
     * it.
     */
    private TTAdNative mTTAdNative;

    /**
     * Read from the builder when the shown dialog is dismissed, so it must be set on the object
     * createDialog was called on, not on the returned dialog.
     */
    private OnRefreshListener listener;
    /**
     * Makes initData write the remaining-draw count only on its first call, so the re-run after a
     * type 2 doubling keeps the original count.
     */
    private boolean isInit;
    /**
     * Original reward from the constructor. rewardDouble reads its type, item id and multiplier,
     * and the dismiss listener reads its draw count, even after a type 2 response has been shown.
     */
    private FragRewardBean bean;
    /**
     * Set only by the countdown's onFinish; until then taps on the timer view are ignored.
     */
    private boolean isCanClose;
    private Activity activity;
    /**
     * Coin amount kept for type 3, so the doubled total comes from the original value rather than
     * from the displayed text.
     */
    private int jinbi;
    private boolean mHasShowDownloadActive;
    /**
     * Loaded rewarded video; showCsjVideo clears it after showing, so it plays at most once.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private boolean isStartGDT;
    private boolean adLoaded;

    /**
     * First banner ad returned by the load, destroyed when the dialog is dismissed.
     */
    private TTNativeExpressAd expressAd;
    private ObjectAnimator objectAnimator;
    private ObjectAnimator objectAnimator1;
    private ObjectAnimator objectAnimator2;
    private ObjectAnimator objectAnimator3;
    private ScaleAnimation sa1;
    private ScaleAnimation sa2;
    /**
     * Once true, the two scale animations stop restarting each other.
     */
    private boolean isAnimCancle;
    /**
     * JSON of the doubling response; it stays null unless the video completed and the request
     * returned status 1, and it is passed to onRefresh either way.
     */
    private String refreshJson;
    /**
     * Together with isLoad, limits the banner download toast to one showing, on the second
     * download-progress callback, because the first callback only sets isDownload.
     */
    private boolean isDownload;
    private boolean isLoad;
    /**
     * The instance actually displayed; created in createDialog and dismissed from the timer view.
     */
    private FragmentRewardDialog dialog;

    /**
     * Attached only to banner ads whose interaction type is download; only the progress callback
     * does anything.
     */
    private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {

        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // Example: the first progress callback only sets isDownload, the second shows the
            // download-started toast and sets isLoad, and later ones do nothing.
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
     * Builder constructor; createDialog needs the Activity and the bean stored here.
     */
    public FragmentRewardDialog(Activity context, FragRewardBean bean) {
        super(context);
        this.activity = context;
        this.bean = bean;
    }

    /**
     * Used by createDialog for the displayed instance; its own view fields and bean stay null, and
     * its behavior comes from listeners that the builder attaches to it.
     */
    public FragmentRewardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Must be called on an instance made with the Activity constructor; it returns a different
     * instance, which the caller shows.
     */
    public FragmentRewardDialog createDialog() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Window dialogWindow = getWindow();
        //宽度
        int width = windowManager.getDefaultDisplay().getWidth();
        //高度
        int height = windowManager.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // For example, a display 1080 pixels wide gives 900; the integer math truncates.
        p.width = width * 5 / 6;//宽度为屏幕5/6

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_fragment_reward, null);
        // Views must be bound first, because the listeners below and initData use them, and
        // initView also builds the animators that the dismiss listener cancels.
        initView(layout);
        mTimerRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks during the countdown do nothing.
                if (!isCanClose) {

                } else {
                    // dialog is assigned further down in this method, before any click can arrive.
                    dialog.dismiss();
                }
            }
        });
        mOpenAdVideoRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing if the video ad has not loaded yet or has already been shown.
                showCsjVideo();
            }
        });

        //dialog参数设置
        dialog = new FragmentRewardDialog(activity, R.style.Dialog);  //创建Dialog并设置样式主题
        // The builder's own window attributes, with only the width changed, serve as layout params
        // for the content in the shown dialog.
        dialog.addContentView(layout, p);               //设置布局

        //返回键和点击外部都不关闭Dialog
        dialog.setCanceledOnTouchOutside(false);

        // With both cancel paths off, the timer view after the countdown is the only close path in
        // this code.
        dialog.setCancelable(false);
        //设置dialog消失回调
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mMulRtv != null) {
                    mMulRtv.clearAnimation();
                }
                // All four rotators exist after initView, and cancel on an animator that never
                // started has no effect.
                objectAnimator.cancel();
                objectAnimator1.cancel();
                objectAnimator2.cancel();
                objectAnimator3.cancel();
                if (listener != null) {
                    // refreshJson is null unless the doubling request succeeded.
                    listener.onRefresh(refreshJson);
                    // Uses the original bean's count rather than a doubling response: zero
                    // remaining draws triggers onDraw with the bottle and keling values.
                    if (bean.getNumber() == 0) {
                        listener.onDraw(bean.getBottlenum(), bean.getKeling());
                    }
                }
                if (expressAd != null) {
                    expressAd.destroy();
                }
            }
        });

        // Must come before both ad loads, which use mTTAdNative.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        //申请权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
        loadBannerAd();
        loadVideoAd();

        // The countdown starts before the caller shows the dialog, so part of the three seconds
        // can pass before it is visible.
        initTime();

        // Runs after initView has built the animators, because it starts some of them.
        initData(bean);

        return dialog;
    }

    /**
     * Binds every view from the inflated layout into the builder's fields and sets up the
     * animations; the multiplier badge starts pulsing immediately.
     */
    private void initView(View view) {
        mSingleRl = view.findViewById(R.id.single_rl);
        mSingleIv = view.findViewById(R.id.single_frag_icon);
        mSingleNumTv = view.findViewById(R.id.single_num_tv);
        mSingleNameTv = view.findViewById(R.id.single_name_tv);
        mWholeShowLl = view.findViewById(R.id.whole_show_ll);
        mWhole1Ll = view.findViewById(R.id.whole1_ll);
        mWhole1Iv = view.findViewById(R.id.whole1_iv);
        mWhole1Rtv = view.findViewById(R.id.whole1_rtv);
        mWhole2Ll = view.findViewById(R.id.whole2_ll);
        mWhole2Iv = view.findViewById(R.id.whole2_iv);
        mWhole2Rtv = view.findViewById(R.id.whole2_rtv);
        mWhole3Ll = view.findViewById(R.id.whole3_ll);
        mWhole3Iv = view.findViewById(R.id.whole3_iv);
        mWhole3Rtv = view.findViewById(R.id.whole3_rtv);
        mMulRtv = view.findViewById(R.id.mul_rtv);
        mTopFrag1Ll = view.findViewById(R.id.top_frag1_ll);
        mTopFrag1Iv = view.findViewById(R.id.top_frag1_icon);
        mTopFrag1NumTv = view.findViewById(R.id.top_frag1_num_tv);
        mTopFrag1NameTv = view.findViewById(R.id.top_frag1_name_tv);
        mTopFrag2Ll = view.findViewById(R.id.top_frag2_ll);
        mTopFrag2Iv = view.findViewById(R.id.top_frag2_icon);
        mTopFrag2NumTv = view.findViewById(R.id.top_frag2_num_tv);
        mTopFrag2NameTv = view.findViewById(R.id.top_frag2_name_tv);
        mTopFrag3Ll = view.findViewById(R.id.top_frag3_ll);
        mTopFrag3Iv = view.findViewById(R.id.top_frag3_icon);
        mTopFrag3NumTv = view.findViewById(R.id.top_frag3_num_tv);
        mTopFrag3NameTv = view.findViewById(R.id.top_frag3_name_tv);
        mFragMoreLl = view.findViewById(R.id.frag_more_ll);
        mBannerContainer = view.findViewById(R.id.banner_container);
        mTimerRtv = view.findViewById(R.id.timer_rtv);
        mOpenAdVideoRtv = view.findViewById(R.id.open_advideo_rtv);
        mDrawNumTv = view.findViewById(R.id.draw_num_tv);
        mGoldIntroTv = view.findViewById(R.id.gold_intro_tv);
        mLightIv = view.findViewById(R.id.light_iv);
        mLight1Iv = view.findViewById(R.id.light1_iv);
        mLight2Iv = view.findViewById(R.id.light2_iv);
        mLight3Iv = view.findViewById(R.id.light3_iv);

        // sa1 shrinks to 70 percent around the view's center and sa2 grows it back; each one's end
        // starts the other, giving a pulse of two seconds per cycle.
        sa1 = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        sa2 = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        // Each light image spins one full turn every five seconds without end; initData starts
        // only the rotators whose slots it fills.
        objectAnimator = ObjectAnimator.ofFloat(mLightIv, "rotation", 0f, 360f);
        objectAnimator.setDuration(5000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);

        objectAnimator1 = ObjectAnimator.ofFloat(mLight1Iv, "rotation", 0f, 360f);
        objectAnimator1.setDuration(5000);
        objectAnimator1.setInterpolator(new LinearInterpolator());
        objectAnimator1.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator1.setRepeatMode(ObjectAnimator.RESTART);

        objectAnimator2 = ObjectAnimator.ofFloat(mLight2Iv, "rotation", 0f, 360f);
        objectAnimator2.setDuration(5000);
        objectAnimator2.setInterpolator(new LinearInterpolator());
        objectAnimator2.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator2.setRepeatMode(ObjectAnimator.RESTART);

        objectAnimator3 = ObjectAnimator.ofFloat(mLight3Iv, "rotation", 0f, 360f);
        objectAnimator3.setDuration(5000);
        objectAnimator3.setInterpolator(new LinearInterpolator());
        objectAnimator3.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator3.setRepeatMode(ObjectAnimator.RESTART);

        sa1.setDuration(1000);//设置动画持续时间
        sa2.setDuration(1000);//设置动画持续时间

        sa1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Checked so that clearing the animation after the video does not restart the
                // loop.
                if (!isAnimCancle) {
                    mMulRtv.startAnimation(sa2);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        sa2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isAnimCancle) {
                    mMulRtv.startAnimation(sa1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mMulRtv.startAnimation(sa1);//开始缩放动画
    }

    /**
     * Called with the constructor bean and again with a type 2 doubling response; a null bean
     * changes nothing.
     */
    private void initData(FragRewardBean bean) {
        if (bean != null) {
            List<FragRewardBean.FraglistBean> fraglist = bean.getFraglist();
            if (fraglist != null) {
                // Only sizes 1 to 3 are handled; an empty or longer list leaves the fragment area
                // as inflated and starts no rotator.
                if (fraglist.size() == 1) {
                    mFragMoreLl.setVisibility(View.GONE);
                    mSingleRl.setVisibility(View.VISIBLE);
                    mSingleNameTv.setVisibility(View.VISIBLE);
                    // A single fragment uses the large single slot and its own light.
                    objectAnimator.start();
                    initFrag(fraglist.get(0), mSingleNumTv, mSingleIv, mSingleNameTv);
                } else if (fraglist.size() == 2) {
                    // Two or three fragments use the top row, and each filled slot gets its own
                    // spinning light.
                    mFragMoreLl.setVisibility(View.VISIBLE);
                    mSingleRl.setVisibility(View.GONE);
                    mSingleNameTv.setVisibility(View.GONE);
                    FragRewardBean.FraglistBean bean1 = fraglist.get(0);
                    FragRewardBean.FraglistBean bean2 = fraglist.get(1);
                    mTopFrag1Ll.setVisibility(View.VISIBLE);
                    mTopFrag2Ll.setVisibility(View.VISIBLE);
                    mTopFrag3Ll.setVisibility(View.GONE);

                    objectAnimator1.start();
                    objectAnimator2.start();

                    initFrag(bean1, mTopFrag1NumTv, mTopFrag1Iv, mTopFrag1NameTv);

                    initFrag(bean2, mTopFrag2NumTv, mTopFrag2Iv, mTopFrag2NameTv);
                } else if (fraglist.size() == 3) {
                    mFragMoreLl.setVisibility(View.VISIBLE);
                    mSingleRl.setVisibility(View.GONE);
                    mSingleNameTv.setVisibility(View.GONE);
                    FragRewardBean.FraglistBean bean1 = fraglist.get(0);
                    FragRewardBean.FraglistBean bean2 = fraglist.get(1);
                    FragRewardBean.FraglistBean bean3 = fraglist.get(2);
                    mTopFrag1Ll.setVisibility(View.VISIBLE);
                    mTopFrag2Ll.setVisibility(View.VISIBLE);
                    mTopFrag3Ll.setVisibility(View.VISIBLE);

                    objectAnimator1.start();
                    objectAnimator2.start();
                    objectAnimator3.start();

                    initFrag(bean1, mTopFrag1NumTv, mTopFrag1Iv, mTopFrag1NameTv);

                    initFrag(bean2, mTopFrag2NumTv, mTopFrag2Iv, mTopFrag2NameTv);

                    initFrag(bean3, mTopFrag3NumTv, mTopFrag3Iv, mTopFrag3NameTv);
                }
            }
            List<FragRewardBean.WholelistBean> wholelist = bean.getWholelist();
            if (wholelist != null) {
                // As with fragments, only 1 to 3 whole items are shown; other sizes leave the row
                // untouched.
                if (wholelist.size() == 1) {
                    mWhole1Ll.setVisibility(View.VISIBLE);
                    mWhole2Ll.setVisibility(View.GONE);
                    mWhole3Ll.setVisibility(View.GONE);
                    initWhole(wholelist.get(0), mWhole1Iv, mWhole1Rtv);
                } else if (wholelist.size() == 2) {
                    mWhole1Ll.setVisibility(View.VISIBLE);
                    mWhole2Ll.setVisibility(View.VISIBLE);
                    mWhole3Ll.setVisibility(View.GONE);
                    FragRewardBean.WholelistBean bean1 = wholelist.get(0);
                    FragRewardBean.WholelistBean bean2 = wholelist.get(1);
                    initWhole(bean1, mWhole1Iv, mWhole1Rtv);
                    initWhole(bean2, mWhole2Iv, mWhole2Rtv);
                } else if (wholelist.size() == 3) {
                    mWhole1Ll.setVisibility(View.VISIBLE);
                    mWhole2Ll.setVisibility(View.VISIBLE);
                    mWhole3Ll.setVisibility(View.VISIBLE);
                    FragRewardBean.WholelistBean bean1 = wholelist.get(0);
                    FragRewardBean.WholelistBean bean2 = wholelist.get(1);
                    FragRewardBean.WholelistBean bean3 = wholelist.get(2);
                    initWhole(bean1, mWhole1Iv, mWhole1Rtv);
                    initWhole(bean2, mWhole2Iv, mWhole2Rtv);
                    initWhole(bean3, mWhole3Iv, mWhole3Rtv);
                }
            }
            // Types 1 and 2 show fragment counts and the whole-item progress row, and type 3 shows
            // a coin amount instead; any other type changes neither.
            if (bean.getType() == 1 || bean.getType() == 2) {
                mGoldIntroTv.setVisibility(View.GONE);
                mWholeShowLl.setVisibility(View.VISIBLE);
                mSingleNumTv.setVisibility(View.VISIBLE);
                if (bean.getType() == 2) {
                    // For type 2 the video button offers another lucky gift pack instead of its
                    // layout text.
                    mOpenAdVideoRtv.setText("再得一个幸运礼包");
                }
            } else if (bean.getType() == 3) {
                jinbi = bean.getJinbi();
                // For example, jinbi 50 shows as 50 followed by the cash-coin label.
                mSingleNameTv.setText(String.format("%s现金币", bean.getJinbi()));
                mGoldIntroTv.setVisibility(View.VISIBLE);
                mWholeShowLl.setVisibility(View.GONE);
                mSingleNumTv.setVisibility(View.GONE);
            }
            // Multiplier badge; for example, beishu 2 shows as x2.
            mMulRtv.setText(String.format("x%s", bean.getBeishu()));
            if (!isInit) {
                mDrawNumTv.setText(Html.fromHtml(String.format("抽奖剩余<font color='#FF0036'>%s</font>次", bean.getNumber())));
                isInit = true;
            }
        }
    }

    /**
     * Fills a whole-item slot with a rounded icon, using a white placeholder while it loads, and
     * progress as owned/total, for example 3/10; rewardDouble later parses that text back.
     */
    private void initWhole(FragRewardBean.WholelistBean bean, RoundedImageView imageView, RoundTextView textView) {
        GlideLoadUtils.getInstance().glideLoadRound(activity, bean.getIcon(), imageView, R.drawable.placeholder_white);
        textView.setText(String.format("%s/%s", bean.getNum(), bean.getAll()));
    }

    /**
     * Fills a fragment slot with a name, an icon and an x-prefixed count, for example x5;
     * rewardDouble later parses the single slot's count back.
     */
    private void initFrag(FragRewardBean.FraglistBean bean, TextView fragNum, ImageView imageView, TextView fragName) {
        fragName.setText(bean.getName());
        GlideLoadUtils.getInstance().glideLoad(activity, bean.getIcon(), imageView);
        fragNum.setText(String.format("x%s", bean.getNum()));
    }

    /**
     * Counts three seconds in one-second ticks, then unlocks closing and restyles the timer view
     * as a white-text got-it button.
     */
    private void initTime() {
        //构造CountDownTimer对象
        CountDownTimer mTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds by integer division, so 2998 ms shows as 2s.
                mTimerRtv.setText(String.format("%ss", String.valueOf(millisUntilFinished / 1000)));
            }

            /*
             * 定时完成
             */
            @Override
            public void onFinish() {
                // The only place where closing is unlocked.
                isCanClose = true;
                mTimerRtv.setText("我知道了");
                mTimerRtv.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_fragreward_know_bg));
                mTimerRtv.setTextColor(ContextCompat.getColor(activity,R.color.white));
            }
        };
        mTimer.start();  // 开始计时
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the caller. onRefresh receives the doubling response JSON or null, and onDraw
     * fires only when the original bean reports zero draws left.
     */
    public interface OnRefreshListener {
        void onRefresh(String json);

        void onDraw(int bottleNum, int keLing);
    }

    /**
     * Asks the server to apply the multiplier to this item's reward; on status 1 it updates the
     * shown reward according to the original type and keeps the response JSON for onRefresh. A
     * response with any other status changes nothing.
     */
    private void rewardDouble() {
        PostRequest request = OkNetUtils.getBasePostRequest(activity, "http://api.example/index.php/jsp/endouble")
                .params("itemid", bean.getItemid());
        request.execute(new NormalTypeCallback<FragRewardBean>(FragRewardBean.class) {
            @Override
            public void onSuccess(Response<FragRewardBean> response) {
                FragRewardBean frag = response.body();
                if (frag != null && frag.getStatus() == 1) {
                    if (bean.getType() == 1) {
                        // Type 1 recomputes from the displayed single count rather than from the
                        // response.
                        String numText = mSingleNumTv.getText().toString().trim();
                        if (numText.contains("x")) {
                            numText = numText.replace("x", "");
                        }
                        // Assumes the text is x followed by an integer, as initFrag writes it.
                        int before = Integer.valueOf(numText);
                        // Example: x5 with beishu 2 gives before 5 and now 10.
                        int now = bean.getBeishu() * before;
                        mSingleNumTv.setText(String.format("x%s", now));
                        // Only the first whole-item slot is adjusted: with 3/10 and the example
                        // above it becomes 8/10, adding the gain of 5.
                        String[] numStr = mWhole1Rtv.getText().toString().trim().split("/");
                        int num = Integer.valueOf(numStr[0]);
                        int all = Integer.valueOf(numStr[1]);
                        mWhole1Rtv.setText(String.format("%s/%s", (num + (now - before)), all));
                        refreshJson = GsonUtils.toJson(frag);
                    } else if (bean.getType() == 3) {
                        // Uses the stored jinbi, so 50 with beishu 2 shows 100.
                        mSingleNameTv.setText(String.format("%s现金币", jinbi * bean.getBeishu()));
                        refreshJson = GsonUtils.toJson(frag);
                    } else if (bean.getType() == 2) {
                        // Type 2 redraws everything from the response, and isInit keeps the draw
                        // count from the first call.
                        initData(frag);
                        refreshJson = GsonUtils.toJson(frag);
                    }
                }
            }
        });
    }

    /**
     * 加载banner广告
     */
    private void loadBannerAd() {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(280, 0)
                .setImageAcceptedSize(640, 320)
                .setAdCount(2)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // A failed load leaves the banner area empty.
            @Override
            public void onError(int code, String message) {
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Up to two ads are requested, but only the first is used.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Kept so that the dismiss listener can destroy it.
                expressAd = ads.get(0);
                // Listeners are set before render, so the render-success callback can insert the
                // view.
                setAdData(expressAd);//设置广告交互
                ads.get(0).render();//调用render开始渲染广告
            }
        });
    }

    /**
     * 广告的交互
     *
     * @param ad 广告
     */
    private void setAdData(TTNativeExpressAd ad) {
        //设置广告的交互监听器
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
                //banner渲染成功后，添加到FrameLayout中
                mBannerContainer.removeAllViews();
                // Clearing first keeps only one banner view in the container.
                mBannerContainer.addView(view);
            }
        });

        //设置dislike弹窗，使用该方法可以使点击叉的地方弹出默认的dislike弹窗
        bindDislike(ad, false);
        //可选：下载监听设置
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Ads that do not download an app get no download listener.
            return;
        }
        ad.setDownloadListener(mDownloadListener); // 注册下载监听器
    }

    /**
     * @param ad          广告
     * @param customStyle 是否自定义Dislike弹窗
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // The only call here passes false, so the default branch runs; both branches remove the
        // banner when a dislike reason is picked.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(activity, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterword) {
                    mBannerContainer.removeAllViews();//用户选择不喜欢原因后，移除广告展示
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Requests one vertical rewarded video; on load it stores the ad and wires its callbacks, and
     * showCsjVideo plays it later.
     */
    private void loadVideoAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_VIDEO_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("现金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //视频的播放方向
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // On failure the video stays null, so the video button does nothing.
                Log.e("ssss", "error:" + message);
            }

            //视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
            }


            //视频广告素材加载到，此时视频资源还没有缓存完成。
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Stored as soon as the material loads; showCsjVideo does not wait for
                // onRewardVideoCached.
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

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        // Playing to the end, not the reward-verification callback, triggers
                        // doubling; the empty skip and error callbacks leave the reward unchanged.
                        mOpenAdVideoRtv.setVisibility(View.GONE);
                        // Set before clearing so that the sa1 and sa2 end callbacks do not restart
                        // the pulse.
                        isAnimCancle = true;
                        mMulRtv.clearAnimation();
                        mMulRtv.setVisibility(View.GONE);
                        rewardDouble();
                    }

                    @Override
                    public void onVideoError() {
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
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
                        // Reset on idle and set on the first active callback.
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
                    public void onInstalled(String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }
                });
            }
        });
    }

    /**
     * Plays the loaded video over the Activity and drops the reference, so a second tap does
     * nothing; loadVideoAd runs only from createDialog, so no new video is fetched.
     */
    private void showCsjVideo() {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(activity);
            mttRewardVideoAd = null;
        }
    }
}
