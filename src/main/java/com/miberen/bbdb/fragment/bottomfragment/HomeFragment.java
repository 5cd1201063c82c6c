/*
 * Builds and drives the home screen. It shows the last cached home payload first, then replaces it
 * with a fresh one fetched from the server. From that payload it fills the rank number, red packet
 * grid, game banner, nav grid, lucky-draw list, rank strip and join marquee. Choosing a draw
 * stores its id in bid and loads its detail, which sets up the open button, the pulsing animation
 * and a countdown timer. Five overlay panels are inflated from ViewStubs on first use, slid in by
 * animateUp and out by animateDown. Each has a showPop flag that onClick and isBack clear when
 * closing it.
 */
package com.miberen.bbdb.fragment.bottomfragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tu.loadingdialog.LoadingDailog;
import com.lzy.okgo.model.Response;
import com.dorraro.basemodel.base.BaseFragment;
import com.dorraro.basemodel.baseutils.CacheUtils;
import com.dorraro.basemodel.baseutils.GsonUtils;
import com.dorraro.basemodel.callback.NormalTypeCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.miberen.bbdb.R;
import com.miberen.bbdb.activity.RewardRecordActivity;
import com.miberen.bbdb.adapter.HomeBannerAdapter;
import com.miberen.bbdb.adapter.HomeRankAdapter;
import com.miberen.bbdb.adapter.HomeRedPackageAdapter;
import com.miberen.bbdb.adapter.HomeTimeRedAdapter;
import com.miberen.bbdb.adapter.KjRecordAdapter;
import com.miberen.bbdb.adapter.MyRankAllAdapter;
import com.miberen.bbdb.adapter.MyRankRewardAdapter;
import com.miberen.bbdb.adapter.NormalVpAdapter;
import com.miberen.bbdb.adapter.OtherLuckAdapter;
import com.miberen.bbdb.dialog.HomeRedRewardDialog;
import com.miberen.bbdb.dialog.HowEarnDialog;
import com.miberen.bbdb.dialog.OpenRedDialog;
import com.miberen.bbdb.dialog.WinningDbDialog;
import com.miberen.bbdb.fragment.RedTaskFragment;
import com.miberen.bbdb.fragment.RedTaskRecordFragment;
import com.miberen.bbdb.listener.EventTypeInfo;
import com.miberen.bbdb.model.DuobaoJoinRecordBean;
import com.miberen.bbdb.model.DuobaoOpenRedBean;
import com.miberen.bbdb.model.HomeBean;
import com.miberen.bbdb.model.HomeMyRankBean;
import com.miberen.bbdb.model.HomeTopRedInviteBean;
import com.miberen.bbdb.model.MineGoldBean;
import com.miberen.bbdb.model.OtherLuckDetailBean;
import com.miberen.bbdb.model.RedDetailShowBean;
import com.miberen.bbdb.util.CommonClickUtils;
import com.miberen.bbdb.util.DateUtils;
import com.miberen.bbdb.util.DialogUtils;
import com.miberen.bbdb.util.GlideLoadUtils;
import com.miberen.bbdb.util.HttpParamUtils;
import com.miberen.bbdb.util.LogUtil;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.GridDividerItemDecoration;
import com.miberen.bbdb.widget.RoundTextView;
import com.miberen.bbdb.widget.ScrollRecycleView;
import com.miberen.bbdb.widget.SlidingBigTabLayout;
import com.miberen.bbdb.widget.SpaceTypeDecoration;
import com.miberen.bbdb.widget.UPMarqueeView;
import com.miberen.bbdb.widget.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */

public class HomeFragment extends BaseFragment implements HomeRedPackageAdapter.OnInviteListener, HomeTimeRedAdapter.OnRedClickListener {

    /**
     * Returned by getTAG so the base fragment can identify this screen.
     */
    private final String TAG = HomeFragment.class.getSimpleName();
    private RecyclerView mRpRv, mRankRv;
    private ScrollRecycleView mTimeRedRv;
    private UPMarqueeView mTipsMv;
    private RelativeLayout mMvRl, mGameNavsRl;
    private SmartRefreshLayout mRefreshView;
    private RoundTextView mRedNoRtv, mFinishRedNoRtv;
    private RecyclerView mBannerRv;
    /**
     * Stubs for the overlay panels. Each is inflated at most once, guarded by a null check on the
     * matching panel view field, and the inflated view is reused afterwards.
     */
    private ViewStub mMyRankVs, mOtherLuckVs, mTreasureRuleVs, mKjRecordVs, mRedTaskVs;
    private TextView mMyRankTv, mHowEarnTv, mTsRuleTv, mDoingKjRecordTv, mRedSurplusTv, mLuckTitleTv,
            mRedOpenNumTv, mRedCdTimeTv, mMyRecordTv, mAddTaskCountTv, mRedWinnerDetailTv, mFinishSearchRecordTv, mMyRankNumTv,
            mDbNumsTv, mFinishRewardStateTv, mRedTitleTv, mNullRankTv, mMyGoldTv;

    private ImageView mGameBannerIv;

    // 我的排名
    private View mMyRankView;
    /**
     * Views inside the my-rank panel. They stay null until showMyRankLayout inflates the panel for
     * the first time.
     */
    private RecyclerView mMyRankRewardRv, mMyRankAllRv;
    private ImageView mMyRankExitIv;
    private View mMyRankExitView;
    private LinearLayout mMyRankEmptyLl;
    private TextView mMyRankPopTv, mMyRankGoldTv;

    // 查看ta的幸运抽个数
    private View mOtherLuckView;
    /**
     * Views inside the other-user luck panel. They are assigned only on the panel's first
     * inflation in showOtherLuck.
     */
    private LinearLayout mOtherLuckTabsLl, mOtherLuckEmpty;
    private RecyclerView mOtherLuckRv;
    private TextView mOtherLuckRankTv;

    // 宝藏规则
    private View mTreasureRuleView, mKjEmptyView, mRedTaskView;

    // 本期获奖记录
    private View mKjRecordView;
    /**
     * Views of the join-record panel. They are filled the first time showKjRecord inflates it, and
     * the load-more paging below works on them.
     */
    private RecyclerView mKjRecordRv;
    private SmartRefreshLayout mKjRefreshView;
    /**
     * Replaced by a new adapter each time showKjRecord has rows to show. getMoreJoinRecord appends
     * later pages to whichever adapter is current.
     */
    private KjRecordAdapter kjRecordAdapter;
    private TextView mKjTitleTv, mKjSubTitleTv;

    // 夺宝
    private RoundedImageView mShowRedIv;
    private LinearLayout mRedBeginLl, mRedFinishLl;
    private RoundTextView mOpenRedRtv, mFinishSearchRecordRtv;
    /**
     * Countdown to the next free open. initRedTime cancels the old one before creating a new one,
     * and onDestroy cancels it.
     */
    private CountDownTimer timer;

    private RelativeLayout mContentRl;
    private ImageView mRedWinnerIv;

