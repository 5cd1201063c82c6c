/*
 * Robolectric tests of the shared base library as the app uses it: a web page's bridge opening the
 * test screen, the endless image banner with and without ad views, and the package helpers. Those
 * helpers install, uninstall, launch and inspect other apps. Banner tests host a BannerView in a
 * bare activity and drive it with the harness clock; page finds the shown page by scroll offset
 * and finishScroll completes a pager scroll. installGame registers another app with the shadow
 * package manager, and zip writes one-entry archives used as APK files.
 */
package com.miberen.bbdb;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorraro.basemodel.basebanner.AlphaPageTransformer;
import com.dorraro.basemodel.basebanner.BannerView;
import com.dorraro.basemodel.basebanner.NonPageTransformer;
import com.dorraro.basemodel.baseutils.ApkUtils;
import com.miberen.bbdb.activity.TestActivity;
import com.miberen.bbdb.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseLibraryTest extends AppHarness {

    /** A page's doAction 1 names the test screen; it shows SIM 1's IMEI. */
    @Test
    public void testScreenShowsSim1Imei() throws Exception {
        // The two SIM slots get different IMEIs, so reading slot 0 can be told apart from slot 1.
        shadowOf(app().getSystemService(TelephonyManager.class)).setImei(0, "861234567890123");
        shadowOf(app().getSystemService(TelephonyManager.class)).setImei(1, "861234567890999");
        WebActivity web = start(WebActivity.class, new Intent(app(), WebActivity.class).putExtra("url", "http://api.example/h5/a.html"));
        // This calls the bridge's doAction with 1 and a class name, as page script would; the
        // bridge then starts that activity.
        js(web, "doAction", 1, TestActivity.class.getName());
        settle();
        TestActivity test = start(TestActivity.class, shadowOf(web).getNextStartedActivity());
        assertEquals("861234567890123", ((TextView) test.findViewById(R.id.test_tv)).getText().toString());
    }

    /** An endless image banner: starts in the middle copy, scrolls on by itself, pages fade, a click gives the image. */
    @Test
    public void bannerOfImagesScrollsEndlessly() throws Exception {
        List<Integer> clicks = new ArrayList<>();
        BannerView banner = banner(clicks);
        banner.setPageTransformer(false, new AlphaPageTransformer());
        banner.setDataList(Arrays.asList(IMAGES));
        pass(100);
        // Three images fill 15 pages, five copies of the set. Item 6 is image 0 of the middle copy
        // (6 = 2 × 3).
        assertEquals(15, banner.getAdapter().getCount());
        assertEquals(6, banner.getCurrentItem());
        for (int i = 0; i < banner.getChildCount(); i++) {
            View p = banner.getChildAt(i);
            // With the alpha transformer the shown page is fully opaque and each neighbour laid
            // out is at half alpha.
            assertEquals(p == page(banner) ? 1f : 0.5f, p.getAlpha(), 0.001f);
        }
        // A click on item 6 reports image 0 (6 mod 3).
        page(banner).performClick();
        pass(3000);
        // 3 s of clock move the banner one page on by itself, from 6 to 7.
        assertEquals(7, banner.getCurrentItem());
        // The timer only starts a smooth scroll. Its frames must run to the end before page() can
        // find the page at the new offset.
        finishScroll(banner);
        page(banner).performClick();
        banner.setCurrentItem(14, false); // the last page: the next one is in the middle copy again
        pass(3000);
        // Advancing from 14 lands on 9 rather than 15. Item 9 holds image 0 (9 mod 3), the image
        // after image 2, in the middle copy.
        assertEquals(9, banner.getCurrentItem());
        finishScroll(banner);
        page(banner).performClick();
        // The clicks were image 0 at item 6, image 1 at item 7 and image 0 at item 9.
        assertEquals(Arrays.asList(0, 1, 0), clicks);
    }

    /** With ad views: they fill the slots after the first two images, the interval is the third argument, clicks give the image. */
    @Test
    public void bannerWithAdViews() throws Exception {
        List<Integer> clicks = new ArrayList<>();
        BannerView banner = banner(clicks);
        banner.setPageTransformer(false, NonPageTransformer.INSTANCE);
        View ad1 = new TextView(banner.getContext()), ad2 = new TextView(banner.getContext());
        banner.setDataList(Arrays.asList(IMAGES), Arrays.asList(ad1, ad2), 2000);
        pass(100);
        // Three images and two ad views give 25 pages: five copies of five slots, ordered image 0,
        // image 1, ad1, ad2, image 2.
        assertEquals(25, banner.getAdapter().getCount());
        banner.setCurrentItem(12, false);
        // Item 12 is slot 2 (12 mod 5), the first slot after images 0 and 1, so its page holds ad1
        // as a child.
        assertEquals(page(banner), ad1.getParent());
        banner.setCurrentItem(13, false);
        assertEquals(page(banner), ad2.getParent());
        banner.setCurrentItem(14, false);
        assertEquals(1, ((ViewGroup) page(banner)).getChildCount());
        page(banner).performClick();
        assertEquals(Collections.singletonList(2), clicks); // the third image
        // NonPageTransformer is set, so every laid-out page keeps alpha 1.
        for (int i = 0; i < banner.getChildCount(); i++) {
            assertEquals(1f, banner.getChildAt(i).getAlpha(), 0.001f);
        }
        // The third argument set a 2000 ms interval. This wait, on top of the clock page() already
        // moved, advances 14 to 15.
        pass(1900);
        assertEquals(15, banner.getCurrentItem());
        finishScroll(banner);
        banner.setCurrentItem(13, false);
        banner.setCurrentItem(17, false); // the first ad, on a page an image had
        // 17 mod 5 = 2, ad1's slot again.
        assertEquals(page(banner), ad1.getParent());
        page(banner).performClick();
        // Tapping an ad page adds no click, so the list still holds only image 2.
        assertEquals(Collections.singletonList(2), clicks);
    }

    private static final String[] IMAGES = {"http://api.example/static/b0.png", "http://api.example/static/b1.png",
            "http://api.example/static/b2.png"};

    /** A banner as a screen would hold it, its clicks collected. */
    private BannerView banner(final List<Integer> clicks) {
        // A bare platform activity hosts the banner at 480 × 200 px, so pages get a real width and
        // page() can match them by left edge.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView banner = new BannerView(host);
        host.setContentView(banner, new ViewGroup.LayoutParams(480, 200));
        banner.setOnItemClickListener(new BannerView.OnItemClickListener() {
            @Override
            public void itemClick(int position) {
                clicks.add(position);
            }
        });
        return banner;
    }

    /** Runs the pager's scroll animation to its end, as its frames would. */
    private void finishScroll(BannerView banner) {
        // The harness pauses frames, so after 700 ms of clock computeScroll is called by hand to
        // bring the scroller to its final offset.
        pass(700);
        for (int i = 0; i < 3; i++) {
            banner.computeScroll();
        }
    }

    /** The page shown now: the one laid out at the pager's scroll position. */
    private View page(BannerView banner) {
        pass(100);
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The page whose left edge equals the scroll offset is the one filling the pager.
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                return banner.getChildAt(i);
            }
        }
        throw new AssertionError("no page at " + banner.getScrollX());
    }

    /** Install through the FileProvider (from the app's context, not a screen), uninstall, launch. */
    @Test
    public void installUninstallAndLaunch() throws Exception {
        // The APK sits under external storage, so the provider maps it to its external root, as
        // the content URI shows.
        File apk = new File(Environment.getExternalStorageDirectory(), "fyd/update/game.apk");
        apk.getParentFile().mkdirs();
        zip(apk, "classes.dex");
        // The call uses the application context, so the intent needs FLAG_ACTIVITY_NEW_TASK; the
        // URI also carries a read grant for the installer.
        ApkUtils.normalInstall(app(), apk);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.miberen.bbdb.provider/external/fyd/update/game.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());

        ApkUtils.uninstall(app(), "com.example.game");
        Intent uninstall = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.game", uninstall.getData().toString());

        installGame(apk);
        assertTrue(ApkUtils.goStartApplicationWithPackageName(app(), "com.example.game"));
        assertEquals("com.example.game.Main", shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ApkUtils.goStartApplicationWithPackageName(app(), "com.example.none"));
        PackageInfo service = new PackageInfo(); // installed, but with no launcher screen
        service.packageName = "com.example.service";
        shadowOf(app().getPackageManager()).installPackage(service);
        assertFalse(ApkUtils.goStartApplicationWithPackageName(app(), "com.example.service"));
        // With or without the extra tag argument, a package without a launcher screen is not
        // started.
        assertFalse(ApkUtils.goStartApplicationWithPackageName(app(), "com.example.service", "tag"));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // From a screen the helper returns nothing, so the check is that no activity was started.
        ApkUtils.doStartApplicationWithPackageName(screen, "com.example.service");
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /** The checks of an installed app (present, version, MD5 of its APK), the channel of our APK, running checks. */
    @Test
    public void installedAppChannelAndRunningChecks() throws Exception {
        File apk = new File(app().getCacheDir(), "game.apk");
        zip(apk, "classes.dex");
        installGame(apk);
        // This is the MD5 of the APK bytes as 32 lowercase hex digits, zero-padded by %032x.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()))));
        // This builds a different digest. Each occurrence of the first character becomes '1' if it
        // was '0', otherwise '0', so the strings differ at least at index 0.
        String other = md5.replace(md5.charAt(0), md5.charAt(0) == '0' ? '1' : '0');
        assertTrue(ApkUtils.isAvailable(app(), "com.example.game") && ApkUtils.isAvailableVisible(app(), "com.example.game")
                && ApkUtils.isCheckAPP(app(), "com.example.game"));
        assertFalse(ApkUtils.isAvailable(app(), "com.example.none") || ApkUtils.isAvailableVisible(app(), "com.example.none")
                || ApkUtils.isCheckAPP(app(), "com.example.none"));
        // The game's versionCode is 5, so the check passes for 5 and fails for 6.
        assertTrue(ApkUtils.isAvailableVisible(app(), "com.example.game", 5));
        assertFalse(ApkUtils.isAvailableVisible(app(), "com.example.game", 6));
        assertTrue(ApkUtils.isAvailableMyAppStats(app(), "com.example.game", md5) && ApkUtils.isTaskCheckAPP(app(), "com.example.game", md5));
        assertFalse(ApkUtils.isAvailableMyAppStats(app(), "com.example.game", other));
        // getTaskCheckAPP gives 1 when the app is installed with the matching MD5, 2 when
        // installed with another, and 0 when not installed.
        assertEquals(1, ApkUtils.getTaskCheckAPP(app(), "com.example.game", md5));
        assertEquals(2, ApkUtils.getTaskCheckAPP(app(), "com.example.game", other));
        assertEquals(0, ApkUtils.getTaskCheckAPP(app(), "com.example.none", md5));

        File own = new File(app().getCacheDir(), "own.apk");
        zip(own, "META-INF/channel_huawei");
        // sourceDir now points at a zip whose entry name carries the channel after the prefix.
        app().getApplicationInfo().sourceDir = own.getPath();
        assertEquals("huawei", ApkUtils.getChannelFromApk(app(), "META-INF/channel_"));
        // No entry with that prefix gives the empty string.
        assertEquals("", ApkUtils.getChannelFromApk(app(), "META-INF/market_"));

        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        // Nothing is running until the shadow activity manager is given a task and a service.
        assertFalse(ApkUtils.isAppRunning(app(), "com.example.game") || ApkUtils.isProcessRunning(app(), 10123));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(am).setTasks(Collections.singletonList(task));
        ActivityManager.RunningServiceInfo svc = new ActivityManager.RunningServiceInfo();
        // The service gets the game's uid 10123, the number then passed to isProcessRunning.
        svc.uid = ApkUtils.getPackageUid(app(), "com.example.game");
        shadowOf(am).setServices(Collections.singletonList(svc));
        assertTrue(ApkUtils.isAppRunning(app(), "com.example.game") && ApkUtils.isProcessRunning(app(), 10123));
        assertFalse(ApkUtils.isAppRunning(app(), "com.example.none") || ApkUtils.isProcessRunning(app(), 1));
        assertEquals(-1, ApkUtils.getPackageUid(app(), "com.example.none"));
    }

    /** Another app on the device: version 5, uid 10123, its APK at apk, a launcher screen. */
    private void installGame(File apk) {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.versionCode = 5;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.sourceDir = apk.getPath();
        game.applicationInfo.uid = 10123;
        shadowOf(app().getPackageManager()).installPackage(game);
        ComponentName launcher = new ComponentName("com.example.game", "com.example.game.Main");
        // A MAIN filter with the launcher category on com.example.game.Main gives the launch
        // helper a start screen to find.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    private static void zip(File f, String entry) throws Exception {
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            z.putNextEntry(new ZipEntry(entry));
            // Each archive holds one entry with a single byte. The entry name is what the channel
            // check reads, and the bytes feed the MD5.
            z.write(1);
            z.closeEntry();
        }
    }
}
