/*
 * Robolectric tests drive WebActivity and the four-tab MainActivityCopy through the JavaScript
 * bridge their pages see as window.android. town starts the main screen with storage and phone
 * permissions granted and builds the town page URL; open then starts WebActivity through the same
 * utility the app uses, and the started intent is taken from the main screen's shadow. Page
 * effects are observed three ways: intents the screens start, JavaScript evaluated back into the
 * WebView, and request lines in the server log. Rewarded videos are advanced by moving the clock
 * past their five seconds, and Launcher supplies link clicks, downloads, file choosers, contacts
 * and picked images.
 */
package com.miberen.bbdb;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.miberen.bbdb.activity.IdiomGameActivity;
import com.miberen.bbdb.activity.MainActivity;
import com.miberen.bbdb.activity.MainActivityCopy;
import com.miberen.bbdb.activity.TxRecordActivity;
import com.miberen.bbdb.activity.WebActivity;
import com.miberen.bbdb.activity.WxLoginActivity;
import com.miberen.bbdb.dialog.DownloadDialog;
import com.miberen.bbdb.fragment.bottomfragment.GgkWebFragment;
import com.miberen.bbdb.util.HttpParamUtils;
import com.miberen.bbdb.util.PreferencesUtils;
import com.miberen.bbdb.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.Launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebActivity as Utils.gotoNoHeaderWebActivity opens it, and what its pages call on window.android. */
public class WebScreenTest extends AppHarness {
    /**
     * Set by town; open and next both read it, so town must run before them in a test.
     */
    private ActivityController<MainActivity> main;

