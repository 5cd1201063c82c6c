/*
 * Robolectric tests walk the app's start from the manifest's launcher entry: the consent dialog on
 * first launch, the splash that hands over to the main screen, tab switching and back-to-exit, and
 * the permission prompt that gates the guest login. launch resolves the launcher class through the
 * package manager, open builds and resumes it and then lets queued replies run, and follow opens
 * whatever the previous activity started, so each test chains splash to main the way the system
 * would. Preferences and the server log persist across launches within one test, which is how a
 * second launch sees consent already given and how request order is checked.
 */
package com.miberen.bbdb;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.miberen.bbdb.activity.MainActivity;
import com.miberen.bbdb.dialog.AuthPermissionsDialog;
import com.miberen.bbdb.dialog.PrivacyDialog;
import com.miberen.bbdb.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start from the manifest's launcher activity, the main screen, permissions and guest login. */
public class StartTest extends AppHarness {

    /** Starts the activity the manifest names for MAIN/LAUNCHER. */
    private ActivityController<? extends Activity> launch() throws Exception {
        // Limiting the intent to the app's own package makes resolveActivity pick this app's
        // launcher entry rather than any other installed one.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // The launcher class is read from the manifest, so a change of launcher activity needs no
        // change here; with no match resolveActivity returns null and this line throws.
        return open(intent, app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    /** Starts the activity that this one started, as the system would. */
    private ActivityController<? extends Activity> follow(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so following the same activity
        // twice yields the next recorded start, or fails the assertion when there is none.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        // The class comes from the intent's component, so only explicit starts can be followed.
        return open(next, next.getComponent().getClassName());
    }

    private ActivityController<? extends Activity> open(Intent intent, String cls) throws Exception {
        // setup runs the activity through create, start, resume and visible; asSubclass throws if
        // the named class is not an Activity.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup();
        pass(100); // a frame: the layout's sync barrier holds the replies until one runs
        return c;
    }

    /**
     * getLatestDialog still returns a dismissed dialog, so it is reported only while showing;
     * callers get null otherwise.
     */
    private static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * The pause after the click lets the work the click posts, such as dismissing or starting, run
     * before the caller asserts.
     */
    private void tap(Dialog d, int id) throws Exception {
        tap(d.findViewById(id));
        pass(100);
    }

    /** First launch: consent accepted, the main screen started. */
    private ActivityController<? extends Activity> acceptConsent() throws Exception {
        // Accepting consent is done through exit_tv, as the first-launch test confirms, and the
        // splash then starts the main screen.
        Activity splash = launch().get();
        tap(shownDialog(), R.id.exit_tv);
        return follow(splash);
    }

    /** Lets the clock run with drawn frames, so view animations end. */
    private void frames(Activity a, long millis) {
        // The clock moves in 100 ms steps with a drawn frame after each, so 1000 ms gives ten
        // frames; a length that is not a multiple of 100 rounds up, so 150 gives two.
        for (long t = 0; t < millis; t += 100) {
            pass(100);
            Launcher.frame(a.getWindow().getDecorView());
        }
    }

    /**
     * The first fragment that has a view and is not hidden wins, in the manager's order; null
     * means no tab is shown.
     */
    private static String shownTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && !f.isHidden()) {
                return f.getClass().getSimpleName();
            }
        }
        return null;
    }

    /**
     * Returns the index of the first log line containing the text, or -1, so two results can be
     * compared to prove which request came first.
     */
    private int logged(String line) {
        List<String> log = server.log();
        for (int i = 0; i < log.size(); i++) {
            if (log.get(i).contains(line)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void j1FirstLaunchConsentAcceptedOpensMainScreen() throws Exception {
        Activity splash = launch().get();
        Dialog consent = shownDialog();
        assertTrue(consent instanceof PrivacyDialog);
        tap(consent, R.id.exit_tv);
        assertFalse(consent.isShowing());
        assertTrue(splash.isFinishing());
        assertTrue(follow(splash).get() instanceof MainActivity);
        // Accepting stores 1 under this key; this is what later launches read to skip the dialog.
        assertEquals(1, PreferencesUtils.getSaveIntSp(app(), "sp_ysfw"));
    }

    @Test
    public void refusedConsentClosesAndTheNextLaunchAsksAgain() throws Exception {
        Activity splash = launch().get();
        Dialog consent = shownDialog();
        tap(consent, R.id.refuse_rtv);
        assertTrue(splash.isFinishing());
        // A refusal starts nothing, so the next launch must ask again.
        assertNull(shadowOf(splash).getNextStartedActivity());
        launch();
        assertTrue(shownDialog() instanceof PrivacyDialog);
        // A different dialog instance proves the second launch built its own prompt rather than
        // leaving the first one up.
        assertNotSame(consent, shownDialog());
    }

    @Test
    public void j2LaterLaunchShowsTheSplashAdThenTheMainScreen() throws Exception {
        acceptConsent();
        // The consent dialog from the first launch stays as the latest dialog, so if the second
        // launch showed a new one the identity check below fails.
        Dialog consent = ShadowDialog.getLatestDialog();
        Activity splash = launch().get();
        assertSame(consent, ShadowDialog.getLatestDialog()); // no consent asked
        // After one second the ad view sits as the only child of content_rl and nothing has been
        // started yet; five more seconds end it.
        pass(1000);
        ViewGroup content = splash.findViewById(R.id.content_rl);
        assertEquals(1, content.getChildCount());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        pass(5000);
        assertTrue(splash.isFinishing());
        assertTrue(follow(splash).get() instanceof MainActivity);

        // skipped: the ad's 跳过 goes on at once
        Activity again = launch().get();
        pass(1000);
        ViewGroup ad = (ViewGroup) ((ViewGroup) again.findViewById(R.id.content_rl)).getChildAt(0);
        // The ad view's second child acts as the skip button and finishes the splash at once,
        // without waiting.
        ad.getChildAt(1).performClick();
        assertTrue(again.isFinishing());
        assertTrue(follow(again).get() instanceof MainActivity);
    }

    @Test
    public void j3TabsSwitchTheIndexExtraSelectsOneAndBackTwiceExits() throws Exception {
        ActivityController<? extends Activity> controller = acceptConsent();
        MainActivity main = (MainActivity) controller.get();
        ViewGroup tabs = main.findViewById(R.id.bottomNavigatorView);
        assertEquals("HomeFragment", shownTab(main));
        tabs.getChildAt(1).performClick();
        assertEquals("SignWebFragment", shownTab(main));
        tabs.getChildAt(2).performClick();
        assertEquals("MineFragment", shownTab(main));
        assertTrue(tabs.getChildAt(2).isSelected());
        tabs.getChildAt(0).performClick();
        assertEquals("HomeFragment", shownTab(main));

        // WebActivity sends the singleTask MainActivity an intent with "index"
        ActivityInfo info = app().getPackageManager().getActivityInfo(new ComponentName(app(), MainActivity.class), 0);
        // The launch mode is checked because newIntent only matches how an intent reaches an
        // existing singleTask instance.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Index 2 selects the third tab, the same one tapping child 2 showed above.
        controller.newIntent(new Intent(app(), MainActivity.class).putExtra("index", 2));
        assertEquals("MineFragment", shownTab(main));
        assertTrue(tabs.getChildAt(2).isSelected());

        // The first back press only warns with a toast; a second one finishes the screen.
        main.onBackPressed();
        assertEquals(app().getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void anOpenHomePanelClosesBeforeTheExitWarning() throws Exception {
        MainActivity main = (MainActivity) acceptConsent().get();
        main.findViewById(R.id.ts_rule_tv).performClick();
        // The panel opens and closes by animation, so frames are drawn before its visibility is
        // checked.
        frames(main, 1000);
        assertTrue(main.findViewById(R.id.ts_rule_view).isShown());
        main.onBackPressed();
        frames(main, 1000);
        assertFalse(main.findViewById(R.id.ts_rule_view).isShown());
        // Back with the panel open only closes it, so no exit toast is shown and the screen stays.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertEquals(app().getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j4PermissionsAllowedThenGuestLoginStoresTheProfileAndReloadsHome() throws Exception {
        // Permissions are installed so the request can be answered as a device would grant it.
        Launcher.installPermissions(app()); // a device grants runtime permissions only when allowed
        MainActivity main = (MainActivity) acceptConsent().get();
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(request.requestedPermissions));
        // No guest login is sent while the permission request is unanswered.
        assertEquals(-1, logged("Login/guestlogin"));
        answer(main, request, true);
        int login = logged("Login/guestlogin");
        assertTrue(login >= 0);
        int uid = PreferencesUtils.getIntSp(app(), "user_uid");
        assertTrue(uid > 0);
        // The guest nickname is a fixed prefix followed by the uid, for example uid 12 gives the
        // prefix then 12.
        assertEquals("游客" + uid, PreferencesUtils.getStringSp(app(), "user_nickname"));
        // The home data request carries the new uid and is logged after the login, so home reloads
        // only once the profile is stored.
        assertTrue(logged("Index/index uid=" + uid) > login);
    }

    @Test
    public void refusedPermissionsBringTheAuthDialogWhoseButtonAsksAgain() throws Exception {
        Launcher.installPermissions(app());
        MainActivity main = (MainActivity) acceptConsent().get();
        PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        answer(main, first, false);
        Dialog auth = shownDialog();
        assertTrue(auth instanceof AuthPermissionsDialog);
        assertEquals(-1, logged("Login/guestlogin"));
        tap(auth, R.id.auth_rtv);
        assertFalse(auth.isShowing());
        PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
        // Each tap on auth_rtv issues a fresh permission request object, so identity shows that a
        // new prompt was made.
        assertNotSame(first, again);
        answer(main, again, false); // refused again: asked again, still no login
        auth = shownDialog();
        assertTrue(auth instanceof AuthPermissionsDialog);
        assertEquals(-1, logged("Login/guestlogin"));
        tap(auth, R.id.auth_rtv);
        PermissionsRequest third = shadowOf(main).getLastRequestedPermission();
        assertNotSame(again, third);
        answer(main, third, true);
        assertTrue(logged("Login/guestlogin") >= 0);
    }

    @Test
    public void aLoggedInUserGetsNoGuestLogin() throws Exception {
        // A stored login state of 1 with uid 777 makes the start skip guest login and load home
        // with the existing profile.
        PreferencesUtils.putIntSp(app(), "login_state", 1);
        PreferencesUtils.putIntSp(app(), "user_uid", 777);
        acceptConsent();
        assertTrue(logged("Index/index") >= 0);
        assertEquals(-1, logged("Login/guestlogin"));
        assertEquals(777, PreferencesUtils.getIntSp(app(), "user_uid"));
    }
}
