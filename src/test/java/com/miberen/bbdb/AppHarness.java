package com.miberen.bbdb;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.miberen.bbdb.util.HttpParamUtils;
import com.miberen.bbdb.util.PreferencesUtils;
import com.miberen.bbdb.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.Request;
import standin.Launcher;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh server stand-in, with the app as the manifest joins it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected StandInServer server;

    @Before
    public void startServer() {
        // Frames run only as the clock moves, so endless view animations do not hold the looper.
        ShadowChoreographer.setPaused(true);
        // Library singletons outlive a test: no event may reach an earlier test's screens, and the
        // file provider must read this test's storage roots.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until nothing is due and no request is in flight. */
    protected void settle() {
        int quiet = 0;
        long end = System.currentTimeMillis() + 15000;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = OkGo.getOkHttpClient().dispatcher().runningCallsCount() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            sleep(15);
        }
    }

    /** Lets the app's clock run on by the given time, settling the network as it goes. */
    protected void pass(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            settle();
        }
    }

    /** Waits, settling, until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            settle();
            sleep(20);
        }
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app(), cls));
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller.get();
    }

    /** The user answers the platform's permission prompt; the replies then arrive (a frame lets them through). */
    protected void answer(Activity a, PermissionsRequest request, boolean allow) {
        Launcher.answerPermissions(a, request, allow);
        pass(500);
    }

    protected void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /** A user's tap. The app's 500 ms double-tap guard (Utils.isTimeEnabled) reads the wall clock, so it is let run out first. */
    protected static boolean tap(View view) {
        ReflectionHelpers.setStaticField(Utils.class, "lastTimeMillis", 0L);
        return view.performClick();
    }

    /** A tap on a control that must be enabled for the user to reach it. */
    protected static void tapButton(View view) {
        assertTrue(view.isEnabled());
        tap(view);
    }

    protected static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    protected static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first text view under v that shows this text. */
    protected static TextView byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Calls the shown web view's JavaScript interface "android" as a page would. */
    protected static void js(Activity a, String name, Object... args) throws Exception {
        Object bridge = shadowOf(find(a.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("android");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** A guest of this device, as the main screen's guest login makes it; its uid stored as the app stores it. */
    protected static void login() throws Exception {
        String b = HttpParamUtils.initCommonParam(RuntimeEnvironment.getApplication());
        okhttp3.Response r = OkGo.getOkHttpClient().newCall(new Request.Builder().url("http://app-server.example/index.php/Login/guestlogin")
                .post(new FormBody.Builder().add("b", b).build()).build()).execute();
        JSONObject m = new JSONObject(r.body().string()).getJSONObject("member");
        PreferencesUtils.putIntSp(RuntimeEnvironment.getApplication(), "user_uid", m.getInt("uid"));
    }

    /** How many lines of the server's log hold this text. */
    protected long logCount(String line) {
        return server.log().stream().filter(l -> l.contains(line)).count();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