    /** The main screen (guest login done); returns the town page's URL as the Mine tab opens it. */
    private String town() {
        // With both permissions granted the main screen needs no prompt and goes on to its start
        // requests.
        grant("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // The URL is rebuilt the way the Mine tab builds it, with the common parameter string
        // appended as b, so it can be compared with what the page loads.
        return "http://api.example/index.php/Task/town?b=" + HttpParamUtils.initCommonParam(main.get());
    }

    /** The page opened from the main screen. */
    private WebActivity open(String url, boolean header) {
        // The utility starts the page from the main screen; next takes that intent and start
        // builds the activity from it.
        Utils.gotoNoHeaderWebActivity(main.get(), url, header);
        WebActivity a = start(WebActivity.class, next());
        // The pause lets the page's rewarded video preload so later video calls play without
        // waiting for a load.
        pass(200); // its rewarded video preloads
        return a;
    }

    private static WebView web(Activity a) {
        // The WebView is looked up inside webLayout with SignTabTest's finder.
        return SignTabTest.web(a.findViewById(R.id.webLayout));
    }

    private static WebActivity.WebAppInterface js(Activity a) {
        // The bridge object is the one registered under the name android, the name page scripts
        // use.
        return (WebActivity.WebAppInterface) shadowOf(web(a)).getJavascriptInterface("android");
    }

    /**
     * Calls back into the page are seen only as the last evaluated script, so each check reads it
     * right after the action.
     */
    private static String lastJs(Activity a) {
        return shadowOf(web(a)).getLastEvaluatedJavascript();
    }

    /**
     * Each call removes the intent it returns, so null means nothing new was started since the
     * last call.
     */
    private Intent next() {
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void pageLoadsRoutesLinksDownloadsAndPicksAFile() throws Exception {
        String url = town();
        WebActivity a = open(url, false);
        WebView w = web(a);
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.header_ll).getVisibility());
        View loading = a.findViewById(R.id.loadgif_iv);
        assertTrue(loading.isShown());
        // Progress 100 hides the loading image; smaller values leave it shown.
        shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
        assertFalse(loading.isShown());

        WebActivity h = open("http://api.example/h5/fwxy.html", true);
        WebView hw = web(h);
        assertEquals(View.VISIBLE, h.findViewById(R.id.header_ll).getVisibility());
        shadowOf(hw).getWebChromeClient().onReceivedTitle(hw, "服务协议");
        assertEquals("服务协议", ((TextView) h.findViewById(R.id.title_tv)).getText().toString());
        // The page's alert is taken without a dialog, and its script goes on.
        boolean[] alerted = {false};
        // Returning true means the alert was handled without a dialog, and the confirm on the
        // result lets the page's script go on.
        assertTrue(shadowOf(hw).getWebChromeClient().onJsAlert(hw, hw.getUrl(), "已复制", new JsResult(r -> alerted[0] = true)));
        assertTrue(alerted[0]);

        // Links the page does not load itself go to the system.
        Launcher.link(w, "tel:10086");
        Intent i = next();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // A tel link is handed to the system as ACTION_VIEW with the same data.
        assertEquals("tel:10086", i.getDataString());
        Launcher.link(w, "mailto:kf@example.com?subject=提问");
        i = next();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        // A mailto link becomes ACTION_SEND with the address pulled out into the EXTRA_EMAIL
        // array.
        assertArrayEquals(new String[]{"kf@example.com"}, i.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Launcher.link(w, "intent://pay#Intent;scheme=alipays;package=com.example.pay;component=com.example.pay/.Pay;end");
        i = next();
        assertEquals("alipays://pay", i.getDataString());
        // An intent URI is parsed into its scheme and path, its component is cleared and BROWSABLE
        // is added, so the page cannot name an exact component to start.
        assertNull(i.getComponent());
        assertTrue(i.hasCategory(Intent.CATEGORY_BROWSABLE));
        Launcher.link(w, "http://api.example/static/show.mp4");
        assertEquals("video/*", next().getType());
        Launcher.link(w, "http://api.example/h5/ystk.html"); // an ordinary link loads in the page
        // An http link to a page starts nothing and is loaded in the same WebView.
        assertNull(next());
        assertEquals("http://api.example/h5/ystk.html", shadowOf(w).getLastLoadedUrl());

        // A download: the dialog, then OkDownload writes the file.
        Launcher.download(w, "http://api.example/download/app.apk");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DownloadDialog);
        // The dialog shows the file name taken from the last segment of the download URL.
        assertEquals("app.apk", ((TextView) d.findViewById(R.id.name)).getText().toString());
        d.findViewById(R.id.positive).performClick();
        pass(300);
        assertFalse(d.isShowing());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        // Polls at most 60 times 100 ms, six seconds, until the file exceeds 256 KiB, that is
        // 262144 bytes.
        for (int n = 0; n < 60 && apk.length() < 256 * 1024; n++) pass(100);
        assertTrue(apk.length() > 256 * 1024); // the whole package

        // The page's file input: the picker, and the picked image goes back to the page.
        Uri[][] picked = new Uri[1][];
        assertTrue(Launcher.choose(w, v -> picked[0] = v));
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // The picker is started for a result as a chooser that wraps an ACTION_PICK intent in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) r.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.png");
        Launcher.pick(a, r.intent, image);
        // The picked image's file Uri reaches the page's callback as a one-element array.
        assertArrayEquals(new Uri[]{Uri.fromFile(image)}, picked[0]);
    }

