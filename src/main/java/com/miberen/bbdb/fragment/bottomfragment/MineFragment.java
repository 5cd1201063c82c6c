/*
 * Shows the user's profile header, coin figures and menu rows, plus a banner ad. processLogic
 * first fills the screen from the JSON cached under key_mine_data, then POSTs to the
 * personal-center endpoint; a successful reply redraws the screen and rewrites that cache.
 * Pull-to-refresh and the two EventBus handlers repeat the request. The guest flag from the reply
 * decides whether several rows open the login screen or their real target. The banner is requested
 * when the view is built and placed into mBannerContainer, which load errors and dislike choices
 * empty.
 */
package com.miberen.bbdb.fragment.bottomfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.lzy.okgo.model.Response;
import com.dorraro.basemodel.base.BaseFragment;
import com.dorraro.basemodel.baseutils.CacheUtils;
import com.dorraro.basemodel.baseutils.GsonUtils;
import com.dorraro.basemodel.baseutils.ToastUtils;
import com.dorraro.basemodel.callback.NormalTypeCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.miberen.bbdb.R;
import com.miberen.bbdb.activity.AboutAct;
import com.miberen.bbdb.activity.MyGoldActivity;
import com.miberen.bbdb.activity.SettingActivity;
import com.miberen.bbdb.activity.WxLoginActivity;
import com.miberen.bbdb.config.TTAdManagerHolder;
import com.miberen.bbdb.dialog.DislikeDialog;
import com.miberen.bbdb.listener.EventTypeInfo;
import com.miberen.bbdb.listener.EventUserInfo;
import com.miberen.bbdb.model.MineGoldBean;
import com.miberen.bbdb.util.GlideLoadUtils;
import com.miberen.bbdb.util.HttpParamUtils;
import com.miberen.bbdb.util.LogUtil;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.util.PreferencesUtils;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.JbRoundTextView;
import com.miberen.bbdb.widget.RoundTextView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {
    private final String TAG = MineFragment.class.getSimpleName();
    private JbRoundTextView mTxRtv;
    private ImageView mHeaderIv;
    private RoundTextView mCopyRtv;
    private RelativeLayout mGameTownRl;
    private RelativeLayout mAboutRl;
    private RelativeLayout privacy_rl;
    private RelativeLayout user_rl;
    private RelativeLayout mGroupRl;
    private ImageView mSettingIv;
    private SmartRefreshLayout mRefreshView;
    private LinearLayout mTodayGoldLl;
    private RelativeLayout mAllGoldRl;
    private TextView mTodayGoldTv;
    private TextView mECashTv;
    private TextView mAllGoldTv;
    private TextView mNickNameTv;
    private TextView mInviteCodeTv;
    /**
     * Both are filled by initMineData; inviteCode is set only for non-guest accounts, so it stays
     * null until such data arrives.
     */
    private String qq, inviteCode;
    /**
     * Defaults to 0 until initMineData runs, so before any data loads the setting and all-gold
     * rows take their non-guest branches.
     */
    private int guest;
    private FrameLayout mBannerContainer;
    private TTAdNative mTTAdNative;
    /**
     * Holds the first ad of the last successful banner load so onDestroy can release it.
     */
    private TTNativeExpressAd expressAd;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected void initView(ViewGroup parent, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_mine, parent);
        mTxRtv = (JbRoundTextView) getViewById(R.id.tx_rtv);
        mHeaderIv = (ImageView) getViewById(R.id.header_iv);
        mInviteCodeTv = (TextView) getViewById(R.id.invitecode_tv);
        mCopyRtv = (RoundTextView) getViewById(R.id.copy_rtv);
        mGameTownRl = (RelativeLayout) getViewById(R.id.game_town_rl);
        mAboutRl = (RelativeLayout) getViewById(R.id.about_rl);
        privacy_rl = (RelativeLayout) getViewById(R.id.privacy_rl);
        user_rl = (RelativeLayout) getViewById(R.id.user_rl);
        mGroupRl = (RelativeLayout) getViewById(R.id.group_rl);
        mSettingIv = (ImageView) getViewById(R.id.setting_iv);
        mNickNameTv = (TextView) getViewById(R.id.nickname_tv);
        mRefreshView = (SmartRefreshLayout) getViewById(R.id.refresh_view);
        mTodayGoldLl = (LinearLayout) getViewById(R.id.today_gold_ll);
        mAllGoldRl = (RelativeLayout) getViewById(R.id.all_gold_rl);
        mTodayGoldTv = (TextView) getViewById(R.id.today_gold_tv);
        mECashTv = (TextView) getViewById(R.id.e_cash_tv);
        mAllGoldTv = (TextView) getViewById(R.id.all_gold_tv);
        mBannerContainer = (FrameLayout) getViewById(R.id.banner_container);
        initHotAnim(mTxRtv);
        initData();
        // Must run before loadBannerAd, which dereferences mTTAdNative without a null check.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
        TTAdManagerHolder.get().requestPermissionIfNecessary(mActivity);
        loadBannerAd();
    }

    @Override
    protected void setListener() {
        mCopyRtv.setOnClickListener(this);
        mGameTownRl.setOnClickListener(this);
        mAboutRl.setOnClickListener(this);
        privacy_rl.setOnClickListener(this);
        user_rl.setOnClickListener(this);
        mGroupRl.setOnClickListener(this);
        mSettingIv.setOnClickListener(this);
        mTodayGoldLl.setOnClickListener(this);
        mAllGoldRl.setOnClickListener(this);
        mInviteCodeTv.setOnClickListener(this);
        // Only pull-down refresh is used; getMineGold ends the refresh in both its success and
        // error callbacks.
        mRefreshView.setEnableLoadMore(false);
        mRefreshView.setRefreshHeader(new ClassicsHeader(mActivity));
        mRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Re-reads avatar and nickname from preferences as well as refetching coin data,
                // since either may have changed elsewhere.
                initData();
                getMineGold();
            }
        });
    }

    /**
     * Shared by every download-type banner; it uses the isDownload and isLoad fields, which are
     * never reset.
     */
    private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // The first progress callback only sets isDownload, so the toast shows on the second
            // callback and, because isLoad then stays true, never again for this fragment.
            if (isDownload && !isLoad) {
                isLoad = true;
                ToastUtils.showShort(mActivity, "已开始下载");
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
     * Applies the avatar and nickname saved in preferences; an empty value leaves that view as it
     * already is.
     */
    private void initData() {
        String userIcon = PreferencesUtils.getStringSp(mActivity, "user_icon");
        if (!TextUtils.isEmpty(userIcon)) {
            GlideLoadUtils.getInstance().glideCircleHeader(mActivity, userIcon, mHeaderIv, R.drawable.mine_header);
        }
        String userNickName = PreferencesUtils.getStringSp(mActivity, "user_nickname");
        if (!TextUtils.isEmpty(userNickName)) {
            mNickNameTv.setText(userNickName);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Null when nothing has been cached yet, in which case the screen waits for getMineGold.
        MineGoldBean classData = CacheUtils.getClassData(mActivity, "key_mine_data", MineGoldBean.class);
        if (classData != null) {
            initMineData(classData.getData());
        }
        getMineGold();
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner ad's resources; nothing is released if no ad ever loaded.
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.copy_rtv:
                Utils.copyText(mActivity, inviteCode);
                break;
            case R.id.setting_iv:
                // Guests (guest == 1) are sent to login instead of settings.
                if (guest == 1) {
                    startActivity(WxLoginActivity.class);
                } else {
                    startActivity(SettingActivity.class);
                }
                break;
            case R.id.game_town_rl:
                // Builds the same URL twice: once to log it and once to open it, each with freshly
                // built common parameters.
                LogUtil.e("url=" + String.format("http://api.example/index.php/Task/town?b=%s", HttpParamUtils.initCommonParam(mActivity)));
                Utils.gotoNoHeaderWebActivity(mActivity, String.format("http://api.example/index.php/Task/town?b=%s", HttpParamUtils.initCommonParam(mActivity)), false);
                break;
            case R.id.about_rl:
                startActivity(AboutAct.class);
                break;
            case R.id.privacy_rl:
                Utils.gotoNoHeaderWebActivity(getActivity(), "http://api.example/h5/ystk.html", false);
                break;
            case R.id.user_rl:
                Utils.gotoNoHeaderWebActivity(getActivity(), "http://api.example/h5/fwxy.html", false);
                break;
            case R.id.group_rl:
                // Uses the fixed fallback number when the server sent no qq value.
                Utils.copyText(mActivity, TextUtils.isEmpty(qq) ? "123456789" : qq);
                break;
            case R.id.today_gold_ll:
                startActivity(MyGoldActivity.class);
                break;
            case R.id.all_gold_rl:
                // Opens the cash page only when guest is exactly 0; any other value, including 1,
                // goes to login.
                if (guest == 0) {
                    Utils.gotoNoHeaderWebActivity(mActivity, String.format("http://api.example/index.php/Cash/home101?b=%s", HttpParamUtils.initCommonParam(mActivity)), false);
                } else {
                    startActivity(WxLoginActivity.class);
                }
                break;
            case R.id.invitecode_tv:
                // For non-guests a tap on the invite code does nothing; copying is done through
                // copy_rtv.
                if (guest == 1) {
                    startActivity(WxLoginActivity.class);
                }
                break;
        }
    }

    private void getMineGold() {
        // Only a reply with status 1 and non-null data updates the screen and cache; any other
        // reply leaves both unchanged.
        OkNetUtils.<MineGoldBean>getBasePostRequest(mActivity, "http://api.example/index.php/Mycenter/mycenter").execute(new NormalTypeCallback<MineGoldBean>(MineGoldBean.class) {
            @Override
            public void onSuccess(Response<MineGoldBean> response) {
                MineGoldBean mineGoldBean = response.body();
                if (mineGoldBean != null) {
                    if (mineGoldBean.getStatus() == 1) {
                        MineGoldBean.DataBean data = mineGoldBean.getData();
                        if (data != null) {
                            initMineData(data);
                            // The whole bean is stored, matching the type processLogic reads back
                            // from the same key.
                            CacheUtils.putCacheJsonStr(mActivity, "key_mine_data", GsonUtils.toJson(mineGoldBean));
                        }
                    }
                }
                // Runs for every successful response, including rejected ones, so the refresh
                // header always stops.
                mRefreshView.finishRefresh();
            }

            @Override
            public void onError(Response<MineGoldBean> response) {
                super.onError(response);
                mRefreshView.finishRefresh();
            }
        });
    }

    /**
     * Updates the guest state and coin views from one data block, used for both cached and fresh
     * data.
     */
    private void initMineData(MineGoldBean.DataBean data) {
        qq = data.getQq();
        guest = data.getGuest();
        // Persists the guest flag under sp_guest alongside the in-memory field.
        PreferencesUtils.putIntSp(mActivity, "sp_guest", guest);
        if (guest == 1) {
            mInviteCodeTv.setText("点击登录");
            mCopyRtv.setVisibility(View.GONE);
        } else {
            // The invite code comes from preferences, not from the server data; if it is empty,
            // the text and copy button keep their previous state.
            inviteCode = PreferencesUtils.getStringSp(mActivity, "sp_inviter_code");
            if (!TextUtils.isEmpty(inviteCode)) {
                mInviteCodeTv.setText(String.format("邀请码:%s", inviteCode));
                mCopyRtv.setVisibility(View.VISIBLE);
            }
        }
        // Today's coins and cash are shown as raw values; credits get a prefix, so 1200 becomes
        // "当前金币1200".
        mTodayGoldTv.setText(String.valueOf(data.getTodaycoin()));
        mECashTv.setText(String.valueOf(data.getMoney()));
        mAllGoldTv.setText(String.format("当前金币%s", data.getCredits()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUserInfo eventUserInfo) {
        // Type 1 refreshes both the server data and the locally stored avatar and nickname.
        if (eventUserInfo.getType() == 1) {
            getMineGold();
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventTypeInfo eventTypeInfo) {
        int type = eventTypeInfo.getType();
        // Types 1 and 3 refetch coin data; other types are ignored.
        if (type == 1 || type == 3) {
            getMineGold();
        }
    }

    /**
     * Loops forever: each animation's end starts the other, giving an 800 ms shrink to 80% and an
     * 800 ms grow back, a 1.6 s cycle.
     */
    private void initHotAnim(final View view) {
        // Pivots of 0.5 relative to the view itself scale around its center.
        final ScaleAnimation sa1 = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        final ScaleAnimation sa2 = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa1.setDuration(800);
        sa2.setDuration(800);
        sa1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(sa2);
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
                view.startAnimation(sa1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(sa1);
    }

    /**
     * Banner广告
     */
    private void loadBannerAd() {
        // Two ads are requested, but onNativeExpressAdLoad uses only the first.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(360, 0)
                .setImageAcceptedSize(640, 600)
                .setAdCount(2)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On a failed load, any previously shown banner is removed.
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result returns early and leaves the current banner in place.
                if (list == null || list.size() == 0) {
                    return;
                }
                // Replaces the held ad reference, so only the newest ad is destroyed in onDestroy.
                expressAd = list.get(0);
                // Listeners are attached before render so that onRenderSuccess is received.
                setAdData(expressAd);
                expressAd.render();
            }
        });
    }

    /**
     * Flags read and written only by mDownloadListener to limit the start-of-download toast.
     */
    private boolean isDownload;
    private boolean isLoad;

    /**
     * 设置广告回调
     *
     * @param ad
     */
    private void setAdData(TTNativeExpressAd ad) {
        // Only render success has an effect; click, show and render-failure callbacks are empty.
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
                //返回view的宽高 单位 dp
                mBannerContainer.removeAllViews();
                // Swaps out any earlier banner, so the container holds at most one ad view.
                mBannerContainer.addView(view);
            }
        });
        // Called with false, so the SDK's own dislike callback is used rather than DislikeDialog.
        bindDislike(ad, false);

        // Non-download ads get no download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(mDownloadListener); // 注册下载监听器
    }

    /**
     * 绑定广告dislike
     *
     * @param ad
     * @param customizeDislike
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customizeDislike) {
        // The custom branch attaches nothing when the ad offers no filter words, leaving it
        // without a dislike handler.
        if (customizeDislike) {
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(mActivity, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //隐藏广告
                    mBannerContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        // Picking any dislike reason hides the banner by clearing the container; cancelling keeps
        // it.
        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
