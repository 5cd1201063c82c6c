/*
 * Drives MainActivity's mine tab and the screens it opens (my gold, reward records, withdrawal
 * records) against the harness's local server, checking both the views and the server's request
 * log. mineTab starts the app with its permissions granted and selects the tab, leaving the
 * activity in main and the fragment's root view in tab for the test body to read. earn and post
 * write records straight to the server as user UID, so a test can change the server's data without
 * the UI and then check how the screens pick it up. assertOpened takes the next started intent off
 * the activity's queue, so each check has to come right after the click that started it, in the
 * same order.
 */
package com.miberen.bbdb;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.miberen.bbdb.activity.AboutAct;
import com.miberen.bbdb.activity.MainActivity;
import com.miberen.bbdb.activity.MyGoldActivity;
import com.miberen.bbdb.activity.RewardRecordActivity;
import com.miberen.bbdb.activity.SettingActivity;
import com.miberen.bbdb.activity.TxRecordActivity;
import com.miberen.bbdb.activity.WebActivity;
import com.miberen.bbdb.activity.WxLoginActivity;
import com.miberen.bbdb.dialog.GoldGzDialog;
import com.miberen.bbdb.listener.EventTypeInfo;
import com.miberen.bbdb.util.HttpParamUtils;
import com.miberen.bbdb.widget.recyclerviewutils.HeaderAndFooterRecyclerViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.Request;
import standin.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab, my gold, the reward and withdrawal records. */
public class MineTest extends AppHarness {
    /**
     * Sent as the "b" form field in every post and matched by count in the server log, so the
     * records written here belong to the same user the app shows.
     */
    private static final int UID = 10001; // the device's guest, the first user of a fresh server
    private MainActivity main;
    /**
     * Root view of the MineFragment, found by tag in mineTab; the tests keep reading it after the
     * login because the restarted MainActivity is never created here.
     */
    private View tab;

