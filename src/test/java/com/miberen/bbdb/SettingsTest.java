/*
 * Covers SettingActivity as a signed-in user reaches it from the mine tab, and the update check
 * behind its version row. settings() signs in through the WeChat login screen and opens the
 * settings, leaving main and settings for click and opened to use. A screen started for a result
 * runs as a separate activity here, so the tests pass its result code and intent back to settings
 * by hand with receiveResult. until polls a condition every 100 ms and fails after 15 s; the
 * update tests use it because the check and the download finish on their own schedule.
 */
package com.miberen.bbdb;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.miberen.bbdb.activity.BindMobileActivity;
import com.miberen.bbdb.activity.FillMobileActivity;
import com.miberen.bbdb.activity.FillRecCodeActivity;
import com.miberen.bbdb.activity.MainActivity;
import com.miberen.bbdb.activity.SettingActivity;
import com.miberen.bbdb.activity.WebActivity;
import com.miberen.bbdb.activity.WxLoginActivity;
import com.miberen.bbdb.listener.EventProgressInfo;
import com.miberen.bbdb.listener.EventUserInfo;
import com.miberen.bbdb.update.UpdateCenterDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

import standin.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and the app update. */
public class SettingsTest extends AppHarness {
    private MainActivity main;
    private SettingActivity settings;

    @Test
    public void settingsShowTheProfileClearTheCacheAndOpenTheirPages() throws Exception {
        settings();
        assertEquals("微信用户0001", text(settings.getWindow().getDecorView(), R.id.name_tv));
        assertEquals("", text(settings.getWindow().getDecorView(), R.id.mobile_tv));
        assertEquals("", text(settings.getWindow().getDecorView(), R.id.rec_number_tv)); // inviter "0": none
        // The cache starts out non-empty; clearing it brings the size down to 0.0KB and removes
        // the stored mine answer that the mine tab uses offline.
        assertNotEquals("0.0KB", text(settings.getWindow().getDecorView(), R.id.file_size_tv));
        click(R.id.file_clear_tv);
        pass(1000);
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0KB", text(settings.getWindow().getDecorView(), R.id.file_size_tv));
        assertFalse(new File(app().getCacheDir(), "key_mine_data").exists());
        // With no bound phone, the referrer row only shows a toast and starts nothing.
        click(R.id.rec_info_exit_layout);
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
        click(R.id.fw_url_tv);
        assertEquals("http://api.example/h5/fwxy.html", opened(WebActivity.class).getStringExtra("url"));
        click(R.id.ys_url_tv);
        assertEquals("http://api.example/h5/ystk.html", opened(WebActivity.class).getStringExtra("url"));
        click(R.id.exit_tv);
        opened(WxLoginActivity.class);
    }

