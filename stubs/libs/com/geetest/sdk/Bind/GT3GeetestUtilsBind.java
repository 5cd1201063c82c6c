// Stand-in for the captcha service (com.geetest.sdk.Bind.GT3GeetestUtilsBind): no puzzle is shown, the user always passes.
package com.geetest.sdk.Bind;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.geetest.sdk.GTCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

public class GT3GeetestUtilsBind {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private JSONObject api1Json;
    private GTCallBack gtCallBack;
    private Dialog loadingDialog;
    private boolean dialogTouch = true;

    public GT3GeetestUtilsBind(Context context) {
    }

    public void setDebug(boolean debug) {
    }

    public void setTimeout(int timeout) {
    }

    public void setWebviewTimeout(int timeout) {
    }

    /** Shows the captcha's waiting dialog until gt3TestFinish or gt3TestClose. */
    public void showLoadingDialog(Context context, String lang) {
        TextView text = new TextView(context);
        text.setText("安全验证中…");
        text.setGravity(Gravity.CENTER);
        text.setPadding(60, 60, 60, 60);
        loadingDialog = new Dialog(context);
        loadingDialog.setContentView(text);
        loadingDialog.setCanceledOnTouchOutside(dialogTouch);
        loadingDialog.show();
    }

    public void setDialogTouch(boolean touch) {
        dialogTouch = touch;
        if (loadingDialog != null) {
            loadingDialog.setCanceledOnTouchOutside(touch);
        }
    }

    /** The server's startcaptcha answer: success, gt, challenge, new_captcha. */
    public void gtSetApi1Json(JSONObject json) {
        api1Json = json;
    }

    /**
     * Runs the captcha on the main looper with the API1 answer given to gtSetApi1Json (the URLs are not called):
     * gt3CaptchaApi1, gt3FirstResult, gt3DialogReady, gt3GetDialogResult(result), then gt3GetDialogResult(true, result)
     * when gt3SetIsCustom, else gt3SecondResult and gt3DialogSuccessResult. The result carries geetest_challenge,
     * geetest_validate = md5(challenge) and geetest_seccode = validate + "|seccode". Without a challenge:
     * gt3DialogOnError.
     */
    public void getGeetest(Context context, String api1Url, String api2Url, String lang, final GT3GeetestBindListener listener) {
        final JSONObject api1 = api1Json;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.gt3CaptchaApi1();
                String challenge = api1 == null ? "" : api1.optString("challenge");
                if (challenge.isEmpty() || api1.optInt("success", 0) != 1) {
                    dismissLoading();
                    listener.gt3DialogOnError("api1 answer without a challenge");
                    return;
                }
                listener.gt3FirstResult(api1);
                listener.gt3DialogReady();
                String result;
                try {
                    String validate = md5(challenge);
                    result = new JSONObject()
                            .put("geetest_challenge", challenge)
                            .put("geetest_validate", validate)
                            .put("geetest_seccode", validate + "|seccode")
                            .toString();
                } catch (JSONException e) {
                    listener.gt3DialogOnError(e.getMessage());
                    return;
                }
                listener.gt3GetDialogResult(result);
                if (listener.gt3SetIsCustom()) {
                    listener.gt3GetDialogResult(true, result);
                } else {
                    listener.gt3SecondResult();
                    listener.gt3DialogSuccessResult("{\"status\":\"success\"}");
                }
            }
        });
    }

    /** Ends the captcha as passed: closes the dialog, then runs the callback set with setGtCallBack (set after this call). */
    public void gt3TestFinish() {
        dismissLoading();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gtCallBack != null) {
                    gtCallBack.onCallBack();
                    gtCallBack = null;
                }
            }
        });
    }

    public void gt3TestClose() {
        dismissLoading();
    }

    public void setGtCallBack(GTCallBack callBack) {
        gtCallBack = callBack;
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return s;
        }
    }
}
