/*
 * Robolectric tests of the account flows reached from the settings screen: sign-in, binding a
 * mobile number, changing it and entering a referrer code. Each test logs in as a guest, starts
 * real activities and taps their controls through the harness. It moves the clock with pass so
 * replies and delayed steps land, then checks toasts, started intents, the server's log and stored
 * preferences. bindPhone and post call the server directly over OkGo's client to set up a bound
 * number without the UI.
 */
package com.miberen.bbdb;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.miberen.bbdb.activity.BindMobileActivity;
import com.miberen.bbdb.activity.FillMobileActivity;
import com.miberen.bbdb.activity.FillRecCodeActivity;
import com.miberen.bbdb.activity.MainActivity;
import com.miberen.bbdb.activity.SettingActivity;
import com.miberen.bbdb.activity.UpdateMobileActivity;
import com.miberen.bbdb.activity.WxLoginActivity;
import com.miberen.bbdb.util.HttpParamUtils;
import com.miberen.bbdb.util.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppHarness {

    /** Settings' login row; the sign-in stand-in's WeChat profile logs in; settings and the main screen follow. */
    @Test
    public void wechatLoginFromSettings() throws Exception {
        login();
        SettingActivity settings = start(SettingActivity.class);
        // next taps the settings row and hands the intent it fired to the sign-in activity, so the
        // test follows the real navigation.
        WxLoginActivity wx = start(WxLoginActivity.class, next(settings, R.id.exit_tv));
        tapButton(wx.findViewById(R.id.fw_url_tv));
        assertEquals("http://app.example/h5/fwxy.html", shadowOf(wx).getNextStartedActivity().getStringExtra("url"));
        tapButton(wx.findViewById(R.id.ys_url_tv));
        assertEquals("http://app.example/h5/ystk.html", shadowOf(wx).getNextStartedActivity().getStringExtra("url"));

        tapButton(wx.findViewById(R.id.wx_login_ll));
        pass(200);
        assertTrue(server.log().contains("user 10001 wechat unionid_standin0001")); // the server read the encoded data
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog is still up once the reply is handled. Another 1500 ms closes it, starts the
        // main screen and finishes the sign-in screen.
        pass(1500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(wx).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wx.isFinishing());
        // Preferences after login are login_state 1, sp_guest 0 and the uid from the server. The
        // settings name row shows the new nickname without being restarted.
        assertEquals(1, PreferencesUtils.getIntSp(app(), "login_state"));
        assertEquals(0, PreferencesUtils.getIntSp(app(), "sp_guest"));
        assertEquals(10001, PreferencesUtils.getIntSp(app(), "user_uid"));
        assertEquals("微信用户0001", text(settings, R.id.name_tv));
    }

    /** Settings without a number; the number is checked, the captcha passes, the SMS code binds it. */
    @Test
    public void bindMobileFromSettings() throws Exception {
        login();
        SettingActivity settings = start(SettingActivity.class);
        tapButton(settings.findViewById(R.id.rec_info_exit_layout));
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast()); // the referrer row waits for a number
        Intent started = next(settings, R.id.mobile_info_exit_layout);
        BindMobileActivity bind = start(BindMobileActivity.class, started);
        pass(100); // a swipe screen lays out its content 10 ms after onCreate
        EditText phone = bind.findViewById(R.id.normal_phone_et), code = bind.findViewById(R.id.normal_code_et);
        tapButton(bind.findViewById(R.id.code_btn));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits are rejected as malformed, and the bind button is still disabled at that
        // point.
        phone.setText("1380013800");
        tapButton(bind.findViewById(R.id.code_btn));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.findViewById(R.id.bind_btn).isEnabled());

        phone.setText("13800138000");
        tapButton(bind.findViewById(R.id.code_btn));
        // After 400 ms the server has logged the SMS, the phone field is locked and the button
        // shows the resend countdown.
        pass(400);
        String sms = server.smsCode("13800138000");
        assertTrue(server.log().contains("sms 13800138000 " + sms));
        assertFalse(phone.isEnabled());
        assertTrue(text(bind, R.id.code_btn).endsWith("秒后重发"));
        // This picks a code sure to differ from the real one: if the SMS code is 000000 the guess
        // is 111111, otherwise it is 000000.
        code.setText("000000".equals(sms) ? "111111" : "000000");
        tapButton(bind.findViewById(R.id.bind_btn));
        pass(200);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        code.setText(sms);
        tapButton(bind.findViewById(R.id.bind_btn));
        // The long wait lets the bind reply arrive and the screen finish with result code 1011.
        pass(1700);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.log().contains("mobile 10001 13800138000"));
        assertTrue(bind.isFinishing());
        assertEquals(1011, shadowOf(bind).getResultCode());
        // The bind screen's result is passed to settings by hand with receiveResult. Settings then
        // shows the masked 138****8000, and the referrer row, blocked before, opens the referrer
        // screen.
        shadowOf(settings).receiveResult(started, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals("138****8000", text(settings, R.id.mobile_tv));
        assertEquals(FillRecCodeActivity.class.getName(), next(settings, R.id.rec_info_exit_layout).getComponent().getClassName());
    }

    /** Settings with a number; the new one is checked, the server refuses the same one, the SMS code changes it. */
    @Test
    public void changeMobileFromSettings() throws Exception {
        login();
        // bindPhone binds the number on the server and in preferences, so settings starts with a
        // number and its mobile row opens the fill screen.
        bindPhone("13800138000");
        SettingActivity settings = start(SettingActivity.class);
        FillMobileActivity fill = start(FillMobileActivity.class, next(settings, R.id.mobile_info_exit_layout));
        pass(100);
        EditText phone = fill.findViewById(R.id.normal_phone_et);
        assertFalse(fill.findViewById(R.id.next_btn).isEnabled());
        // Nine digits are rejected as malformed on tapping next.
        phone.setText("139001390");
        tapButton(fill.findViewById(R.id.next_btn));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800138000");
        // The current number passes the local check as the new one; only the server refuses it,
        // once a code is requested.
        UpdateMobileActivity same = start(UpdateMobileActivity.class, next(fill, R.id.next_btn));
        pass(100);
        tapButton(same.findViewById(R.id.code_btn));
        pass(200);
        assertEquals("新手机号不能与原手机号相同", ShadowToast.getTextOfLatestToast());
        // The refused screen is finished so the next attempt starts a fresh UpdateMobileActivity
        // from the same fill screen.
        same.finish();

        phone.setText("13900139000");
        UpdateMobileActivity update = start(UpdateMobileActivity.class, next(fill, R.id.next_btn));
        pass(100);
        // The new number is shown masked, keeping the first three and last four digits.
        assertEquals("139****9000", text(update, R.id.mobile_tv));
        tapButton(update.findViewById(R.id.code_btn));
        pass(400);
        assertTrue(text(update, R.id.code_btn).endsWith("秒后重发"));
        ((EditText) update.findViewById(R.id.normal_code_et)).setText(server.smsCode("13900139000"));
        tapButton(update.findViewById(R.id.next_btn));
        pass(1700);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.log().contains("mobile 10001 13900139000"));
        // A successful change finishes both the code screen and the fill screen. Settings shows
        // the new number without any result being fed in, unlike the bind flow.
        assertTrue(update.isFinishing() && fill.isFinishing());
        assertEquals("139****9000", text(settings, R.id.mobile_tv));
    }

    /** The empty code cannot be sent (the button stays disabled), a blank or unknown one the server refuses. */
    @Test
    public void referrerCodeFromSettings() throws Exception {
        login();
        bindPhone("13800138000");
        String otherCode = "110000"; // the server's account from before the device's (README)
        SettingActivity settings = start(SettingActivity.class);
        Intent started = next(settings, R.id.rec_info_exit_layout);
        FillRecCodeActivity fill = start(FillRecCodeActivity.class, started);
        EditText code = fill.findViewById(R.id.normal_nickname_et);
        assertFalse(fill.findViewById(R.id.update_btn).isEnabled());
        // Two spaces enable the button but count as no code, giving the enter-a-code toast.
        code.setText("  ");
        tapButton(fill.findViewById(R.id.update_btn));
        pass(200);
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        code.setText("999999");
        tapButton(fill.findViewById(R.id.update_btn));
        pass(200);
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
        code.setText(otherCode);
        tapButton(fill.findViewById(R.id.update_btn));
        pass(200);
        // The accepted code is linked on the server to the logged-in user 10001.
        assertTrue(server.log().contains("inviter 10001 10000"));
        assertTrue(fill.isFinishing());
        shadowOf(settings).receiveResult(started, shadowOf(fill).getResultCode(), shadowOf(fill).getResultIntent());
        assertEquals(otherCode, text(settings, R.id.rec_number_tv));
        // Once a referrer is set, settings disables this row.
        assertFalse(settings.findViewById(R.id.rec_info_exit_layout).isEnabled());
    }

    /** Binds the number on the server (SMS code, then bdmobile) and stores it as the app does. */
    private void bindPhone(String mobile) throws Exception {
        String b = HttpParamUtils.initCommonParam(app());
        // The first call makes the server issue an SMS code, which server.smsCode reads back for
        // bdmobile. b is the common parameter block built for this app.
        post("http://api.example/index.php/Mycenter/verifylogin", "b", b, "mobile", mobile, "type", "2");
        post("http://api.example/index.php/Mycenter/bdmobile", "b", b, "mobile", mobile, "bd_chkcode", server.smsCode(mobile));
        PreferencesUtils.putStringSp(app(), "user_phone", mobile);
    }

    private static JSONObject post(String url, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // kv must hold name, value pairs; with an odd count the last kv[i + 1] throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        // The call runs synchronously on OkGo's client, so the reply is in hand before the test
        // goes on; the body must parse as a JSON object.
        return new JSONObject(OkGo.getOkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build())
                .execute().body().string());
    }

    /**
     * The control must be enabled. The returned intent is the next one the activity started, or
     * null if it started none.
     */
    private Intent next(Activity a, int id) throws Exception {
        tapButton(a.findViewById(id));
        return shadowOf(a).getNextStartedActivity();
    }
}