    @Test
    public void phoneAndReferrerRowsShowTheirResultsAndKeepThem() throws Exception {
        settings();
        click(R.id.mobile_info_exit_layout);
        ShadowActivity.IntentForResult bind = shadowOf(settings).getNextStartedActivityForResult();
        // 1011 is the request code of the phone-binding screen; the referrer screen below uses
        // 1004.
        assertEquals(1011, bind.requestCode);
        BindMobileActivity bindScreen = open(BindMobileActivity.class, bind.intent);
        ((EditText) bindScreen.findViewById(R.id.normal_phone_et)).setText("13800138000");
        tap(bindScreen.findViewById(R.id.code_btn));
        pass(600);
        ((EditText) bindScreen.findViewById(R.id.normal_code_et)).setText(server.smsCode("13800138000"));
        tap(bindScreen.findViewById(R.id.bind_btn));
        pass(2000);
        // receiveResult runs the settings screen's onActivityResult with the bind screen's result.
        shadowOf(settings).receiveResult(bind.intent, shadowOf(bindScreen).getResultCode(), shadowOf(bindScreen).getResultIntent());
        // Shown masked: the middle four digits of 13800138000 become asterisks.
        assertEquals("138****8000", text(settings.getWindow().getDecorView(), R.id.mobile_tv));
        // Once a number is bound, the phone row no longer takes clicks.
        assertFalse(settings.findViewById(R.id.mobile_info_exit_layout).isClickable());
        click(R.id.rec_info_exit_layout);
        ShadowActivity.IntentForResult fill = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(1004, fill.requestCode);
        FillRecCodeActivity fillScreen = open(FillRecCodeActivity.class, fill.intent);
        ((EditText) fillScreen.findViewById(R.id.normal_nickname_et)).setText("110000"); // the server's account from before the device's (README)
        tap(fillScreen.findViewById(R.id.update_btn));
        pass(600);
        shadowOf(settings).receiveResult(fill.intent, shadowOf(fillScreen).getResultCode(), shadowOf(fillScreen).getResultIntent());
        assertEquals("110000", text(settings.getWindow().getDecorView(), R.id.rec_number_tv));
        assertFalse(settings.findViewById(R.id.rec_info_exit_layout).isClickable());
        assertEquals(View.GONE, settings.findViewById(R.id.rec_arrow_iv).getVisibility());
        // the next visit reads both from the stored profile; a bound number's row leads to FillMobileActivity
        main.getSupportFragmentManager().findFragmentByTag("MineFragment").getView().findViewById(R.id.setting_iv).performClick();
        settings = open(SettingActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("138****8000", text(settings.getWindow().getDecorView(), R.id.mobile_tv));
        assertEquals("110000", text(settings.getWindow().getDecorView(), R.id.rec_number_tv));
        assertFalse(settings.findViewById(R.id.rec_info_exit_layout).isClickable());
        click(R.id.mobile_info_exit_layout);
        opened(FillMobileActivity.class);
        EventBus.getDefault().post(new EventUserInfo(2, "13900139000", "")); // a changed number (UpdateMobileActivity)
        // Checked without a pass, so the settings screen updates inside the EventBus post itself.
        assertEquals("139****9000", text(settings.getWindow().getDecorView(), R.id.mobile_tv));
    }

    @Test
    public void versionRowFindsTheUpdateDownloadsItAndHandsItToTheInstaller() throws Exception {
        // Opened directly without a login, because the version row does not need a signed-in user.
        settings = open(SettingActivity.class, new Intent(app(), SettingActivity.class));
        assertEquals("V1.0.0", text(settings.getWindow().getDecorView(), R.id.version_tv));
        click(R.id.version_info_exit_layout);
        // The server has nothing newer than 1.0.0, so the check ends in a sheet saying the app is
        // up to date.
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("已是最新版本", text(sheet.getWindow().getDecorView(), R.id.title));
        sheet.findViewById(R.id.ok).performClick();
        assertFalse(sheet.isShowing());
        // Publishes version 1.1.0, so the next check finds an update.
        server.release(2, "1.1.0");
        click(R.id.version_info_exit_layout);
        until(() -> ShadowDialog.getLatestDialog() instanceof UpdateCenterDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本1.1.0", text(update.getWindow().getDecorView(), R.id.positivet));
        assertEquals("V1.1.0：修复已知问题，优化使用体验。", text(update.getWindow().getDecorView(), R.id.content));
        // The positive button starts the download, and the dialog shows its progress bar.
        update.findViewById(R.id.positive).performClick();
        assertTrue(update.findViewById(R.id.update_progress).isShown());
        // Waits for the installer intent, which the app starts once the download is complete.
        until(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals("99%", Launcher.drawn(update.findViewById(R.id.update_progress))); // the last progress before 100
        assertEquals("立即安装", text(update.getWindow().getDecorView(), R.id.positive));
        assertFalse(update.isShowing());
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(EventProgressInfo.class)); // the closed dialog no longer listens
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file provider's content URI for fyd/update/app.apk under external storage.
        assertEquals("content://com.miberen.bbdb.provider/external/fyd/update/app.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer can read the content URI only with this read grant.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(Environment.getExternalStorageDirectory(), "fyd/update/app.apk");
        // Querying the URI through the app's provider returns one row whose size equals the
        // downloaded file's length.
        try (Cursor provided = app().getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(provided.moveToFirst()); // the provider finds the downloaded file
            assertEquals(apk.length(), provided.getLong(provided.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The download is a zip archive whose first entry is the one the server packs.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
            assertEquals("stand-in.txt", zip.getNextEntry().getName()); // the server's package
        }
    }

    @Test
    public void updateCheckFailsOfflineAndAForcedUpdateCannotBeCancelled() throws Exception {
        settings = open(SettingActivity.class, new Intent(app(), SettingActivity.class));
        server.setOffline(true);
        click(R.id.version_info_exit_layout);
        // Offline, the check ends in a toast asking the user to check the network.
        until(() -> "请检查网络...".equals(ShadowToast.getTextOfLatestToast()));
        server.setOffline(false);
        // The third argument publishes 1.1.0 as a forced update.
        server.release(2, "1.1.0", true);
        click(R.id.version_info_exit_layout);
        until(() -> ShadowDialog.getLatestDialog() instanceof UpdateCenterDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        // A forced update dialog cannot be cancelled, so the back press leaves it showing.
        assertFalse(shadowOf(update).isCancelable());
        update.onBackPressed();
        assertTrue(update.isShowing());
    }

    /** A WeChat user's settings: MainActivity's mine tab, the WeChat login it opens for a guest, then its settings icon. */
    private void settings() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        main = start(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.bottomNavigatorView)).getChildAt(2).performClick();
        pass(300);
        View tab = main.getSupportFragmentManager().findFragmentByTag("MineFragment").getView();
        tab.findViewById(R.id.setting_iv).performClick();
        // As a guest, the settings icon opens the WeChat login; tapping its button signs the user
        // in, and pass(2000) lets the login finish.
        tap(open(WxLoginActivity.class, shadowOf(main).getNextStartedActivity()).findViewById(R.id.wx_login_ll));
        pass(2000);
        shadowOf(main).clearNextStartedActivities(); // the login's restart of MainActivity
        // Now signed in, the same icon opens SettingActivity instead of the login screen.
        tab.findViewById(R.id.setting_iv).performClick();
        settings = open(SettingActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private void click(int id) {
        // tap then a 300 ms pass, so any toast or started activity from the click is in place for
        // the next assertion.
        tap(settings.findViewById(id));
        pass(300);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Checks that the intent targets cls before starting it, so a wrong screen fails here
        // rather than on a later lookup.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = start(cls, intent);
        pass(500);
        return activity;
    }

    private Intent opened(Class<?> cls) {
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void until(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each 100 ms pass, so one that already holds returns at
        // once; after 15 s the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            pass(100);
        }
    }
}
