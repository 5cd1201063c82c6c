package com.miberen.bbdb;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dorraro.basemodel.baseutils.ByteEncryptUtils;
import com.dorraro.basemodel.baseutils.CacheUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.miberen.bbdb.activity.IdiomGameActivity;
import com.miberen.bbdb.activity.MainActivity;
import com.miberen.bbdb.activity.RewardRecordActivity;
import com.miberen.bbdb.activity.WebActivity;
import com.miberen.bbdb.activity.WxLoginActivity;
import com.miberen.bbdb.dialog.HowEarnDialog;
import com.miberen.bbdb.fragment.bottomfragment.HomeFragment;
import com.miberen.bbdb.listener.EventTypeInfo;
import com.miberen.bbdb.model.HomeBean;
import com.miberen.bbdb.util.HttpParamUtils;
import com.miberen.bbdb.util.PreferencesUtils;
import com.miberen.bbdb.widget.recyclerviewutils.HeaderAndFooterRecyclerViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.Request;
import standin.Launcher;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (HomeFragment as MainActivity shows it) against the server stand-in. */
public class HomeTest extends AppHarness {
    private static final String API = "http://api.example/index.php/";
    private MainActivity main;
    private HomeFragment home;

    // --- helpers

    private void grantAll() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Starts the app's main screen (guest login, then Index/index) and finds its home tab. */
    private void open() {
        grantAll();
        main = start(MainActivity.class);
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        Launcher.show(main);
        pass(200);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T v(int id) {
        return (T) home.getView().findViewById(id);
    }

    private String text(int id) {
        return text(home.getView(), id);
    }

    /** A panel's root (the parent of its backdrop). */
    private View panel(int backdropId) {
        return (View) v(backdropId).getParent();
    }

    private View item(int listId, int position) {
        return item((RecyclerView) v(listId), position);
    }

    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int count(int listId) {
        return ((RecyclerView) v(listId)).getAdapter().getItemCount();
    }

    /** A user's tap, then the time a person takes before the next one. */
    private void tapped(View view) {
        assertTrue(tap(view));
        settle();
        pass(500);
    }

    private void back() {
        main.onBackPressed();
        pass(600);
    }

    /** A pull on the dashboard: the header shows until the load ends. */
    private void refresh() {
        View header = byText(v(R.id.refresh_view), "正在刷新...");
        Launcher.pull(v(R.id.refresh_view));
        assertTrue(header.isShown());
        settle();
        pass(200);
        assertFalse(header.isShown());
    }

    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    private int hits(String path) {
        int n = 0;
        for (String line : server.log()) {
            n += line.contains("/index.php/" + path + " ") || line.endsWith("/index.php/" + path) ? 1 : 0;
        }
        return n;
    }

    private int uid() {
        return PreferencesUtils.getIntSp(app(), "user_uid");
    }

    /** A request to the server made elsewhere (another device, a web page) by the user with this common parameter. */
    private static JsonObject call(String b, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("b", b);
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request req = new Request.Builder().url(API + path).post(form.build()).build();
        return JsonParser.parseString(OkGo.getOkHttpClient().newCall(req).execute().body().string()).getAsJsonObject();
    }

    private static JsonObject as(int uid, String path, String... kv) throws Exception {
        return call(uid + "_elsewhere__", path, kv);
    }

    /** Another device's guest. */
    private static int guest(String mid) throws Exception {
        return call("0_" + mid + "__", "Login/guestlogin").getAsJsonObject("member").get("uid").getAsInt();
    }

    private static void draw(int uid, int bid, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            as(uid, "Duobao/duobao_hb", "bid", String.valueOf(bid));
        }
    }

    private String credits(int uid) throws Exception {
        return as(uid, "Mycenter/mycenter").getAsJsonObject("data").get("credits").getAsString();
    }

    // --- the dashboard

