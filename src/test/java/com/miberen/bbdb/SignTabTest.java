/*
 * Checks MainActivity's sign tab: its WebView page loaded in SignWebFragment, the daily reward
 * popup shown on entering the tab, and the page's calls into the JavaScript interface the fragment
 * registers as "android". signTab grants the permissions, sets up the activity through a
 * controller the test keeps for a later pause and resume, selects the tab and waits for the popup.
 * web finds the page's WebView inside the fragment view, and logCount counts matching lines in the
 * server log to tell which reward requests were actually sent.
 */
package com.miberen.bbdb;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.miberen.bbdb.activity.MainActivity;
import com.miberen.bbdb.activity.TxRecordActivity;
import com.miberen.bbdb.activity.WebActivity;
import com.miberen.bbdb.dialog.RedTimeDialog;
import com.miberen.bbdb.dialog.SignRewardDialog;
import com.miberen.bbdb.fragment.bottomfragment.SignWebFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign tab of MainActivity, its reward popup and the page's calls on window.android. */
public class SignTabTest extends AppHarness {

    /**
     * Depth-first: returns the first WebView found under v, or null if there is none.
     */
    static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    private MainActivity signTab(ActivityController<MainActivity> c) throws Exception {
        grant("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        c.setup();
        settle();
        MainActivity m = c.get();
        ((ViewGroup) m.findViewById(R.id.bottomNavigatorView)).getChildAt(1).performClick();
        // Waits at most 5 s (50 passes of 100 ms) and stops as soon as the popup's dialog exists.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) pass(100);
        pass(200); // the popup's ads load
        return m;
    }

    @Test
    public void signPageLoadsAndItsPopupDoublesTheGold() throws Exception {
        // The controller is kept so the test can pause and resume the same activity later on.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        MainActivity m = signTab(c);
        WebView w = web(m.getSupportFragmentManager().findFragmentByTag("SignWebFragment").getView());
        // The page URL carries the common "b" parameter, which starts with the user id 10001.
        assertTrue(shadowOf(w).getLastLoadedUrl().startsWith("http://api.tasks.example/index.php/Task/taskSign?b=10001_"));
        // The WebView sits inside a SmartRefreshLayout, which is what the pull below acts on.
        assertTrue(w.getParent() instanceof SmartRefreshLayout);

        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof SignRewardDialog);
        TextView gold = d.findViewById(R.id.gold_tv);
        // Watching the video raises the popup's gold from 10 to 20 and sends exactly one
        // reward_double request.
        assertEquals("10", gold.getText().toString());
        d.findViewById(R.id.open_advideo_rtv).performClick();
        pass(5300); // the video plays 5 s
        assertEquals("20", gold.getText().toString());
        assertEquals(1, logCount("POST api.example/index.php/bu/reward_double uid=10001"));

        // Closing it (after its countdown) refreshes the page and the gold on the home tab.
        pass(3000);
        d.findViewById(R.id.continue_rtv).performClick();
        pass(300);
        assertFalse(d.isShowing());
        // Closing the popup reloads the page once and sets the home tab's gold to the doubled 20.
        assertEquals(1, shadowOf(w).getReloadInvocations());
        assertEquals("20", ((TextView) m.findViewById(R.id.my_gold_tv)).getText().toString());

        Launcher.loaded(w); // the page's loading view goes
        Launcher.pull((View) w.getParent());
        pass(100);
        // A pull does not reload the WebView; it runs the page's loadPage() script.
        assertEquals("javascript:loadPage()", shadowOf(w).getLastEvaluatedJavascript());

        // Back in the app on this tab: asked again, but today's reward is taken, so no second popup.
        c.pause().resume();
        pass(300);
        // Two popup requests, one when the tab opened and one on resume; only the first popup was
        // ever shown.
        assertEquals(2, logCount("Task/popup uid=10001"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pageCallsOnTheBridge() throws Exception {
        MainActivity m = signTab(Robolectric.buildActivity(MainActivity.class));
        WebView w = web(m.getSupportFragmentManager().findFragmentByTag("SignWebFragment").getView());
        SignWebFragment.WebAppInterface js = (SignWebFragment.WebAppInterface) shadowOf(w).getJavascriptInterface("android");

        // Action 2 copies its argument to the clipboard and shows a toast.
        js.doAction(2, "INV123");
        assertEquals("INV123", ((ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // Action 27 opens RedTimeDialog with "90"; action 32 opens the sign reward dialog with the
        // gold from its JSON.
        js.doAction(27, "90");
        assertTrue(ShadowDialog.getLatestDialog() instanceof RedTimeDialog);
        js.doAction(32, "{\"status\":1,\"gold\":30,\"signTimes\":3,\"signTips\":\"明天再来\"}");
        assertEquals("30", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gold_tv)).getText().toString());

        // With islogin 1 the URL gets the b parameter, and paramstr is appended after it.
        js.doAction(24, "{\"url\":\"http://api.example/h5/act.html\",\"islogin\":1,\"paramstr\":\"&id=5\"}");
        Intent web = shadowOf(m).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").matches("http://api.example/h5/act.html\\?b=10001_.*&id=5"));
        // Action 1 starts the activity named by its argument.
        js.doAction(1, TxRecordActivity.class.getName());
        assertEquals(TxRecordActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        js.commonVideoAd(0, "http://api.tasks.example/index.php/Task/videoReward", "javascript:videoDone()");
        pass(200);
        TTRewardVideoAd.skipVideo(); // a skipped video asks for no reward
        pass(5300);
        // The skipped video sends no request to its reward URL.
        assertEquals(0, logCount("Task/videoReward"));
        // A rewarded video, then the page's callback URL, then its script (and the page reloads).
        js.commonVideoAd(0, "http://api.tasks.example/index.php/Task/videoReward", "javascript:videoDone()");
        pass(5300);
        // A rewarded video posts to the callback URL, then runs the script and reloads the page.
        assertEquals(1, logCount("POST api.tasks.example/index.php/Task/videoReward uid=10001"));
        assertEquals("javascript:videoDone()", shadowOf(w).getLastEvaluatedJavascript());
        assertEquals(1, shadowOf(w).getReloadInvocations());
        // Without a callback URL only the script runs.
        js.commonVideoAd(0, "", "javascript:noUrl()");
        pass(5300);
        assertEquals("javascript:noUrl()", shadowOf(w).getLastEvaluatedJavascript());
        // Still one request: an empty URL sends nothing, and only the script runs.
        assertEquals(1, logCount("Task/videoReward"));

        // Action 34 with "2" switches to the third tab, so MineFragment is shown and the sign page
        // is hidden.
        js.doAction(34, "2");
        assertTrue(m.getSupportFragmentManager().findFragmentByTag("MineFragment").isVisible());
        assertFalse(m.getSupportFragmentManager().findFragmentByTag("SignWebFragment").isVisible());
    }
}