    /**
     * Game banner from the latest initData call. It is read by the banner click, which is only
     * visible when this is non-null.
     */
    private HomeBean.DataBean.TopGameBean topGame;

    /**
     * Duration in milliseconds of both the slide-in and slide-out panel animations.
     */
    private int mAnimationDuration = 400;
    /**
     * Each flag is true while its overlay panel is open. isBack checks them in a fixed order to
     * decide which panel one back press closes.
     */
    private boolean showPopOtherLuck, showPopMyRank, showPopRule, showPopKjRecord, showPopTask;
    /**
     * iniMarquee makes the marquee build only once per fragment instance. isShowWinner limits the
     * winning dialog to one showing, even across refreshes.
     */
    private boolean iniMarquee, isShowWinner;
    /**
     * 1-based page of the join-record list. It is reset to 1 by getJoinRecord, raised by
     * getMoreJoinRecord, and lowered again when a page fails.
     */
    private int kJpage = 1;
    /**
     * Id of the draw currently shown, set by redClick. The record buttons and the countdown's
     * finish use it, and it stays 0 until the first redClick.
     */
    private int bid;
    /**
     * Stops the pulse loop of initHotAnim. Both scale listeners read it before restarting the
     * other half, so setting it true ends the loop after the current half.
     */
    private boolean isAnimCancle;