    /** Index/index fills the dashboard; a pull refreshes it (rank, gold, cooling packet, winners, the won period); EventTypeInfo(3) reloads it. */
    @Test
    public void dashboardFillsFromServerAndRefreshes() throws Exception {
        open();
        assertEquals("暂无排名", text(R.id.myrank_num_tv));
        assertEquals("0", text(R.id.my_gold_tv));
        assertEquals(6, count(R.id.redpackage_rv));
        assertEquals(3, count(R.id.banner_rv));
        assertEquals(3, count(R.id.time_red_rv));
        assertEquals(View.VISIBLE, v(R.id.null_rank_tv).getVisibility());
        assertEquals(View.GONE, v(R.id.mv_rl).getVisibility());
        assertEquals("今日榜单排名最高拿10元现金", text(R.id.red_title_tv));

        // meanwhile the user opens packet 1 and takes all ten packets of period 1 elsewhere
        int uid = uid();
        as(uid, "Index/hongbao_chai", "hid", "1");
        as(uid, "wenda/bonus", "level", "70");
        as(uid, "Creditinfo/creditsExchangeCi", "num", "7");
        draw(uid, 1, 10);
        refresh();
        assertEquals("第1期", text(ShadowDialog.getLatestDialog(), R.id.winning_number_tv));
        assertEquals("1", text(R.id.myrank_num_tv));
        assertEquals(credits(uid), text(R.id.my_gold_tv));
        View cooling = item(R.id.redpackage_rv, 0);
        assertEquals(View.VISIBLE, cooling.findViewById(R.id.item_timer_cv).getVisibility());
        assertEquals(View.VISIBLE, cooling.findViewById(R.id.item_rush_pb).getVisibility());
        assertEquals(View.GONE, item(R.id.redpackage_rv, 1).findViewById(R.id.item_timer_cv).getVisibility());
        assertEquals(4, count(R.id.time_red_rv));
        assertEquals(1, count(R.id.rank_rv));
        assertEquals(View.VISIBLE, v(R.id.mv_rl).getVisibility());
        assertEquals(10, ((ViewGroup) v(R.id.tip_mv)).getChildCount());
        pass(3000); // the next winner slides up
        assertEquals(1, ((ViewFlipper) v(R.id.tip_mv)).getDisplayedChild());

        int loads = hits("Index/index");
        EventBus.getDefault().post(new EventTypeInfo(3));
        pass(200);
        assertEquals(loads + 1, hits("Index/index"));
    }