    @Test
    public void fileInputWithStorageRefusedIsAnsweredAndOpensTheGalleryWhenAllowedOnTheSecondAsk() throws Exception {
        // Started directly, without town, storage is not granted, so the file input first asks for
        // permission.
        WebActivity a = start(WebActivity.class, new Intent(app(), WebActivity.class).putExtra("url", "http://api.example/h5/act.html"));
        // Starting with an empty array lets assertNull prove the callback ran and was given null
        // rather than never called.
        Uri[][] picked = {new Uri[0]};
        assertTrue(Launcher.choose(web(a), v -> picked[0] = v));
        answer(a, shadowOf(a).getLastRequestedPermission(), false);
        answer(a, shadowOf(a).getLastRequestedPermission(), false); // asked once more, refused again: the page's input gets nothing
        assertNull(picked[0]);
        // After two refusals no gallery chooser was started.
        assertNull(picker(a));

        assertTrue(Launcher.choose(web(a), v -> picked[0] = v));
        answer(a, shadowOf(a).getLastRequestedPermission(), false);
        // A refusal followed by an allow on the second ask still opens the gallery.
        answer(a, shadowOf(a).getLastRequestedPermission(), true); // allowed on the second ask: the gallery opens
        ShadowActivity.IntentForResult r = picker(a);
        assertEquals(Intent.ACTION_PICK, ((Intent) r.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.png");
        Launcher.pick(a, r.intent, image);
        assertArrayEquals(new Uri[]{Uri.fromFile(image)}, picked[0]);
    }

    /** The gallery's chooser the screen started for a result, if any (the permission prompts start for a result too). */
    private static ShadowActivity.IntentForResult picker(Activity a) {
        // Drains every intent started for a result, skipping the permission prompts, and returns
        // the first chooser; the drained ones are gone for later calls.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(r.intent.getAction())) return r;
        }
        return null;
    }

    @Test
    public void pageActionsOpenScreensCopySaveShareAndRefresh() throws Exception {
        WebActivity a = open(town(), false);
        WebActivity.WebAppInterface js = js(a);
        // Action 1 takes a class name and starts that screen.
        js.doAction(1, TxRecordActivity.class.getName());
        assertEquals(TxRecordActivity.class.getName(), next().getComponent().getClassName());
        js.doAction(14, "http://api.example/h5/rule.html");
        Intent i = next();
        // Actions 14 and 18 append the common parameters as b; 14 also asks for the header, while
        // 18 marks the page as opened from the town page.
        assertTrue(i.getStringExtra("url").startsWith("http://api.example/h5/rule.html?b=10001_"));
        assertTrue(i.getBooleanExtra("showHeader", false));
        js.doAction(18, "http://api.example/h5/game.html");
        i = next();
        assertTrue(i.getStringExtra("url").startsWith("http://api.example/h5/game.html?b=10001_"));
        assertTrue(i.getBooleanExtra("town", false));
        js.doAction(20, "");
        assertEquals(IdiomGameActivity.class.getName(), next().getComponent().getClassName());
        // Action 24 takes JSON and opens its url unchanged.
        js.doAction(24, "{\"url\":\"http://api.example/h5/act.html\",\"islogin\":0}");
        assertEquals("http://api.example/h5/act.html", next().getStringExtra("url"));

        js.doAction(2, "88886666");
        // Action 2 puts the text on the clipboard and confirms with a toast.
        assertEquals("88886666", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        js.doAction(12, "http://api.example/static/poster.png");
        // Saving downloads the image first, so this waits up to 50 times 100 ms for the saved
        // toast.
        for (int n = 0; n < 50 && !"图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()); n++) pass(100);
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        // Exactly one file ends up in the bbdb folder under Pictures.
        assertEquals(1, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "bbdb").list().length);

        // Contacts go to the page as JSON.
        grant(Manifest.permission.READ_CONTACTS);
        Launcher.installContacts(); // the device's address book
        js.doAction(21, "");
        // Action 21 reads the installed address book and passes it to showContacts as a JSON array
        // of name and number objects in the order installed.
        assertEquals("javascript:showContacts('[{\"name\":\"张三\",\"number\":\"13800138000\"},"
                + "{\"name\":\"李四\",\"number\":\"13912345678\"},{\"name\":\"王五\",\"number\":\"057188886666\"}]')",
                lastJs(a));

        // A guest who shares is sent to the WeChat login.
        PreferencesUtils.putIntSp(a, "sp_guest", 1);
        js.doAction(15, "{\"shareimg\":\"http://api.example/static/share.png\",\"shareurl\":\"http://api.example/index.php/Invitenew/index\",\"sharetitle\":\"来夺宝\",\"sharecontent\":\"一起来\",\"sharetype\":1}");
        assertEquals(WxLoginActivity.class.getName(), next().getComponent().getClassName());
        pass(100);

        // Refresh: this page's script by URL suffix, and the gold of the other screens.
        js.doAction(33, "{\"js\":\"javascript:refreshTask()\",\"suffix\":\"Task/town\"}");
        // Action 33 carries a script and a URL suffix; here the town page receives the script.
        assertEquals("javascript:refreshTask()", lastJs(a));
        long refreshes = logCount("Mycenter/mycenter");
        js.doAction(27, "");
        pass(200);
        // Action 27 sends one more Mycenter/mycenter request, counted against the earlier total.
        assertEquals(refreshes + 1, logCount("Mycenter/mycenter"));

        // To a main tab.
        js.doAction(17, "");
        assertTrue(a.isFinishing());
        i = next();
        // Action 17 finishes the page and sends the main screen index 2, the Mine tab.
        assertEquals(2, i.getIntExtra("index", 0));
        main.newIntent(i);
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("MineFragment").isVisible());
    }

    @Test
    public void rewardsPlayTheVideoThenRequestAndCallThePageBack() throws Exception {
        WebActivity a = open(town(), false);
        WebActivity.WebAppInterface js = js(a);
        // Each row holds a call that starts a rewarded video, the request expected once after it
        // plays, or null for none, and the start of the script the page gets back.
        Object[][] videos = {
                {(Runnable) () -> js.extraReward(5), "Zhuanpan/additReward", "javascript:reover()"},
                {(Runnable) () -> js.energyInvite(2), "jsp/getbottle", "javascript:changeBot(1)"},
                {(Runnable) () -> js.openVidepAd(3, 0), "jsp/getnumber", "javascript:changeLuck(1)"},
                {(Runnable) () -> js.refreshCardNum(4), null, "javascript:refreshcard()"},
                {(Runnable) () -> js.openVidepAd(5, 0), "Wenda/getBeiCard", "javascript:jhGetbeinum('{\"status\":1,\"msg\":\"\",\"cardnum\":1}')"},
                {(Runnable) () -> js.refreshCardNum(7), "Wenda/getWendaCard", "javascript:jhGetanswer('{\"status\":1,"},
                {(Runnable) () -> js.answerRevive(12, 1), "Wenda/fuhuo", "javascript:jhrevive('{\"status\":1,\"msg\":\"复活成功\""},
                {(Runnable) () -> js.receiveQaLevel(2, 0), "wenda/bonus", "javascript:getreward()"},
                {(Runnable) () -> js.commonVideoAd(0, "http://api.service.example/index.php/Task/videoReward", "javascript:videoDone()"),
                        "Task/videoReward", "javascript:videoDone()"},
        };
        js.extraReward(5);
        pass(200);
        TTRewardVideoAd.skipVideo(); // a skipped video asks for no reward
        pass(5300);
        // A skipped video sends no reward request even after the full playing time.
        assertEquals(0, logCount("Zhuanpan/additReward"));
        for (Object[] v : videos) {
            ((Runnable) v[0]).run();
            pass(5300); // a video plays 5 s
            // Each reward endpoint is posted exactly once, with uid 10001, on the service host.
            if (v[1] != null) assertEquals((String) v[1], 1, logCount("POST api.service.example/index.php/" + v[1] + " uid=10001"));
            assertTrue(lastJs(a), lastJs(a).startsWith((String) v[2]));
        }
        // After the last video the toast shows the message from the bonus reply.
        assertEquals("获得20金币", ShadowToast.getTextOfLatestToast()); // wenda/bonus's msg

        // Prize popups: closing them tells the page.
        js.ttReward("{\"credit\":30,\"mycredit\":130}");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("+30现金币", ((TextView) d.findViewById(R.id.credit_tv)).getText().toString());
        d.findViewById(R.id.close_rtv).performClick();
        pass(100);
        // Closing the prize popup calls openbtn on the page.
        assertEquals("javascript:openbtn()", lastJs(a));

        // The quiz result, doubled by its own video.
        js.overQaGame("{\"logid\":\"88\",\"is_correct\":1,\"credit\":50,\"answer_title\":\"一石二鸟\",\"true_answer\":\"B\"}");
        pass(200);
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.open_advideo_rtv).performClick();
        pass(5300);
        // Watching the popup's video doubles the gold shown, 50 to 100, and sends one quesbei
        // request.
        assertEquals("100", ((TextView) d.findViewById(R.id.gold_tv)).getText().toString());
        assertEquals(1, logCount("wenda/quesbei uid=10001"));
        // The wait lets the popup's button accept a tap before continuing; continue then restarts
        // the page's timer.
        pass(3000);
        d.findViewById(R.id.continue_rtv).performClick();
        pass(100);
        assertEquals("javascript:Jhstarttime()", lastJs(a));

        // A fragment prize, doubled by its own video; closing it gives the page the new counts.
        js.fragReward("{\"status\":1,\"itemid\":9,\"type\":1,\"fraglist\":[{\"name\":\"福\",\"num\":1}],"
                + "\"wholelist\":[{\"num\":1,\"all\":4}],\"beishu\":2,\"number\":3,\"bottlenum\":2}");
        pass(200);
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.open_advideo_rtv).performClick();
        pass(5300);
        // The popup's video changes the multiplier to x2 and sends one endouble request.
        assertEquals("x2", ((TextView) d.findViewById(R.id.single_num_tv)).getText().toString());
        assertEquals(1, logCount("jsp/endouble uid=10001"));
        pass(3000);
        d.findViewById(R.id.timer_rtv).performClick();
        pass(100);
        // Closing the fragment popup gives the page the new counts through getDeshu.
        assertTrue(lastJs(a), lastJs(a).startsWith("javascript:getDeshu('{\"status\":1,"));
        float turn = d.findViewById(R.id.light_iv).getRotation();
        pass(500);
        // Equal rotation half a second apart shows the light's animation stopped with the popup.
        assertEquals(turn, d.findViewById(R.id.light_iv).getRotation(), 0f); // its light stops turning once closed
        // (the close buttons take one tap per half second)
        js.cardReward("{\"credit\":8,\"mycredit\":138}");
        d = ShadowDialog.getLatestDialog();
        assertEquals("卡片奖励", ((TextView) d.findViewById(R.id.title_tv)).getText().toString());
        d.findViewById(R.id.close_rtv).performClick();
        pass(100);
        // Closing the card popup calls closePop on the page.
        assertEquals("javascript:closePop()", lastJs(a));
    }

    @Test
    public void backFinishAndTheTownPage() throws Exception {
        String url = town();
        WebActivity townPage = open(url, false);
        // The stored game id is what the town page is told when that game closes.
        js(townPage).putGameId(7);
        js(townPage).doAction(18, "http://api.example/h5/game.html");
        WebActivity game = start(WebActivity.class, next());
        // Back from a game opened by the town page: the town page below is told which game.
        js(game).doAction(19, "");
        assertTrue(game.isFinishing());
        assertNull(next());
        // Action 19 in a game opened from the town page only closes it and calls jhGameBack with
        // the stored id on the town page below.
        assertEquals("javascript:jhGameBack(7)", lastJs(townPage));
        // On the town page itself it only closes.
        js(townPage).doAction(19, "");
        assertTrue(townPage.isFinishing());
        assertNull(next());
        // From another page it closes and opens the town page.
        WebActivity other = open("http://api.example/h5/act.html", false);
        js(other).doAction(19, "");
        assertTrue(other.isFinishing());
        // Action 19 on any other page closes it and opens the town page on the service host.
        assertTrue(next().getStringExtra("url").startsWith("http://api.service.example/index.php/Task/town?b=10001_"));

        WebActivity back = open("http://api.example/h5/act.html", false);
        // Marking each load finished gives the WebView a real history, so going back has a page to
        // return to.
        Launcher.loaded(web(back));
        Launcher.link(web(back), "http://api.example/h5/rule.html");
        Launcher.loaded(web(back));
        js(back).doAction(3, ""); // back in the page's history
        assertFalse(back.isFinishing());
        assertEquals("http://api.example/h5/act.html", web(back).getUrl());
        // With no history left, action 3 finishes the screen.
        js(back).doAction(3, ""); // no page history left: closes
        assertTrue(back.isFinishing());
        WebActivity close = open("http://api.example/h5/act.html", false);
        // Action 25 finishes the page at once.
        js(close).doAction(25, "");
        assertTrue(close.isFinishing());
    }

    @Test
    public void fourTabScreenFromAPageAndItsScratchCardTab() throws Exception {
        WebActivity page = open(town(), false);
        js(page).doAction(1, MainActivityCopy.class.getName());
        MainActivityCopy copy = start(MainActivityCopy.class, next());
        ((ViewGroup) copy.findViewById(R.id.bottomNavigatorView)).getChildAt(1).performClick();
        pass(200);
        // Tapping tab 1 on the copy screen shows the scratch card fragment, found by its tag.
        Fragment tab = copy.getSupportFragmentManager().findFragmentByTag("GgkWebFragment");
        assertTrue(tab.isVisible());
        WebView w = SignTabTest.web(tab.getView());
        assertTrue(shadowOf(w).getLastLoadedUrl().startsWith("http://api.example/index.php/guaka?b=10001_"));
        GgkWebFragment.WebAppInterface js = (GgkWebFragment.WebAppInterface) shadowOf(w).getJavascriptInterface("android");

        js.ttReward("{\"credit\":30,\"mycredit\":130}");
        ShadowDialog.getLatestDialog().findViewById(R.id.close_rtv).performClick();
        pass(100);
        // The scratch card tab's bridge shows the same popups and callbacks as WebActivity.
        assertEquals("javascript:openbtn()", shadowOf(w).getLastEvaluatedJavascript());
        js.cardReward("{\"credit\":8,\"mycredit\":138}");
        assertEquals("卡片奖励", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString());

        js.refreshCardNum(3);
        pass(200);
        TTRewardVideoAd.skipVideo(); // a skipped video asks for no reward
        pass(5300);
        // A skipped video on this tab also sends no reward request.
        assertEquals(0, logCount("jsp/getnumber"));
        js.refreshCardNum(3);
        pass(5300);
        assertEquals(1, logCount("POST api.example/index.php/jsp/getnumber uid=10001"));
        assertEquals("javascript:changeLuck(1)", shadowOf(w).getLastEvaluatedJavascript());
        js.commonVideoAd(0, "http://api.example/index.php/Task/videoReward", "javascript:videoDone()");
        pass(5300);
        assertEquals(1, logCount("Task/videoReward uid=10001"));
        assertEquals("javascript:videoDone()", shadowOf(w).getLastEvaluatedJavascript());
        // The page's turntable times, quiz log and level go with their requests.
        js.extraReward(5);
        pass(5300);
        assertEquals("javascript:reover()", shadowOf(w).getLastEvaluatedJavascript());
        js.answerRevive(12, 1);
        pass(5300);
        // The revive reply passes the quiz log id back to the page.
        assertTrue(shadowOf(w).getLastEvaluatedJavascript().contains("\"logid\":12"));
        js.receiveQaLevel(3, 0);
        pass(5300);
        // The level reward's toast shows the reply's message.
        assertEquals("获得30金币", ShadowToast.getTextOfLatestToast());

        js.doAction(1, TxRecordActivity.class.getName());
        assertEquals(TxRecordActivity.class.getName(), next().getComponent().getClassName());
        js.doAction(1, Utils.class.getName()); // not a screen: ignored
        // A class name that is not a screen starts nothing.
        assertNull(next());
        js.doAction(2, "G123");
        assertEquals("G123", ((ClipboardManager) copy.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        shadowOf(w).setCanGoBack(true);
        js.doAction(3, "");
        // With page history available action 3 calls goBack once instead of closing.
        assertEquals(1, shadowOf(w).getGoBackInvocations());
    }
}