    /**
     * Factory used by the host. The fragment takes no arguments.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Inflates the layout, binds every static view and configures the four always-present lists.
     * The overlay panel views are bound later, when their stubs are inflated.
     */
    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_home, container);
        // Must run after setContentView because it looks up the placeholder view inside the
        // inflated layout.
        initStatusBar();
        mRpRv = getViewById(R.id.redpackage_rv);
        mRankRv = getViewById(R.id.rank_rv);
        mTimeRedRv = getViewById(R.id.time_red_rv);
        mTipsMv = getViewById(R.id.tip_mv);
        mMvRl = getViewById(R.id.mv_rl);
        mRefreshView = getViewById(R.id.refresh_view);
        mOpenRedRtv = getViewById(R.id.open_red_rtv);
        mBannerRv = getViewById(R.id.banner_rv);
        mMyRankVs = getViewById(R.id.myrank_vs);
        mMyRankTv = getViewById(R.id.myrank_tv);
        mOtherLuckVs = getViewById(R.id.other_luck_vs);
        mHowEarnTv = getViewById(R.id.how_earn_tv);
        mTreasureRuleVs = getViewById(R.id.treasure_rule_vs);
        mKjRecordVs = getViewById(R.id.kj_record_vs);
        mTsRuleTv = getViewById(R.id.ts_rule_tv);
        mDoingKjRecordTv = getViewById(R.id.doing_kj_record_tv);
        mGameBannerIv = getViewById(R.id.game_banner_iv);
        mGameNavsRl = getViewById(R.id.game_nvas_rl);
        mShowRedIv = getViewById(R.id.show_red_iv);
        mRedBeginLl = getViewById(R.id.red_begin_ll);
        mRedFinishLl = getViewById(R.id.red_finish_ll);
        mRedNoRtv = getViewById(R.id.red_no_rtv);
        mRedSurplusTv = getViewById(R.id.red_surplus_tv);
        mMyRankNumTv = getViewById(R.id.myrank_num_tv);
        mRedTaskVs = getViewById(R.id.red_task_vs);
        mDbNumsTv = getViewById(R.id.db_nums_tv);
        mRedOpenNumTv = getViewById(R.id.red_open_num_tv);
        mLuckTitleTv = getViewById(R.id.lucky_title_tv);
        mRedCdTimeTv = getViewById(R.id.red_cdtime_tv);
        mRedWinnerIv = getViewById(R.id.red_winner_iv);
        mMyRecordTv = getViewById(R.id.my_record_tv);
        mAddTaskCountTv = getViewById(R.id.add_taskcount_tv);
        mRedWinnerDetailTv = getViewById(R.id.red_winner_detail_tv);
        mMyGoldTv = getViewById(R.id.my_gold_tv);
        mContentRl = getViewById(R.id.content_rl);
        mFinishSearchRecordRtv = getViewById(R.id.search_record_rtv);
        mFinishSearchRecordTv = getViewById(R.id.red_finish_record_tv);
        mFinishRewardStateTv = getViewById(R.id.finish_reward_state_tv);
        mFinishRedNoRtv = getViewById(R.id.finish_red_no_rtv);
        mRedTitleTv = getViewById(R.id.red_title_tv);
        mNullRankTv = getViewById(R.id.null_rank_tv);

        // Nested scrolling is turned off so these lists do not scroll on their own and the
        // surrounding layout scrolls them as part of the page.
        mRpRv.setNestedScrollingEnabled(false);
        mRankRv.setNestedScrollingEnabled(false);
        mBannerRv.setNestedScrollingEnabled(false);
        mTimeRedRv.setNestedScrollingEnabled(false);

        // Red packets sit five per row, nav entries two per row, and the rank strip scrolls
        // horizontally.
        mRpRv.setLayoutManager(new GridLayoutManager(mActivity, 5));
        mBannerRv.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mRankRv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mTimeRedRv.setLayoutManager(new LinearLayoutManager(mActivity));

        // Divider spacing is given in dp and converted with Utils.dip2px, so the gaps keep their
        // size across screen densities.
        mRpRv.addItemDecoration(new GridDividerItemDecoration(7, Utils.dip2px(mActivity, 10)));
        mBannerRv.addItemDecoration(new GridDividerItemDecoration(8, Utils.dip2px(mActivity, 8)));

        mTimeRedRv.addItemDecoration(new SpaceTypeDecoration(5, 4));
    }

    /**
     * Sets the placeholder view's height to the status bar height so the content starts below the
     * system bar. The cast requires its parent to be a LinearLayout.
     */
    private void initStatusBar() {
        int statusHeight = getStatusHeight(mActivity);
        View view = getViewById(R.id.statusbar_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = statusHeight;
        view.setLayoutParams(params);
    }

    @Override
    protected void setListener() {
        // The pull-down header gets a white accent color. Load-more is switched off because the
        // home payload has no paging, so a pull only triggers getData.
        ClassicsHeader header = new ClassicsHeader(mActivity);
        header.setAccentColor(ContextCompat.getColor(mActivity, R.color.white));
        mRefreshView.setRefreshHeader(header);
        mRefreshView.setEnableLoadMore(false);
        // These views route their clicks to this fragment's onClick, after the base class handles
        // the click first.
        mMyRankTv.setOnClickListener(this);
        mHowEarnTv.setOnClickListener(this);
        mTsRuleTv.setOnClickListener(this);
        mDoingKjRecordTv.setOnClickListener(this);
        mGameBannerIv.setOnClickListener(this);
        mFinishSearchRecordRtv.setOnClickListener(this);
        mFinishSearchRecordTv.setOnClickListener(this);
        mAddTaskCountTv.setOnClickListener(this);
        mMyRecordTv.setOnClickListener(this);
        mRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
    }

    @Override
    protected void onUserVisible() {

    }

    /**
     * Shows the cached payload first, if one was stored, so the screen is not blank while getData
     * runs. It then starts the open button's pulse animation.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Reads the same cache key that getData writes after every successful load.
        HomeBean classData = CacheUtils.getClassData(mActivity, "key_home_data", HomeBean.class);
        if (classData != null) {
            initData(classData.getData());
        }
        getData();
        // redClick may later stop or restart this pulse, depending on the selected draw's status.
        initHotAnim(mOpenRedRtv);
    }

    /**
     * Dispatches every registered click. The backdrop and exit icon of each overlay clear its
     * showPop flag and slide it out. The text buttons open panels or dialogs.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Backdrop and exit icon of the my-rank panel. They only have listeners once that
            // panel has been inflated.
            case R.id.myrank_view:
            case R.id.myrank_exit_iv:
                showPopMyRank = false;
                animateDown(mMyRankView);
                break;
            case R.id.other_luck_view:
            case R.id.other_luck_exit_iv:
                showPopOtherLuck = false;
                animateDown(mOtherLuckView);
                break;
            case R.id.myrank_tv:
                // 我的排名
                getMyRankData();
                break;
            case R.id.how_earn_tv:
                new HowEarnDialog(mActivity).createDialog().show();
                break;
            case R.id.ts_rule_tv:
                // 宝藏规则
                showTreasureRule();
                break;
            case R.id.ts_rule_view:
            case R.id.ts_rule_exit_iv:
                showPopRule = false;
                animateDown(mTreasureRuleView);
                break;
            // All three record buttons load the join records of the draw stored in bid, which is
            // the one last passed to redClick.
            case R.id.doing_kj_record_tv:
            case R.id.red_finish_record_tv:
            case R.id.search_record_rtv:
                getJoinRecord(bid);
                break;
            case R.id.kj_record_view:
            case R.id.kj_record_exit_iv:
                showPopKjRecord = false;
                animateDown(mKjRecordView);
                break;
            case R.id.game_banner_iv:
                // Only reachable while the banner is visible, and initData shows the banner only
                // when it has just set topGame to a non-null value.
                CommonClickUtils.itemCommonClick(mActivity, topGame.getAction(),topGame.getActionvalue());
                break;
            case R.id.add_taskcount_tv:
                showRedTask();
                break;
            case R.id.red_task_view:
            case R.id.red_task_exit_iv:
                showPopTask = false;
                animateDown(mRedTaskView);
                break;
            case R.id.my_record_tv:
                startActivity(RewardRecordActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Posts to the home endpoint. On status 1 with data present, it redraws the screen and stores
     * the response JSON under the cache key. Both the success path and the error path finish the
     * pull-to-refresh so the header stops spinning.
     */
    public void getData() {
        OkNetUtils.<HomeBean>getBasePostRequest(mActivity, "http://api.example/index.php/Index/index").execute(new NormalTypeCallback<HomeBean>(HomeBean.class) {
            @Override
            public void onSuccess(Response<HomeBean> response) {
                HomeBean homeBean = response.body();
                if (homeBean != null && homeBean.getStatus() == 1) {
                    HomeBean.DataBean data = homeBean.getData();
                    if (data != null) {
                        initData(data);
                        GsonUtils.toJson(homeBean);
                        CacheUtils.putCacheJsonStr(mActivity, "key_home_data", GsonUtils.toJson(homeBean));
                    }
                }
                // Runs even when the status is not 1 or the data is null. In that case the screen
                // keeps its previous content.
                mRefreshView.finishRefresh();
            }

            @Override
            public void onError(Response<HomeBean> response) {
                super.onError(response);
                mRefreshView.finishRefresh();
            }
        });
    }

    /**
     * Redraws every home section from one payload. It is called with cached data first and fresh
     * data after. When the red packet list is empty, this method leaves the grid's current adapter
     * in place.
     */
    private void initData(HomeBean.DataBean dataBean) {
        mContentRl.setVisibility(View.VISIBLE);
        // 排名
        int myrank = dataBean.getMyrank();
        // A rank below 1 means the user has no rank. For example, 0 shows 暂无排名 and 3 shows "3".
        if (myrank < 1) {
            mMyRankNumTv.setText("暂无排名");
        } else {
            mMyRankNumTv.setText(String.valueOf(myrank));
        }
        // 红包
        List<HomeBean.DataBean.HongbaosBean> rpList = dataBean.getHongbaos();
        if (rpList != null && rpList.size() > 0) {
            // The guest value from the payload is handed to the adapter, which calls onInvite back
            // on this fragment.
            HomeRedPackageAdapter rpAdapter = new HomeRedPackageAdapter(mActivity, rpList, dataBean.getGuest());
            rpAdapter.setOnInviteListener(this);
            mRpRv.setAdapter(rpAdapter);
        }

        // 游戏广告
        topGame = dataBean.getTopGame();
        // Banner visibility is tied to topGame being present, which keeps the banner click from
        // reading a null topGame.
        if (topGame != null) {
            mGameBannerIv.setVisibility(View.VISIBLE);
            GlideLoadUtils.getInstance().glideLoadTarget(mActivity, topGame.getPic(), mGameBannerIv);
        } else {
            mGameBannerIv.setVisibility(View.GONE);
        }

        // 导航栏
        List<HomeBean.DataBean.GamesBean> navsList = dataBean.getGames();
        if (navsList != null && navsList.size() > 0) {
            mGameNavsRl.setVisibility(View.VISIBLE);
            mBannerRv.setAdapter(new HomeBannerAdapter(mActivity, navsList));
        } else {
            mGameNavsRl.setVisibility(View.GONE);
        }

        // 夺宝
        List<HomeBean.DataBean.DuobaoBean> redList = dataBean.getDuobao();
        if (redList != null && redList.size() > 0) {
            // Isshow serves as the index of the highlighted draw, the scroll target and the item
            // whose detail loads. For example, isshow 2 scrolls to the third row and calls
            // redClick with redList.get(2), the same as a tap on that row.
            HomeTimeRedAdapter redAdapter = new HomeTimeRedAdapter(mActivity, redList, dataBean.getIsshow());
            redAdapter.setonRedClickListener(this);
            mTimeRedRv.setAdapter(redAdapter);
            mTimeRedRv.scrollToPosition(dataBean.getIsshow());
            HomeBean.DataBean.DuobaoBean duobaoBean = redList.get(dataBean.getIsshow());
            redClick(duobaoBean);
        }

        // 榜单
        List<HomeBean.DataBean.RankBean> rankList = dataBean.getRank();
        if (rankList != null && rankList.size() > 0) {
            mRankRv.setVisibility(View.VISIBLE);
            mNullRankTv.setVisibility(View.GONE);
            mRankRv.setAdapter(new HomeRankAdapter(mActivity, rankList));
        } else {
            mRankRv.setVisibility(View.GONE);
            mNullRankTv.setVisibility(View.VISIBLE);
        }

        List<Integer> mybingoList = dataBean.getMybingo();
        // Shown once per fragment instance. The flag is set before the dialog opens, so refreshes
        // with the same winning list do not show it again.
        if (!isShowWinner && mybingoList != null && mybingoList.size() > 0) {
            isShowWinner = true;
            new WinningDbDialog(mActivity, mybingoList).createDialog().show();
        }
        mMyGoldTv.setText(String.valueOf(dataBean.getMygold()));
        // Once the marquee has been built, later payloads do not change it.
        initMarquee(dataBean.getJoin_logs());
        // The top rank amount is placed in an HTML font tag and rendered with Html.fromHtml, so
        // only the amount is colored.
        mRedTitleTv.setText(Html.fromHtml(String.format("今日榜单排名最高拿<font color='#ff3300'>%s元现金</font>", dataBean.getToprank())));
    }

    /**
     * Builds one inflated row per join log and hands the row list to the marquee. A log's addtime
     * is in seconds and is multiplied by 1000 before formatting. The built flag is set only when
     * rows were made, so an empty list hides the marquee and a later payload can still fill it.
     */
    private void initMarquee(List<HomeBean.DataBean.JoinLogsBean> joinLogs) {
        if (iniMarquee) {
            return;
        }
        if (joinLogs != null && joinLogs.size() > 0) {
            List<View> views = new ArrayList<>();
            for (int i = 0; i < joinLogs.size(); i++) {
                HomeBean.DataBean.JoinLogsBean joinLogsBean = joinLogs.get(i);
                View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_marquee_view, mTipsMv, false);
                TextView title = itemView.findViewById(R.id.item_title_tv);
                ImageView header = itemView.findViewById(R.id.item_header_iv);
                String nickname = joinLogsBean.getNickname();
                // Nicknames longer than four characters are cut to their first four plus "...". A
                // six-character name becomes four characters followed by the ellipsis, while a
                // four-character name is kept whole.
                if (nickname.length() > 4) {
                    nickname = nickname.substring(0, 4) + "...";
                }
                // 昵称由用户填写，转义后再拼入 HTML
                title.setText(Html.fromHtml(String.format("<font color='#ff3300'>%s</font>在%s获得<font color='#ff3300'>%s现金币</font>",
                        TextUtils.htmlEncode(nickname),
                        DateUtils.getTimeSpecific(joinLogsBean.getAddtime() * 1000L),
                        joinLogsBean.getGold())));
                // Loads the avatar as a circle and falls back to the default grey icon.
                GlideLoadUtils.getInstance().glideCircleHeader(mActivity, joinLogsBean.getAvatar(), header, R.drawable.icon_default_gary);
                views.add(itemView);
            }
            iniMarquee = true;
            mMvRl.setVisibility(View.VISIBLE);
            mTipsMv.setViews(views);
        } else {
            mMvRl.setVisibility(View.GONE);
        }
    }

    /**
     * Description:注册EventBus事件
     *
     * @param event 通知更新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventTypeInfo event) {
        // Runs on the main thread because of ThreadMode.MAIN, so the handlers may touch views
        // directly. Type 1 only refreshes the gold balance and type 3 reloads the whole home
        // payload. Every other type is ignored.
        int type = event.getType();
        switch (type) {
            case 1:
                // 刷新金币
                refreshGold();
                break;
            case 3:
                getData();
                break;
            default:
                break;
        }
    }

    /**
     * Makes the view pulse. The first scale shrinks it to 0.8 around its center over 800 ms, and
     * the second grows it back over 800 ms. Each animation's end starts the other, so the loop
     * runs until isAnimCancle is true when one half ends. Calling this again builds a new pair,
     * and startAnimation replaces whatever is running on the view.
     */
    private void initHotAnim(final View view) {
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        final ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(800);
        scaleAnimation2.setDuration(800);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isAnimCancle) {
                    view.startAnimation(scaleAnimation2);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        scaleAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isAnimCancle) {
                    view.startAnimation(scaleAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(scaleAnimation);
    }

    /**
     * 从控件所在位置的下边慢慢展开
     */
    private void animateUp(View contentView) {
        // Returns without doing anything when the panel has never been inflated.
        if (contentView == null) {
            return;
        }
        // Starts one full height of the view below its final place and moves up to 0 while fading
        // in. The two animations share the set's decelerating interpolator and duration.
        TranslateAnimation animTop = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        AlphaAnimation animAlpha = new AlphaAnimation(0, 1);

        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(animTop);
        animSet.addAnimation(animAlpha);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.setDuration(mAnimationDuration);

        // Keeps the panel in its final on-screen state after the animation ends.
        animSet.setFillAfter(true);
        contentView.startAnimation(animSet);
    }

    /**
     * 向下收回并隐藏控件
     */
    private void animateDown(final View contentView) {
        // Guards against a panel that was never inflated.
        if (contentView == null) {
            return;
        }
        // Moves the panel down by its own height while fading it out, the reverse of animateUp.
        TranslateAnimation animTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

        AlphaAnimation animAlpha = new AlphaAnimation(1, 0);

        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(animTop);
        animSet.addAnimation(animAlpha);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.setDuration(mAnimationDuration);

        animSet.setFillAfter(true);
        animSet.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // The animation is cleared first because fillAfter would otherwise keep the moved,
            // transparent state. Then the panel is set to GONE so it takes no touches until
            // animateUp shows it again.
            public void onAnimationEnd(Animation animation) {
                contentView.clearAnimation();
                contentView.setVisibility(View.GONE);
            }
        });
        contentView.startAnimation(animSet);
    }

    /**
     * Shows a loading dialog and posts to the rank-list endpoint. The dialog is dismissed on both
     * success and error, and the rank panel opens only when the response status is 1.
     */
    private void getMyRankData() {
        LoadingDailog progressDialog = DialogUtils.showProgressDialog(mActivity, getString(R.string.load_ing));
        OkNetUtils.<HomeMyRankBean>getBasePostRequest(mActivity, "http://api.example/index.php/Index/ranklist")
                .execute(new NormalTypeCallback<HomeMyRankBean>(HomeMyRankBean.class) {
                    @Override
                    public void onSuccess(Response<HomeMyRankBean> response) {
                        progressDialog.dismiss();
                        HomeMyRankBean myRankBean = response.body();
                        if (myRankBean != null && myRankBean.getStatus() == 1) {
                            showMyRankLayout(myRankBean);
                        }
                    }

                    @Override
                    public void onError(Response<HomeMyRankBean> response) {
                        super.onError(response);
                        // A network error leaves any open panel unchanged and only shows a short
                        // toast.
                        ToastShort(getString(R.string.net_error));
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Marks the rank panel open, inflates it on first use and binds its views and listeners, then
     * fills it. Both branches fill the data, so later opens show the newest response in the same
     * views.
     */
    private void showMyRankLayout(HomeMyRankBean myRankBean) {
        showPopMyRank = true;
        if (mMyRankView == null) {
            mMyRankView = mMyRankVs.inflate();
            mMyRankExitIv = mMyRankView.findViewById(R.id.myrank_exit_iv);
            mMyRankExitView = mMyRankView.findViewById(R.id.myrank_view);
            mMyRankRewardRv = mMyRankView.findViewById(R.id.my_rank_reward_rv);
            mMyRankPopTv = mMyRankView.findViewById(R.id.my_rank_tv);
            mMyRankGoldTv = mMyRankView.findViewById(R.id.my_gold_tv);
            // Reward tiers are laid out five per row.
            mMyRankRewardRv.setLayoutManager(new GridLayoutManager(mActivity, 5));
            mMyRankAllRv = mMyRankView.findViewById(R.id.my_rank_all_rv);
            mMyRankEmptyLl = mMyRankView.findViewById(R.id.empty_ll);
            mMyRankAllRv.setLayoutManager(new LinearLayoutManager(mActivity));
            mMyRankExitIv.setOnClickListener(this);
            mMyRankExitView.setOnClickListener(this);
            initMyRankData(myRankBean);
        } else {
            initMyRankData(myRankBean);
        }
        mMyRankView.setVisibility(View.VISIBLE);
        animateUp(mMyRankView);
    }

    /**
     * Fills the rank panel. The reward grid is only replaced when the new list is non-empty. An
     * empty ranking list shows the empty layout instead.
     */
    private void initMyRankData(HomeMyRankBean myRankBean) {
        List<HomeMyRankBean.RanksBean> rankReward = myRankBean.getRanks();
        if (rankReward != null && rankReward.size() > 0) {
            mMyRankRewardRv.setAdapter(new MyRankRewardAdapter(mActivity, rankReward));
        }
        List<HomeMyRankBean.RanklistBean> ranklist = myRankBean.getRanklist();
        if (ranklist != null && ranklist.size() > 0) {
            MyRankAllAdapter myRankAllAdapter = new MyRankAllAdapter(mActivity, ranklist);
            // Tapping a user's count in the ranking opens that user's luck panel above this one,
            // through getOtherLuckData.
            myRankAllAdapter.setOnOpenLuckListener(new MyRankAllAdapter.OnOpenLuckListener() {
                @Override
                public void openLuckNum(int userId, int times) {
                    getOtherLuckData(userId, times);
                }
            });
            mMyRankAllRv.setAdapter(myRankAllAdapter);
            mMyRankEmptyLl.setVisibility(View.GONE);
        } else {
            mMyRankEmptyLl.setVisibility(View.VISIBLE);
        }

        // Uses the same rule as the home rank: below 1 shows 暂无排名, otherwise the number.
        if (myRankBean.getMyrank() < 1) {
            mMyRankPopTv.setText("我的排名：暂无排名");
        } else {
            mMyRankPopTv.setText(String.format("我的排名：%s", myRankBean.getMyrank()));
        }
        // The normal_gain resource is used as a format string with the gold value inserted as
        // text.
        mMyRankGoldTv.setText(String.format(getString(R.string.normal_gain), String.valueOf(myRankBean.getMygold())));
    }

    /**
     * Only uid is sent to the server. The times value is carried through to the panel header.
     */
    private void getOtherLuckData(int uid, final int times) {
        LoadingDailog progressDialog = DialogUtils.showProgressDialog(mActivity, getString(R.string.load_ing));
        OkNetUtils.<OtherLuckDetailBean>getBasePostRequest(mActivity, "http://api.example/index.php/Index/dbnumlog")
                .params("uid", uid)
                .execute(new NormalTypeCallback<OtherLuckDetailBean>(OtherLuckDetailBean.class) {
                    @Override
                    public void onSuccess(Response<OtherLuckDetailBean> response) {
                        progressDialog.dismiss();
                        OtherLuckDetailBean otherLuckDetail = response.body();
                        if (otherLuckDetail != null && otherLuckDetail.getStatus() == 1) {
                            showOtherLuck(otherLuckDetail, times);
                        }
                    }

                    @Override
                    public void onError(Response<OtherLuckDetailBean> response) {
                        super.onError(response);
                        ToastShort(getString(R.string.net_error));
                        progressDialog.dismiss();
                    }
                });

    }

    /**
     * Marks the luck panel open, inflates and binds it on first use, then sets the header and
     * list. The panel is opened from inside the rank panel, which is why isBack closes it before
     * the rank panel.
     */
    private void showOtherLuck(OtherLuckDetailBean otherLuckDetail, int times) {
        showPopOtherLuck = true;
        if (mOtherLuckView == null) {
            mOtherLuckView = mOtherLuckVs.inflate();
            mOtherLuckRv = mOtherLuckView.findViewById(R.id.other_luck_rv);
            View popView = mOtherLuckView.findViewById(R.id.other_luck_view);
            ImageView exitIv = mOtherLuckView.findViewById(R.id.other_luck_exit_iv);
            mOtherLuckRankTv = mOtherLuckView.findViewById(R.id.other_luck_rank_tv);
            mOtherLuckTabsLl = mOtherLuckView.findViewById(R.id.other_luck_tabs_ll);
            mOtherLuckEmpty = mOtherLuckView.findViewById(R.id.empty_ll);
            popView.setOnClickListener(this);
            exitIv.setOnClickListener(this);
            mOtherLuckRv.setLayoutManager(new LinearLayoutManager(mActivity));
        }

        // Example: times 5 renders as Ta的已抽次数（5次）.
        mOtherLuckRankTv.setText(String.format("Ta的已抽次数（%s次）", times));
        initOtherLuck(otherLuckDetail);
        mOtherLuckView.setVisibility(View.VISIBLE);
        animateUp(mOtherLuckView);
    }

    /**
     * The tab header, the list and the empty view switch together. With logs, the first two show;
     * with no logs or a null list, only the empty view shows.
     */
    private void initOtherLuck(OtherLuckDetailBean otherLuckDetail) {
        List<OtherLuckDetailBean.LogsBean> logs = otherLuckDetail.getLogs();
        if (logs != null && logs.size() > 0) {
            mOtherLuckTabsLl.setVisibility(View.VISIBLE);
            mOtherLuckRv.setVisibility(View.VISIBLE);
            mOtherLuckEmpty.setVisibility(View.GONE);
            mOtherLuckRv.setAdapter(new OtherLuckAdapter(mActivity, logs));
        } else {
            mOtherLuckTabsLl.setVisibility(View.GONE);
            mOtherLuckRv.setVisibility(View.GONE);
            mOtherLuckEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the static rules panel and sends no request. Its listeners are attached only on first
     * inflation.
     */
    private void showTreasureRule() {
        showPopRule = true;
        if (mTreasureRuleView == null) {
            mTreasureRuleView = mTreasureRuleVs.inflate();
            View view = mTreasureRuleView.findViewById(R.id.ts_rule_view);
            ImageView exitIv = mTreasureRuleView.findViewById(R.id.ts_rule_exit_iv);
            view.setOnClickListener(this);
            exitIv.setOnClickListener(this);
        }

        mTreasureRuleView.setVisibility(View.VISIBLE);
        animateUp(mTreasureRuleView);
    }

    /**
     * Loads the first page of join records for the given draw and resets paging to 1. The panel
     * opens only when the status is 1 and data is present. The loading dialog is dismissed in both
     * callbacks.
     */
    private void getJoinRecord(final int bid) {
        kJpage = 1;
        LoadingDailog progressDialog = DialogUtils.showProgressDialog(mActivity, getString(R.string.load_ing));
        OkNetUtils.<DuobaoJoinRecordBean>getBasePostRequest(mActivity, "http://api.example/index.php/Duobao/join_logs")
                .params("page", kJpage)
                .params("bid", bid)
                .execute(new NormalTypeCallback<DuobaoJoinRecordBean>(DuobaoJoinRecordBean.class) {

                    @Override
                    public void onSuccess(Response<DuobaoJoinRecordBean> response) {
                        DuobaoJoinRecordBean recordBean = response.body();
                        if (recordBean != null && recordBean.getStatus() == 1) {
                            DuobaoJoinRecordBean.DataBean dataBean = recordBean.getData();
                            if (dataBean != null) {
                                showKjRecord(dataBean, bid);
                            }
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Response<DuobaoJoinRecordBean> response) {
                        super.onError(response);
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Fetches the next page and raises the page number before the request. The page size is taken
     * as 10: a page with fewer rows, or an empty one, turns load-more off. For example, a third
     * page with 4 rows is appended and ends paging. Any call that ends in status other than 1 or
     * in an error lowers the page number again, so the next load-more asks for the same page. Both
     * paths finish the footer.
     */
    private void getMoreJoinRecord(final int bid) {
        kJpage++;
        OkNetUtils.<DuobaoJoinRecordBean>getBasePostRequest(mActivity, "http://api.example/index.php/Duobao/join_logs")
                .params("page", kJpage)
                .params("bid", bid)
                .execute(new NormalTypeCallback<DuobaoJoinRecordBean>(DuobaoJoinRecordBean.class) {

                    @Override
                    public void onSuccess(Response<DuobaoJoinRecordBean> response) {
                        DuobaoJoinRecordBean recordBean = response.body();
                        if (recordBean != null && recordBean.getStatus() == 1) {
                            DuobaoJoinRecordBean.DataBean dataBean = recordBean.getData();
                            if (dataBean != null) {
                                List<DuobaoJoinRecordBean.DataBean.LogsBean> logs = dataBean.getLogs();
                                if (logs != null && logs.size() > 0) {
                                    if (logs.size() < 10) {
                                        mKjRefreshView.setEnableLoadMore(false);
                                    }
                                    kjRecordAdapter.addList(logs);
                                } else {
                                    mKjRefreshView.setEnableLoadMore(false);
                                }
                            }
                        } else {
                            kJpage--;
                        }
                        mKjRefreshView.finishLoadMore();
                    }

                    @Override
                    public void onError(Response<DuobaoJoinRecordBean> response) {
                        super.onError(response);
                        kJpage--;
                        mKjRefreshView.finishLoadMore();
                    }
                });
    }

    /**
     * Marks the record panel open and, on first use, inflates it together with its nested
     * empty-view stub. Pull-to-refresh is disabled so only the load-more footer is active. The
     * load-more listener is set again on every call so it pages the draw id passed in.
     */
    private void showKjRecord(DuobaoJoinRecordBean.DataBean dataBean, final int bid) {
        showPopKjRecord = true;
        if (mKjRecordView == null) {
            mKjRecordView = mKjRecordVs.inflate();
            View view = mKjRecordView.findViewById(R.id.kj_record_view);
            ImageView exitIv = mKjRecordView.findViewById(R.id.kj_record_exit_iv);
            mKjRecordRv = mKjRecordView.findViewById(R.id.kj_record_rv);
            mKjRefreshView = mKjRecordView.findViewById(R.id.loadmore_layout);
            ViewStub viewStub = mKjRecordView.findViewById(R.id.empty_vs);
            mKjTitleTv = mKjRecordView.findViewById(R.id.kj_title_tv);
            mKjSubTitleTv = mKjRecordView.findViewById(R.id.kj_subtitle_tv);
            mKjEmptyView = viewStub.inflate();
            mKjRefreshView.setRefreshFooter(new ClassicsFooter(mActivity));
            mKjRefreshView.setEnableRefresh(false);
            view.setOnClickListener(this);
            exitIv.setOnClickListener(this);
            mKjRecordRv.setLayoutManager(new LinearLayoutManager(mActivity));
        }

        // The header shows the draw title, then the remaining and drawn counts separated by a bar.
        DuobaoJoinRecordBean.DataBean.DuoBao duobao = dataBean.getDuobao();
        if (duobao != null) {
            mKjTitleTv.setText(duobao.getTitle());
            mKjSubTitleTv.setText(String.format("剩余个数：%s | 已抽个数：%s", duobao.getCdcount(), duobao.getRealcount()));
        }

        mKjRefreshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getMoreJoinRecord(bid);
            }
        });

        // Builds the rows in a fixed order: the best-luck row flagged ismax, then the user's own
        // row flagged self 1, then the page rows. isExistMax tells the adapter whether the first
        // row is the best-luck row. For example, a best-luck row, an own row and 10 page rows make
        // 12 items, with load-more left on.
        List<DuobaoJoinRecordBean.DataBean.LogsBean> logs = dataBean.getLogs();
        List<DuobaoJoinRecordBean.DataBean.LogsBean> finalLogs = new ArrayList<>();
        DuobaoJoinRecordBean.DataBean.LogsBean maxLog = dataBean.getMax_log();
        boolean isExistMax = false;
        if (maxLog != null) {
            isExistMax = true;
            maxLog.setIsmax(true);
            finalLogs.add(maxLog);
        }

        DuobaoJoinRecordBean.DataBean.LogsBean mylog = dataBean.getMylog();
        if (mylog != null) {
            mylog.setSelf(1);
            finalLogs.add(mylog);
        }

        if (logs != null && logs.size() > 0) {
            finalLogs.addAll(logs);
        }

        if (finalLogs.size() > 0) {
            // Fewer than 10 page rows means there is no further page. The best-luck and own rows
            // are not counted. For example, 8 page rows plus both extra rows turns load-more off.
            if (logs == null || logs.size() < 10) {
                mKjRefreshView.setEnableLoadMore(false);
            } else {
                mKjRefreshView.setEnableLoadMore(true);
            }
            // A fresh adapter is installed for every first-page load. getMoreJoinRecord adds to
            // this adapter.
            kjRecordAdapter = new KjRecordAdapter(mActivity, finalLogs, isExistMax);
            mKjRecordRv.setAdapter(kjRecordAdapter);
            mKjEmptyView.setVisibility(View.GONE);
        } else {
            mKjEmptyView.setVisibility(View.VISIBLE);
        }

        mKjRecordView.setVisibility(View.VISIBLE);
        animateUp(mKjRecordView);
    }

    /**
     * Marks the task panel open. On first use it builds a two-tab pager holding the task-list
     * fragment and the record fragment, linked to the tab strip.
     */
    private void showRedTask() {
        showPopTask = true;
        if (mRedTaskView == null) {
            mRedTaskView = mRedTaskVs.inflate();
            View view = mRedTaskView.findViewById(R.id.red_task_view);
            ImageView exitIv = mRedTaskView.findViewById(R.id.red_task_exit_iv);
            SlidingBigTabLayout tabLayout = mRedTaskView.findViewById(R.id.tab_st);
            ViewPager viewPager = mRedTaskView.findViewById(R.id.red_task_vp);
            List<String> titles = new ArrayList<>();
            titles.add("任务列表");
            titles.add("获取记录");

            List<Fragment> fragments = new ArrayList<>();
            fragments.add(new RedTaskFragment());
            fragments.add(new RedTaskRecordFragment());
            // The child fragment manager nests the two tab fragments inside this fragment's
            // lifecycle.
            viewPager.setAdapter(new NormalVpAdapter(getChildFragmentManager(), titles, fragments));
            tabLayout.setViewPager(viewPager);

            view.setOnClickListener(this);
            exitIv.setOnClickListener(this);
        }

        mRedTaskView.setVisibility(View.VISIBLE);
        animateUp(mRedTaskView);
    }

    /**
     * The marquee flips only while the fragment is resumed, and onPause stops it.
     */
    @Override
    public void onResume() {
        super.onResume();
        mTipsMv.runFlipper();
    }

    @Override
    public void onPause() {
        super.onPause();
        mTipsMv.stopFlipper();
    }

    /**
     * Cancelling the countdown stops a finish from calling getRedDetail after the fragment is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Called by the red packet adapter with the tapped packet's id, which is sent as hid. The gold
     * refresh runs for any successful response, before the status check. Status 1 opens the reward
     * dialog with the amount and log id. Any other status shows the server's message as a toast.
     */
    @Override
    public void onInvite(int itemId) {
        LogUtil.e("hid===" + itemId);
        OkNetUtils.<HomeTopRedInviteBean>getBasePostRequest(mActivity, "http://api.example/index.php/Index/hongbao_chai")
                .params("hid", itemId)
                .execute(new NormalTypeCallback<HomeTopRedInviteBean>(HomeTopRedInviteBean.class) {
                    @Override
                    public void onSuccess(Response<HomeTopRedInviteBean> response) {
                        refreshGold();
                        HomeTopRedInviteBean inviteBean = response.body();
                        if (inviteBean != null) {
                            if (inviteBean.getStatus() == 1) {
                                new HomeRedRewardDialog(mActivity, inviteBean.getAmount(), inviteBean.getLogid()).createDialog().show();
                            } else {
                                ToastShort(inviteBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<HomeTopRedInviteBean> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Fetches the personal center data and writes the credits value into the gold text. Only a
     * response with status 1 and non-null data changes the text, and there is no onError override
     * here.
     */
    private void refreshGold() {
        OkNetUtils.<MineGoldBean>getBasePostRequest(mActivity, "http://api.example/index.php/Mycenter/mycenter")
                .execute(new NormalTypeCallback<MineGoldBean>(MineGoldBean.class) {
                    @Override
                    public void onSuccess(Response<MineGoldBean> response) {
                        MineGoldBean goldBean = response.body();
                        if (goldBean != null) {
                            if (goldBean.getStatus() == 1) {
                                MineGoldBean.DataBean data = goldBean.getData();
                                if (data != null) {
                                    mMyGoldTv.setText(String.valueOf(data.getCredits()));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Called by the draw list adapter and by initData for the highlighted row. It stores the draw
     * id, then switches between the open layout for status 0 and the finished layout for any other
     * status. Last, it loads the draw's detail.
     */
    @Override
    public void redClick(HomeBean.DataBean.DuobaoBean duobaoBean) {
        bid = duobaoBean.getBid();
        if (duobaoBean.getStatus() == 0) {
            // The flag is cleared before the pulse restarts, so the two scale listeners keep
            // handing off to each other.
            isAnimCancle = false;
            initHotAnim(mOpenRedRtv);
            mOpenRedRtv.setVisibility(View.VISIBLE);
            mShowRedIv.setImageResource(R.drawable.home_red_big);
            mRedBeginLl.setVisibility(View.VISIBLE);
            mRedFinishLl.setVisibility(View.GONE);
        } else {
            // The flag is set before the animation is cleared, so an end callback from the cleared
            // animation does not restart the loop.
            isAnimCancle = true;
            mOpenRedRtv.clearAnimation();
            mOpenRedRtv.setVisibility(View.GONE);
            mShowRedIv.setImageResource(R.drawable.home_red_finish);
            mRedBeginLl.setVisibility(View.GONE);
            mRedFinishLl.setVisibility(View.VISIBLE);
        }
        getRedDetail(duobaoBean.getBid());
    }

    /**
     * Handles one back press by closing at most one open panel, and returns false when it closed
     * one. It returns true only when no panel is open. For example, with the rank and luck panels
     * both open, the first press closes the luck panel, the second closes the rank panel and the
     * third returns true.
     */
    public boolean isBack() {
        if (showPopOtherLuck) {
            showPopOtherLuck = false;
            animateDown(mOtherLuckView);
            return false;
        } else if (showPopMyRank) {
            showPopMyRank = false;
            animateDown(mMyRankView);
            return false;
        } else if (showPopTask) {
            showPopTask = false;
            animateDown(mRedTaskView);
            return false;
        } else if (showPopRule) {
            showPopRule = false;
            animateDown(mTreasureRuleView);
            return false;
        } else if (showPopKjRecord) {
            showPopKjRecord = false;
            animateDown(mKjRecordView);
            return false;
        }
        return true;
    }

    /**
     * Loads one draw's detail and writes the issue number to both the open and finished layouts.
     * Status 0 fills the remaining count, the user's codes, the best-luck amount, the open count,
     * the button label and action, and the countdown. Status 2 fills the winner block. Other
     * statuses only update the issue number.
     */
    private void getRedDetail(int bid) {
        OkNetUtils.<RedDetailShowBean>getBasePostRequest(mActivity, "http://api.example/index.php/Index/duobao_detail")
                .params("bid", bid)
                .execute(new NormalTypeCallback<RedDetailShowBean>(RedDetailShowBean.class) {

                    @Override
                    public void onSuccess(Response<RedDetailShowBean> response) {
                        RedDetailShowBean detailShowBean = response.body();
                        if (detailShowBean != null && detailShowBean.getStatus() == 1) {
                            RedDetailShowBean.DataBean dataBean = detailShowBean.getData();
                            if (dataBean != null) {
                                RedDetailShowBean.DataBean.DuobaoBean duobao = dataBean.getDuobao();
                                if (duobao != null) {
                                    mRedNoRtv.setText(String.format("第%s期", duobao.getQihao()));
                                    mFinishRedNoRtv.setText(String.format("第%s期", duobao.getQihao()));
                                    if (duobao.getStatus() == 0) {
                                        mRedSurplusTv.setText(Html.fromHtml(String.format("红包剩余：<font color='#ffffff'>%s</font>个", duobao.getCdcount())));
                                        List<Integer> itemnos = duobao.getItemnos();
                                        // Cleared first so codes from a previously shown draw do
                                        // not stay when this draw's list is empty.
                                        mDbNumsTv.setText("");
                                        if (itemnos != null && itemnos.size() > 0) {
                                            StringBuilder stringBuilder = new StringBuilder();
                                            // Joins the codes with 、 between them and none after
                                            // the last. For example, [3, 7, 12] becomes 3、7、12.
                                            for (int i = 0; i < itemnos.size(); i++) {
                                                if (i < itemnos.size() - 1) {
                                                    stringBuilder.append(String.format("%s、", itemnos.get(i)));
                                                } else {
                                                    stringBuilder.append(String.valueOf(itemnos.get(i)));
                                                }
                                            }
                                            mDbNumsTv.setText(stringBuilder.toString());
                                        }
                                        mLuckTitleTv.setText(String.format("手气最佳得%s元", duobao.getGold()));
                                        mRedOpenNumTv.setText(String.format("可拆次数：%s", dataBean.getDuobao_num()));
                                        final int video_num = dataBean.getVideo_num();
                                        // The label depends on the counts. With no opens left and
                                        // no video opens it reads as an invite prompt. With no
                                        // opens left but video opens it reads as an ad prompt.
                                        // Otherwise it reads 拆开红包.
                                        if (dataBean.getDuobao_num() == 0) {
                                            if (dataBean.getVideo_num() == 0) {
                                                mOpenRedRtv.setText("次数已用完 邀请好友+1次");
                                            } else {
                                                mOpenRedRtv.setText("次数已用完 看广告+1次");
                                            }
                                        } else {
                                            mOpenRedRtv.setText("拆开红包");
                                        }

                                        // The listener is replaced on each detail load, so it uses
                                        // this response's counts. No opens and no video opens open
                                        // the invite page with the common parameters. No opens
                                        // with a running free countdown open the task panel. Every
                                        // other case tries to open: for example, 0 opens, 2 video
                                        // opens and no countdown calls openDuobaoRed.
                                        mOpenRedRtv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (video_num == 0 && dataBean.getDuobao_num() == 0) {
                                                    Utils.gotoNoHeaderWebActivity(mActivity, String.format("http://api.example/index.php/Invitenew/index?b=%s", HttpParamUtils.initCommonParam(mActivity)), false);
                                                } else if (dataBean.getDuobao_num() == 0 && dataBean.getFree_cdtime() > 0) {
                                                    showRedTask();
                                                } else {
                                                    openDuobaoRed(duobao.getBid(), duobao.getCdcount());
                                                }

                                            }
                                        });
                                        // A countdown starts only when a free open is pending.
                                        // Otherwise the countdown text is hidden.
                                        if (dataBean.getFree_cdtime() > 0) {
                                            initRedTime(dataBean.getFree_cdtime());
                                            mRedCdTimeTv.setVisibility(View.VISIBLE);
                                        } else {
                                            mRedCdTimeTv.setVisibility(View.GONE);
                                        }
                                    } else if (duobao.getStatus() == 2) {
                                        RedDetailShowBean.DataBean.DuobaoBeanUser duobaoUser = dataBean.getDuobao_user();
                                        if (duobaoUser != null) {
                                            // Self 1 shows the best-luck amount, and any other
                                            // value shows the not-won message. In both cases the
                                            // winner's avatar and totals are shown.
                                            if (duobaoUser.getSelf() == 1) {
                                                mFinishRewardStateTv.setText(String.format("最佳手气：￥%s", duobao.getGold()));
                                            } else {
                                                mFinishRewardStateTv.setText("很遗憾，未中奖");
                                            }
                                            GlideLoadUtils.getInstance().glideCircleHeader(mActivity, duobaoUser.getAvatar(), mRedWinnerIv, R.drawable.icon_default_gary);
                                            mRedWinnerDetailTv.setText(String.format("共抽：%s | 最佳夺宝码：%s", duobaoUser.getCount(), duobao.getBingo_no()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Asks the server to open one packet of the draw. Success refreshes gold and re-fetches the
     * draw detail. It also shows the result dialog, whose record link opens the join records for
     * the same draw. A remaining count of 1 before the open reloads the whole home payload. A
     * failure status shows the server message, and the loading dialog is dismissed in every
     * callback.
     */
    private void openDuobaoRed(int bid, final int cdCount) {
        final LoadingDailog progressDialog = DialogUtils.showProgressDialog(mActivity, getString(R.string.load_ing));
        OkNetUtils.<DuobaoOpenRedBean>getBasePostRequest(mActivity, "http://api.example/index.php/Duobao/duobao_hb")
                .params("bid", bid)
                .execute(new NormalTypeCallback<DuobaoOpenRedBean>(DuobaoOpenRedBean.class) {
                    @Override
                    public void onSuccess(Response<DuobaoOpenRedBean> response) {
                        DuobaoOpenRedBean redBean = response.body();
                        if (redBean != null) {
                            // The status here is read through getStauts, the accessor name this
                            // response model provides.
                            if (redBean.getStauts() == 1) {
                                refreshGold();
                                if (cdCount == 1) {
                                    getData();
                                } else {
                                    refreshGold();
                                }
                                getRedDetail(bid);
                                OpenRedDialog openRedDialog = new OpenRedDialog(mActivity, redBean);
                                openRedDialog.setOnOpenRecordListener(new OpenRedDialog.OnOpenRecordListener() {
                                    @Override
                                    public void openRecord() {
                                        getJoinRecord(bid);
                                    }
                                });
                                openRedDialog.createDialog().show();
                            } else {
                                ToastShort(redBean.getMsg());
                            }
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Response<DuobaoOpenRedBean> response) {
                        super.onError(response);
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Replaces any running countdown with a new one. cdTime is in seconds and is converted to
     * milliseconds, with a tick every second. For example, 90 gives 90000 ms, and each tick writes
     * the remaining time formatted by Utils.homeRedFormatTime.
     */
    private void initRedTime(long cdTime) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(cdTime * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mRedCdTimeTv.setText(String.format("%s后免费赠送一次", Utils.homeRedFormatTime(millisUntilFinished)));
            }

            @Override
            public void onFinish() {
                // Reads the bid field when the countdown ends, so it refreshes whichever draw is
                // selected at that moment.
                getRedDetail(bid);
            }
        };
        timer.start();
    }
}