    /** The cached dashboard (key_home_data) shows at once and stays while the server cannot be reached (the rank panel toasts net_error); the next load replaces and caches it. */
    @Test
    public void cachedDashboardShowsFirstAndStaysWhileOffline() throws Exception {
        CacheUtils.putCacheJsonStr(app(), "key_home_data", "{\"status\":1,\"data\":{\"myrank\":7,\"mygold\":4321}}");
        int port = server.port();
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port)); // nothing answers there
        open();
        refresh();
        assertEquals(View.VISIBLE, v(R.id.content_rl).getVisibility());
        assertEquals("7", text(R.id.myrank_num_tv));
        assertEquals("4321", text(R.id.my_gold_tv));
        tapped(v(R.id.myrank_tv));
        assertEquals(main.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());

        server = StandInServer.start();
        refresh();
        assertEquals("暂无排名", text(R.id.myrank_num_tv));
        assertEquals("0", text(R.id.my_gold_tv));
        assertEquals(0, CacheUtils.getClassData(app(), "key_home_data", HomeBean.class).getData().getMygold());
    }

    // --- a small red packet

    /** A full packet opens (Index/hongbao_chai) into HomeRedRewardDialog, gold refreshed; it cools down and opens again; a refusal toasts msg. */
    @Test
    public void smallRedPacketOpensCoolsDownAndRefusalToasts() throws Exception {
        open();
        View tile = item(R.id.redpackage_rv, 0);
        tapped(tile);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals(text(first, R.id.amount_tv), text(R.id.my_gold_tv));
        assertEquals(View.VISIBLE, tile.findViewById(R.id.item_timer_cv).getVisibility());
        assertEquals("01:00", text(tile, R.id.item_timer_cv));

        // cooling down, a tap asks nothing; when the countdown ends the packet opens again
        tapped(tile);
        assertEquals(1, hits("Index/hongbao_chai"));
        server.advanceClock(60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, tile.findViewById(R.id.item_timer_cv).getVisibility());
        tapped(tile);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertEquals(credits(uid()), text(R.id.my_gold_tv));

        // packet 2 was opened elsewhere, so the server refuses this tap
        as(uid(), "Index/hongbao_chai", "hid", "2");
        tapped(item(R.id.redpackage_rv, 1));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("红包还在冷却中"));
        assertEquals(second, ShadowDialog.getLatestDialog());
    }

    /** The last tile invites friends: a guest goes to WeChat login, a WeChat user to the invite page. */
    @Test
    public void inviteTileSendsGuestToLoginAndUserToInvitePage() throws Exception {
        open();
        tapped(item(R.id.redpackage_rv, 5));
        assertEquals(WxLoginActivity.class.getName(), started().getComponent().getClassName());

        as(uid(), "Login/wechatlogin", "data", ByteEncryptUtils.encryptByteTask("{\"unionid\":\"u1\",\"nickName\":\"小明\"}"));
        refresh();
        tapped(item(R.id.redpackage_rv, 5));
        Intent web = started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.example/index.php/Invitenew/index?b=" + HttpParamUtils.initCommonParam(app()), web.getStringExtra("url"));
    }

    // --- a treasure period

    /** A chosen period's detail (Index/duobao_detail); a draw (Duobao/duobao_hb) opens OpenRedDialog, whose link shows the period's join records. */
    @Test
    public void treasureDrawOpensDialogAndRecords() throws Exception {
        open();
        assertEquals("手气最佳得88元", text(R.id.lucky_title_tv));
        tapped(item(R.id.time_red_rv, 1));
        assertEquals("第1期", text(R.id.red_no_rtv));
        assertEquals("手气最佳得188元", text(R.id.lucky_title_tv));
        assertEquals("红包剩余：20个", text(R.id.red_surplus_tv));
        assertEquals("可拆次数：3", text(R.id.red_open_num_tv));
        assertEquals("拆开红包", text(R.id.open_red_rtv));

        tapped(v(R.id.open_red_rtv));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("夺宝码：" + text(R.id.db_nums_tv), text(d, R.id.number_tv));
        assertEquals("现金币：" + text(R.id.my_gold_tv), text(d, R.id.gold_tv));
        assertEquals("可拆次数：2", text(R.id.red_open_num_tv));
        assertEquals("红包剩余：19个", text(R.id.red_surplus_tv));

        tapped(d.findViewById(R.id.search_record_tv));
        assertFalse(d.isShowing());
        View records = panel(R.id.kj_record_view);
        assertEquals(View.VISIBLE, records.getVisibility());
        assertEquals("第1期 188现金币红包", text(records, R.id.kj_title_tv));
        assertEquals("剩余个数：19 | 已抽个数：1", text(records, R.id.kj_subtitle_tv));
        RecyclerView rows = records.findViewById(R.id.kj_record_rv);
        assertEquals(3, rows.getAdapter().getItemCount()); // best luck, mine, the page
        assertEquals(View.VISIBLE, item(rows, 0).findViewById(R.id.item_max_tv).getVisibility());
        assertEquals(View.VISIBLE, item(rows, 1).findViewById(R.id.item_self_tv).getVisibility());
        back(); // a period with no draws: its empty view covers the rows seen before
        tapped(item(R.id.time_red_rv, 2));
        tapped(v(R.id.doing_kj_record_tv));
        View empty = (View) byText(records, "暂无记录").getParent();
        assertTrue(empty.isShown() && empty.isOpaque());
    }

    /** Join records come 10 a page; load-more appends the next page and a short page ends it. */
    @Test
    public void joinRecordsLoadFurtherPages() throws Exception {
        for (int i = 0; i < 4; i++) {
            draw(guest("other" + i), 2, 3);
        }
        open();
        tapped(item(R.id.time_red_rv, 1));
        tapped(v(R.id.doing_kj_record_tv));
        View records = panel(R.id.kj_record_view);
        RecyclerView rows = records.findViewById(R.id.kj_record_rv);
        assertEquals(11, rows.getAdapter().getItemCount()); // best luck and 10 of 12
        Launcher.scroll(rows);
        settle();
        pass(200);
        assertEquals(13, rows.getAdapter().getItemCount());
        Launcher.scroll(rows); // a short page ended the load-more
        settle();
        assertEquals(2, hits("Duobao/join_logs"));
    }

    /** Out of draws: a refused draw toasts msg; with the free-draw countdown running the button opens the task panel, its end brings the free draw; with no videos left it opens the invite page. */
    @Test
    public void outOfDrawsBranches() throws Exception {
        open();
        int uid = uid();
        draw(uid, 3, 3);
        tapped(v(R.id.open_red_rtv));
        assertEquals("次数已用完，看广告可+1次", ShadowToast.getTextOfLatestToast());

        server.advanceClock(1790);
        tapped(item(R.id.time_red_rv, 2));
        assertEquals("次数已用完 看广告+1次", text(R.id.open_red_rtv));
        assertTrue(text(R.id.red_cdtime_tv).matches("00:00:(10|0\\d)后免费赠送一次"));
        tapped(v(R.id.open_red_rtv));
        assertEquals(View.VISIBLE, panel(R.id.red_task_view).getVisibility());
        back();
        assertEquals(View.GONE, panel(R.id.red_task_view).getVisibility());

        server.advanceClock(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        pass(300);
        assertEquals("可拆次数：1", text(R.id.red_open_num_tv));
        assertEquals(View.GONE, v(R.id.red_cdtime_tv).getVisibility());

        for (int i = 0; i < 5; i++) {
            as(uid, "Duobao/adfun");
        }
        draw(uid, 3, 6);
        tapped(item(R.id.time_red_rv, 2));
        assertEquals("次数已用完 邀请好友+1次", text(R.id.open_red_rtv));
        tapped(v(R.id.open_red_rtv));
        assertEquals(API + "Invitenew/index?b=" + HttpParamUtils.initCommonParam(app()), started().getStringExtra("url"));
    }

    // --- the rank panel

    /** The rank panel (Index/ranklist) with its rewards and today's drawers; a row opens that user's draws (Index/dbnumlog); back closes the panels one at a time. */
    @Test
    public void rankPanelAndAnotherUsersDraws() throws Exception {
        open();
        tapped(v(R.id.myrank_tv));
        View rank = panel(R.id.myrank_view);
        assertEquals("我的排名：暂无排名", text(rank, R.id.my_rank_tv));
        assertEquals(5, ((RecyclerView) rank.findViewById(R.id.my_rank_reward_rv)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rank.findViewById(R.id.empty_ll).getVisibility());
        tapped(rank.findViewById(R.id.myrank_exit_iv));
        assertEquals(View.GONE, rank.getVisibility());

        draw(guest("other"), 1, 3);
        draw(uid(), 1, 1);
        tapped(v(R.id.myrank_tv));
        assertEquals(View.VISIBLE, rank.getVisibility());
        assertEquals("我的排名：2", text(rank, R.id.my_rank_tv));
        assertEquals("当前收益：" + credits(uid()) + "现金币", text(rank, R.id.my_gold_tv));
        RecyclerView all = rank.findViewById(R.id.my_rank_all_rv);
        assertEquals(2, all.getAdapter().getItemCount());
        assertEquals(View.GONE, rank.findViewById(R.id.empty_ll).getVisibility());

        tapped(item(all, 0).findViewById(R.id.item_look_rtv));
        View other = panel(R.id.other_luck_view);
        assertEquals("Ta的已抽次数（3次）", text(other, R.id.other_luck_rank_tv));
        RecyclerView draws = other.findViewById(R.id.other_luck_rv);
        assertEquals(1, draws.getAdapter().getItemCount());
        assertEquals("第1期 88现金币红包", text(item(draws, 0), R.id.item_type_tv));
        assertEquals("3", text(item(draws, 0), R.id.item_times_tv));

        back();
        assertEquals(View.GONE, other.getVisibility());
        assertEquals(View.VISIBLE, rank.getVisibility());
        back();
        assertEquals(View.GONE, rank.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // --- rules, how to earn, games, records

    /** The rules panel (back closes it before the exit toast), HowEarnDialog, the game banner and grid through CommonClickUtils, the reward-record link. */
    @Test
    public void rulesHowToEarnGamesAndRecordLink() throws Exception {
        open();
        tapped(v(R.id.ts_rule_tv));
        View rules = panel(R.id.ts_rule_view);
        assertEquals(View.VISIBLE, rules.getVisibility());
        back();
        assertEquals(View.GONE, rules.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
        back();
        assertEquals(main.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());

        tapped(v(R.id.how_earn_tv));
        assertTrue(ShadowDialog.getLatestDialog() instanceof HowEarnDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        tapped(v(R.id.game_banner_iv));
        assertEquals(IdiomGameActivity.class.getName(), started().getComponent().getClassName());
        tapped(item(R.id.banner_rv, 1));
        assertEquals(API + "Task/town?b=" + HttpParamUtils.initCommonParam(app()), started().getStringExtra("url"));
        tapped(v(R.id.my_record_tv));
        assertEquals(RewardRecordActivity.class.getName(), started().getComponent().getClassName());
    }

    // --- the red-task panel

    /** The task panel's two tabs; a gold exchange (GoldExchangeDialog → Creditinfo/creditsExchangeCi) and a video (Duobao/adfun) add draws that home and the record tab show; other tasks go through CommonClickUtils. */
    @Test
    public void redTaskPanelExchangeVideoAndRecords() throws Exception {
        open();
        as(uid(), "wenda/bonus", "level", "30");
        tapped(v(R.id.add_taskcount_tv));
        ViewGroup tabs = v(R.id.tab_st);
        assertEquals("任务列表", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("获取记录", ((TextView) tabs.getChildAt(1)).getText().toString());
        RecyclerView tasks = v(R.id.red_task_rv);
        assertEquals(3, tasks.getAdapter().getItemCount());

        tapped(item(tasks, 1).findViewById(R.id.item_doing_tv));
        Dialog exchange = ShadowDialog.getLatestDialog();
        assertEquals("300", text(exchange, R.id.gold_tv));
        assertEquals("1/3", text(exchange, R.id.scale_tv));
        tapped(exchange.findViewById(R.id.add_tv));
        assertEquals("2/3", text(exchange, R.id.scale_tv));
        tapped(exchange.findViewById(R.id.exchange_rtv));
        assertFalse(exchange.isShowing());
        assertEquals("可拆次数：5", text(R.id.red_open_num_tv));
        assertEquals("100", text(R.id.my_gold_tv));

        tapped(item(tasks, 0).findViewById(R.id.item_doing_tv));
        pass(5000); // the video
        assertEquals(1, hits("Duobao/adfun"));
        assertEquals("可拆次数：6", text(R.id.red_open_num_tv));
        assertEquals("4", text(item(tasks, 0), R.id.item_count_rtv));

        tapped(item(tasks, 2).findViewById(R.id.item_doing_tv));
        assertEquals(API + "Invitenew/index?b=" + HttpParamUtils.initCommonParam(app()), started().getStringExtra("url"));

        tapped(tabs.getChildAt(1));
        RecyclerView records = v(R.id.task_record_rv);
        assertEquals(3, ((HeaderAndFooterRecyclerViewAdapter) records.getAdapter()).getInnerAdapter().getItemCount());
        assertEquals("看视频", text(item(records, 0), R.id.item_type_tv));
        assertEquals("2", text(item(records, 1), R.id.item_times_tv));
    }

    /** A video skipped before its end adds no draw; the next one, watched to its end, adds one. */
    @Test
    public void skippedTaskVideoAddsNoDraw() throws Exception {
        open();
        tapped(v(R.id.add_taskcount_tv));
        RecyclerView tasks = v(R.id.red_task_rv);
        tapped(item(tasks, 0).findViewById(R.id.item_doing_tv));
        pass(2000);
        TTRewardVideoAd.skipVideo();
        pass(5000);
        assertEquals(0, hits("Duobao/adfun"));
        assertEquals("可拆次数：3", text(R.id.red_open_num_tv));
        tapped(item(tasks, 0).findViewById(R.id.item_doing_tv));
        pass(5000);
        assertEquals(1, hits("Duobao/adfun"));
        assertEquals("可拆次数：4", text(R.id.red_open_num_tv));
    }

    /** A refused exchange toasts the server's msg and leaves the dialog open. */
    @Test
    public void goldExchangeRefusalToastsMsg() throws Exception {
        open();
        tapped(v(R.id.add_taskcount_tv));
        tapped(item((RecyclerView) v(R.id.red_task_rv), 1).findViewById(R.id.item_doing_tv));
        Dialog exchange = ShadowDialog.getLatestDialog();
        tapped(exchange.findViewById(R.id.exchange_rtv));
        assertEquals("金币不足，兑换1次需要100金币", ShadowToast.getTextOfLatestToast());
        assertTrue(exchange.isShowing());
    }

    /** The record tab pages through Creditinfo/getDuoDaoCi: scrolling to the end loads page 2 of the same list. */
    @Test
    public void drawRecordsLoadTheNextPageOfTheSameList() throws Exception {
        open();
        int uid = uid();
        for (int i = 0; i < 5; i++) {
            as(uid, "Duobao/adfun");
        }
        as(uid, "wenda/bonus", "level", "60");
        for (int i = 0; i < 6; i++) {
            as(uid, "Creditinfo/creditsExchangeCi", "num", "1");
        }
        tapped(v(R.id.add_taskcount_tv));
        tapped(((ViewGroup) v(R.id.tab_st)).getChildAt(1));
        RecyclerView records = v(R.id.task_record_rv);
        RecyclerView.Adapter inner = ((HeaderAndFooterRecyclerViewAdapter) records.getAdapter()).getInnerAdapter();
        assertEquals(10, inner.getItemCount());
        Launcher.scroll(records);
        settle();
        pass(200);
        assertEquals(12, inner.getItemCount());
        assertEquals(0, hits("Creditinfo/getCashInfo"));
        records.scrollToPosition(11);
        pass(200);
        assertEquals("新人奖励", text(item(records, 11), R.id.item_type_tv));
        Launcher.scroll(records); // page 3 is empty: the end
        pass(200);
        EventBus.getDefault().post(new EventTypeInfo(3)); // as after an exchange: the list reloads
        pass(200);
        assertEquals(10, inner.getItemCount());
        Launcher.scroll(records);
        pass(200);
        assertEquals(12, inner.getItemCount());
    }
}