    @Test
    public void mineTabShowsTheProfileAndOpensItsRows() throws Exception {
        mineTab();
        // Two 1000-coin records, shown only once the login reloads the profile: 2000 today and
        // 0.20 in cash.
        earn(1000, 1000);
        // a guest: the invite row, the cash row and settings ask for a login
        assertEquals("点击登录", text(tab, R.id.invitecode_tv));
        assertEquals(View.GONE, tab.findViewById(R.id.copy_rtv).getVisibility());
        // As a guest, each of these three clicks starts WxLoginActivity, and each assertOpened
        // removes one intent before the next click.
        tab.findViewById(R.id.invitecode_tv).performClick();
        assertOpened(main, WxLoginActivity.class);
        tab.findViewById(R.id.all_gold_rl).performClick();
        assertOpened(main, WxLoginActivity.class);
        tab.findViewById(R.id.setting_iv).performClick();
        WxLoginActivity login = open(main, WxLoginActivity.class);
        tap(login.findViewById(R.id.wx_login_ll));
        // Gives the login's network round trip and its user event time to reach the tab before the
        // signed-in values are read.
        pass(2000);
        shadowOf(main).clearNextStartedActivities(); // the login's restart of MainActivity
        // signed in (EventUserInfo 1): the stored profile, then Mycenter
        assertEquals("微信用户0001", text(tab, R.id.nickname_tv));
        // Waits until the avatar image has been requested, so the profile has been fully applied
        // before its text fields are checked.
        waitFor(() -> server.log().contains("GET app.example/standin/avatar.png"));
        assertEquals("邀请码:110001", text(tab, R.id.invitecode_tv));
        assertEquals("2000", text(tab, R.id.today_gold_tv));
        assertEquals("0.20", text(tab, R.id.e_cash_tv));
        assertEquals("当前金币2000", text(tab, R.id.all_gold_tv));
        // One ad view has been added to the banner container.
        assertEquals(1, ((ViewGroup) tab.findViewById(R.id.banner_container)).getChildCount());
        tab.findViewById(R.id.copy_rtv).performClick();
        assertEquals("110001", clipboard());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // The group row also copies to the clipboard; the toast is checked only once, for the
        // invite code.
        tab.findViewById(R.id.group_rl).performClick();
        assertEquals("88886666", clipboard());
        tab.findViewById(R.id.setting_iv).performClick();
        assertOpened(main, SettingActivity.class);
        tab.findViewById(R.id.about_rl).performClick();
        assertOpened(main, AboutAct.class);
        tab.findViewById(R.id.today_gold_ll).performClick();
        assertOpened(main, MyGoldActivity.class);
        // Built from the same common parameters the app uses, so the expected URLs match the ones
        // the rows produce character for character.
        String b = HttpParamUtils.initCommonParam(app());
        // rows and urls are parallel arrays: clicking rows[i] must open a WebActivity whose "url"
        // extra equals urls[i].
        int[] rows = {R.id.all_gold_rl, R.id.game_town_rl, R.id.privacy_rl, R.id.user_rl};
        String[] urls = {"http://api.example/index.php/Cash/home101?b=" + b, "http://api.example/index.php/Task/town?b=" + b,
                "http://api.example/h5/ystk.html", "http://api.example/h5/fwxy.html"};
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(rows[i]).performClick();
            assertEquals(urls[i], assertOpened(main, WebActivity.class).getStringExtra("url"));
        }
    }

    @Test
    public void mineTabRefreshesOnPullAndEventsAndShowsItsCacheOffline() throws Exception {
        mineTab();
        earn(300);
        // The server already has 300 coins, but the tab shows them only after a reload: type 2
        // leaves it at 0, and types 3 and 1 both reload it.
        EventBus.getDefault().post(new EventTypeInfo(2));
        pass(200);
        assertEquals("0", text(tab, R.id.today_gold_tv)); // other types are not for this tab
        EventBus.getDefault().post(new EventTypeInfo(3));
        pass(200);
        assertEquals("300", text(tab, R.id.today_gold_tv));
        earn(200);
        EventBus.getDefault().post(new EventTypeInfo(1));
        pass(200);
        assertEquals("当前金币500", text(tab, R.id.all_gold_tv));
        earn(100);
        // The refresh header is found by its label, so whether it is shown tells whether a refresh
        // is still running.
        View refresh = tab.findViewById(R.id.refresh_view), header = byText(refresh, "正在刷新...");
        // The pull starts a reload, which picks up the 100 coins earned just before: 300 + 200 +
        // 100 = 600.
        Launcher.pull(refresh);
        assertTrue(header.isShown());
        pass(200);
        assertEquals("600", text(tab, R.id.today_gold_tv));
        assertFalse(header.isShown());
        // offline a pull still ends, and a new start shows the last answer (key_mine_data)
        server.setOffline(true);
        Launcher.pull(refresh);
        assertTrue(header.isShown());
        pass(200);
        assertFalse(header.isShown());
        // A new MainActivity started while offline can only fill the tab from the stored answer;
        // the invite row still asks for a login because this test never signed in.
        mineTab();
        assertEquals("600", text(tab, R.id.today_gold_tv));
        assertEquals("当前金币600", text(tab, R.id.all_gold_tv));
        assertEquals("点击登录", text(tab, R.id.invitecode_tv));
    }

    @Test
    public void myGoldShowsTheBalanceAndPagesItsHistory() throws Exception {
        mineTab();
        // Eleven records worth 1 to 11 coins, 66 in all; the history lists the newest first, ten
        // to a page.
        for (int i = 1; i <= 11; i++) {
            earn(i);
        }
        tab.findViewById(R.id.today_gold_ll).performClick();
        MyGoldActivity gold = open(main, MyGoldActivity.class);
        assertEquals("66", text(gold.getWindow().getDecorView(), R.id.my_gold_tv));
        RecyclerView list = gold.findViewById(R.id.record_rv);
        assertEquals(10, rows(list));
        assertRow(list, 0, "转盘额外奖励", "+11现金币");
        // Page 2 holds the one remaining record, the oldest, worth 1 coin.
        scrollToEnd(list);
        assertEquals(11, rows(list));
        assertRow(list, 10, "转盘额外奖励", "+1现金币");
        scrollToEnd(list); // an empty page 3 ends the list
        assertEquals("没有更多了", footer(list));
        scrollToEnd(list);
        // Three requests: pages 1, 2 and the empty page 3; the last scroll, after the list has
        // ended, sends none.
        assertEquals(3, count("Creditinfo/getCredits"));
        gold.findViewById(R.id.gz_rtv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GoldGzDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myGoldShowsEmptyAndRetriesAfterNetworkErrors() throws Exception {
        mineTab();
        tab.findViewById(R.id.today_gold_ll).performClick();
        MyGoldActivity gold = open(main, MyGoldActivity.class);
        // No records yet, so the screen shows its empty message.
        assertTrue(byText(gold.getWindow().getDecorView(), "暂无记录").isShown());
        for (int i = 1; i <= 11; i++) {
            earn(i);
        }
        server.setOffline(true);
        // The same tab opens a second MyGoldActivity while offline, so its first page fails and a
        // toast appears.
        tab.findViewById(R.id.today_gold_ll).performClick();
        gold = open(main, MyGoldActivity.class);
        assertEquals("网络连接失败，点击重试", ShadowToast.getTextOfLatestToast());
        server.setOffline(false);
        ((View) byText(gold.getWindow().getDecorView(), "网络异常，点击重试").getParent()).performClick();
        pass(500);
        RecyclerView list = gold.findViewById(R.id.record_rv);
        assertEquals(10, rows(list));
        server.setOffline(true);
        // Loading page 2 fails, and the footer turns into a retry prompt.
        scrollToEnd(list);
        assertEquals("网络异常，点击重试", footer(list));
        server.setOffline(false);
        tap(((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getFooterView());
        pass(500);
        assertEquals(11, rows(list)); // the same page 2 again
    }

    @Test
    public void rewardRecordsOpenFromTheHomeTabAndPage() throws Exception {
        // MainActivity opens on its home tab, where my_record_tv leads to the reward records.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        main = start(MainActivity.class);
        main.findViewById(R.id.my_record_tv).performClick();
        RewardRecordActivity records = open(main, RewardRecordActivity.class);
        assertTrue(byText(records.getWindow().getDecorView(), "暂无记录").isShown());
        // Twelve 1000-coin records give the user the 12000 coins the creditsExchangeCi post spends
        // on num 107.
        earn(1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000);
        post("Creditinfo/creditsExchangeCi", "num", "107");
        for (int win = 0; win < 11; win++) { // the only player of a period has the best luck and wins it
            for (int i = 0; i < 10; i++) {
                // The first round posts to bid 1 and the others to bids 4 to 13 (3 + win), ten
                // times each, so eleven periods are won.
                post("Duobao/duobao_hb", "bid", String.valueOf(win == 0 ? 1 : 3 + win));
            }
        }
        main.findViewById(R.id.my_record_tv).performClick();
        records = open(main, RewardRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.record_rv);
        assertEquals(10, rows(list));
        // Newest first: period 11 at row 0, and after one page scroll period 1 at row 10.
        assertRow(list, 0, "第11期 88现金币红包", "+88现金币");
        scrollToEnd(list);
        assertEquals(11, rows(list));
        assertRow(list, 10, "第1期 88现金币红包", "+88现金币");
    }

    @Test
    public void withdrawalRecordsOpenFromTheCashPageAndPage() throws Exception {
        // Signs in first, because the cash row sends a guest to the login screen instead of the
        // cash page.
        mineTab();
        tab.findViewById(R.id.setting_iv).performClick();
        tap(open(main, WxLoginActivity.class).findViewById(R.id.wx_login_ll));
        pass(2000);
        shadowOf(main).clearNextStartedActivities();
        // 7066 coins: seven records of 1000 and one of 66.
        earn(1000, 1000, 1000, 1000, 1000, 1000, 1000, 66);
        tab.findViewById(R.id.all_gold_rl).performClick();
        WebActivity page = open(main, WebActivity.class);
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // Even i pays out to WeChat and odd i to Alipay, so the amounts 0.01 to 0.11 alternate
        // between the two.
        for (int i = 0; i < 11; i++) { // the cash page's form, 0.01 to 0.11 yuan: 6600 of the 7066 gold
            String yuan = String.format("0.%02d", i + 1);
            assertEquals("提现 提现申请已提交：" + yuan + "元，到" + (i % 2 == 0 ? "微信" : "支付宝") + "，审核后到账",
                    Launcher.withdraw(web, yuan, i % 2 == 0 ? "微信" : "支付宝"));
        }
        // 0.01 + ... + 0.11 = 0.66 yuan leaves 466 coins, which the server caps at 0.04 yuan, so a
        // request for 0.05 is refused.
        assertEquals("提现 现金币不足，最多可提现0.04元", Launcher.withdraw(web, "0.05", "微信"));
        // Calls the page's bridge with action 1 and a class name, which opens that activity from
        // the WebActivity.
        js(page, "doAction", 1, "com.miberen.bbdb.activity.TxRecordActivity");
        settle();
        TxRecordActivity records = open(page, TxRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.record_rv);
        assertEquals(10, rows(list));
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Row 0 is the newest withdrawal, i = 10: 0.11 yuan, still pending, to WeChat; row 1 (i =
        // 9, 0.10) went to Alipay.
        assertEquals("0.11", text(first, R.id.tx_number_tv));
        assertEquals("未到账", text(first, R.id.tx_state_tv));
        assertEquals(R.drawable.tx_wchat, shadowOf(((ImageView) first.findViewById(R.id.item_pay_icom)).getDrawable()).getCreatedFromResId());
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(R.drawable.tx_ali, shadowOf(((ImageView) second.findViewById(R.id.item_pay_icom)).getDrawable()).getCreatedFromResId());
        scrollToEnd(list);
        assertEquals(11, rows(list));
        // Once page 2 has loaded, row 10 holds the oldest withdrawal, 0.01.
        assertEquals("0.01", text(list.findViewHolderForAdapterPosition(10).itemView, R.id.tx_number_tv));
    }

    /** MainActivity as the splash leaves it (permissions held, guest login), on its mine tab. */
    private void mineTab() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        main = start(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.bottomNavigatorView)).getChildAt(2).performClick();
        pass(300);
        tab = main.getSupportFragmentManager().findFragmentByTag("MineFragment").getView();
    }

    /** The user gains these coins (the turntable's extra reward), one record each. */
    private void earn(int... coins) throws Exception {
        for (int c : coins) {
            // Each value becomes one turntable extra-reward record of that many coins.
            post("Zhuanpan/additReward", "times", String.valueOf(c));
        }
    }

    /**
     * kv holds field names and values in alternating order; an odd count throws
     * ArrayIndexOutOfBoundsException at kv[i + 1].
     */
    private void post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("b", String.valueOf(UID));
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        // Runs synchronously on the app's OkGo client and closes the response without reading it,
        // so the record exists once this returns.
        OkGo.getOkHttpClient().newCall(new Request.Builder().url("http://api.example/index.php/" + path).post(form.build()).build())
                .execute().close();
    }

    private Intent assertOpened(Activity from, Class<?> cls) {
        // Removes the intent from the queue; if nothing was started it is null and the next line
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private <T extends Activity> T open(Activity from, Class<T> cls) {
        // Starts the activity with the intent the app created, so it receives the same extras,
        // then waits 500 ms for its first load.
        T activity = start(cls, assertOpened(from, cls));
        pass(500);
        return activity;
    }

    private long count(String path) {
        // Matches only log lines that end with the path and this user's uid, so requests from
        // other users are not counted.
        return server.log().stream().filter(l -> l.endsWith(path + " uid=" + UID)).count();
    }

    private String clipboard() {
        return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    private void scrollToEnd(RecyclerView list) {
        Launcher.scroll(list);
        pass(300);
    }

    private int rows(RecyclerView list) {
        // Waits first so that a page load that is still running is counted; the inner adapter's
        // count leaves out the header and footer.
        pass(300);
        return ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    private static String footer(RecyclerView list) {
        View footer = ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getFooterView();
        assertTrue(footer.isShown());
        return text(footer, R.id.widget_footer_text);
    }

    private static void assertRow(RecyclerView list, int position, String title, String gold) {
        // Returns null if that row is not laid out, which is why the tests scroll before they
        // check a late row.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(title, text(row, R.id.item_title_tv));
        assertEquals(gold, text(row, R.id.item_gold_tv));
    }
}
