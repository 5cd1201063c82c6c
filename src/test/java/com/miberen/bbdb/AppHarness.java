package com.miberen.bbdb;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import android.support.v4.content.FileProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.concurrent.Callable;

import standin.StandInServer;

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

    protected void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
