/*
 * Changes the bound mobile number: the number arrives in the "mobile" intent extra, and doBind
 * submits it together with the code the user typed. Requesting a code first runs a captcha flow in
 * three steps. getJiyan1Bean fetches the first-step data, continueVerify hands it to the GT3
 * dialog, and once the dialog passes, postJiYan2Bean sends the challenge results to the server. A
 * successful second step starts a 60-second countdown on the code button. A successful bind saves
 * the number in preferences, posts an EventUserInfo on EventBus and finishes the activity.
 * bgChange enables the next button while the code field has text and greys it out when the field
 * is empty.
 */
package com.miberen.bbdb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.tu.loadingdialog.LoadingDailog;
import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.geetest.sdk.GTCallBack;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.dorraro.basemodel.base.BaseSwipeActivity;
import com.dorraro.basemodel.baseutils.GsonUtils;
import com.dorraro.basemodel.callback.NormalTypeCallback;
import com.miberen.bbdb.R;
import com.miberen.bbdb.listener.EventUserInfo;
import com.miberen.bbdb.model.LoginBean;
import com.miberen.bbdb.model.PostVerifyBean;
import com.miberen.bbdb.model.VerifyBean;
import com.miberen.bbdb.util.DialogUtils;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.util.PreferencesUtils;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.ClearEditText;
import com.miberen.bbdb.widget.RoundTextView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMobileActivity extends BaseSwipeActivity implements ClearEditText.OnBgChangeListener {

    private RoundTextView mNextBtn, mCodeBtn;
    private TextView mMobileTv;
    private ClearEditText mNormalCodeEt;
    /**
     * Kept as a field so that the delayed Runnable in doBind, and each failure path, can dismiss
     * the dialog.
     */
    private LoadingDailog progressDialog;
    /**
     * getStringExtra returns null when the extra is missing, which would replace this empty
     * default.
     */
    private String mobile = "";
    /**
     * Created in initJY. It must exist before the code button is used, because the captcha steps
     * all call it.
     */
    private GT3GeetestUtilsBind gt3GeetestUtils;
    /**
     * Kept so that onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_mobile;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setBackTitle("更改手机号");
        // The base loading view is hidden at once because this screen makes no request when it
        // opens.
        setLoadingView(false);

        Intent intent = getIntent();
        if (intent != null) {
            mobile = intent.getStringExtra("mobile");
        }

        mNormalCodeEt = getViewById(R.id.normal_code_et);
        mMobileTv = getViewById(R.id.mobile_tv);
        mMobileTv.setText(Utils.secretePhone(mobile));
        mNextBtn = getViewById(R.id.next_btn);
        mCodeBtn = getViewById(R.id.code_btn);
        // Called during initView, so the captcha helper is ready before setListener makes the code
        // button clickable.
        initJY();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mNextBtn.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);

        mNormalCodeEt.setOnBgChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next_btn:
                doBind();
                break;
            case R.id.code_btn:
                // Without braces, only startCustomVerify depends on Utils.isTimeEnabled().
                if (Utils.isTimeEnabled())
                    startCustomVerify();
                break;
        }
    }

    private void doBind() {

        // The dialog is shown before the request so that every result path can dismiss it.
        progressDialog = DialogUtils.showProgressDialog(mContext, getString(R.string.changing));
        PostRequest<LoginBean> request = OkNetUtils.<LoginBean>getBasePostRequest(mContext, "http://api.example/index.php/Mycenter/bdmobile")
                .params("mobile", mobile)
                .params("bd_chkcode", mNormalCodeEt.getText().toString().trim());
        request.execute(new NormalTypeCallback<LoginBean>(LoginBean.class) {
            @Override
            public void onSuccess(Response<LoginBean> response) {
                LoginBean bean = response.body();
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        // The number is stored as soon as status 1 arrives, and stored again
                        // inside the delayed Runnable.
                        PreferencesUtils.putStringSp(mContext, "user_phone", mobile);

                        // new Handler() binds to the looper of the calling thread. The dismiss,
                        // toast, event and finish all run 1500 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                ToastShort(getString(R.string.bind_success));
                                PreferencesUtils.putStringSp(mContext, "user_phone", mobile);
                                EventBus.getDefault().post(new EventUserInfo(2, mobile, ""));
                                finish();
                            }
                        }, 1500);

                    } else {
                        // Any status other than 1 shows the server's message and closes the
                        // dialog, leaving the user on the screen to try again.
                        ToastShort(bean.getMsg());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onError(Response<LoginBean> response) {
                super.onError(response);
                // A transport failure shows a generic network-error toast and closes the dialog.
                ToastShort(getString(R.string.net_error));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }



    private void initJY() {
        // The two timeouts are in milliseconds: 15 s for the api1/api2 requests and 10 s for the
        // webview.
        gt3GeetestUtils = new GT3GeetestUtilsBind(mContext);
        // 设置是否为debug调试状态，true表示打开
        gt3GeetestUtils.setDebug(false);
        // 设置请求api1/api2接口的超时时间
        gt3GeetestUtils.setTimeout(15000);
        // 设置webview请求超时(用户验证加载webview)
        gt3GeetestUtils.setWebviewTimeout(10000);
    }

    /**
     * 开启自定义验证
     */
    private void startCustomVerify() {
        getJiyan1Bean();
    }

    //请求极验1接口
    private void getJiyan1Bean() {
        // "t" is epoch seconds, from milliseconds divided by 1000. "type" 3 is also sent to the
        // second step in postJiYan2Bean.
        GetRequest<VerifyBean> request = OkNetUtils.<VerifyBean>getBaseGetRequest(mContext, "http://api.example/index.php/Mycenter/startcaptcha")
                .params("t", System.currentTimeMillis() / 1000)
                .params("mobile", mobile)
                .params("type", 3);
        request.execute(new NormalTypeCallback<VerifyBean>(VerifyBean.class) {
            @Override
            public void onSuccess(Response<VerifyBean> response) {

                try {
                    VerifyBean bean = response.body();
                    if (bean != null) {

                        if (bean.getSuccess() == 1) {
                            //获取1接口请求的json
                            gt3GeetestUtils.showLoadingDialog(mContext,null);
                            gt3GeetestUtils.setDialogTouch(false);
                            // The parsed bean is turned back into JSON text and then into a
                            // JSONObject, because gtSetApi1Json takes a JSONObject.
                            String json = GsonUtils.toJson(bean);

                            JSONObject response_json = new JSONObject(json);
                            continueVerify(response_json,mobile);

                        } else {
                            // A non-1 success value shows the server's message, or nothing if that
                            // message is empty.
                            String msg = bean.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                ToastShort(msg);
                            }
                        }


                    }
                } catch (JSONException e) {
                    // A parse failure is only printed; no toast is shown and the verification does
                    // not continue.
                    e.printStackTrace();
                }

            }
        });

    }

    //继续验证
    private void continueVerify(JSONObject res,String mobile) {
        // The first-step JSON is handed over before getGeetest, because gt3SetIsCustom returns
        // true and so the SDK uses this custom api1 data.
        gt3GeetestUtils.gtSetApi1Json(res);
        gt3GeetestUtils.getGeetest(mContext, "http://api.example/index.php/Mycenter/startcaptcha", "http://api.example/index.php/Mycenter/verifylogin", null, new GT3GeetestBindListener() {

            @Override
            public Map<String, String> gt3CaptchaApi1() {
                // This "time" value is in milliseconds, unlike the seconds-based "t" sent in
                // getJiyan1Bean.
                Map<String, String> map = new HashMap<>();
                map.put("time", "" + System.currentTimeMillis());
                return map;
            }

            @Override
            public boolean gt3SetIsCustom() {
                //自定义api1
                return true;
            }

            @Override
            public void gt3GetDialogResult(String s) {

            }

            @Override
            public Map<String, String> gt3SecondResult() {
                // An empty map adds no extra parameters to the second step.
                return new HashMap<>();

            }

            @Override
            public void gt3DialogSuccessResult(String result) {
                // A "success" status finishes the dialog with a callback that does nothing. Any
                // other status, an empty result, or a result the SDK closes on ends the dialog. A
                // missing "status" key throws JSONException, which is only printed.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if ("success".equals(status)) {
                            gt3GeetestUtils.gt3TestFinish();
                            gt3GeetestUtils.setGtCallBack(new GTCallBack() {
                                @Override
                                public void onCallBack() {

                                }
                            });
                        } else {
                            //极验验证失败
                            gt3GeetestUtils.gt3TestClose();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    gt3GeetestUtils.gt3TestClose();
                }
            }

            @Override
            public void gt3CloseDialog(int i) {

            }

            @Override
            public void gt3DialogReady() {

            }

            @Override
            public void gt3FirstResult(JSONObject geetest) {

            }

            @Override
            public void gt3GeetestStatisticsJson(JSONObject jsonObject) {

            }

            @Override
            public void gt3GetDialogResult(boolean status, String result) {
                //执行极验第二步的验证详细结果返回，其中 Boolean 标识二次验证的成功与失败
                //String 为验证结果返回的值

                if (status) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing key throws, and the broad catch only prints it, so no
                        // second-step request is sent.
                        postJiYan2Bean(jsonObject.getString("geetest_challenge"), jsonObject.getString("geetest_validate"), jsonObject.getString("geetest_seccode"), mobile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //极验验证失败
                    gt3GeetestUtils.gt3TestClose();
                }

            }

            @Override
            public void gt3DialogOnError(String s) {

            }


        });
    }


    /**
     * Sends the three captcha values, the phone number and type 3 to the second-step endpoint. A
     * "success" status closes the captcha dialog; any other status closes it and toasts the server
     * message.
     */
    private void postJiYan2Bean(String challenge, String validate, String seccode, String phone) {

        PostRequest<PostVerifyBean> request = OkNetUtils.<PostVerifyBean>getBasePostRequest(mContext, "http://api.example/index.php/Mycenter/verifylogin")
                .params("geetest_challenge", challenge)
                .params("geetest_validate", validate)
                .params("geetest_seccode", seccode)
                .params("mobile", phone)
                .params("type", 3);
        request.execute(new NormalTypeCallback<PostVerifyBean>(PostVerifyBean.class) {
            @Override
            public void onSuccess(Response<PostVerifyBean> response) {

                PostVerifyBean verifyBean = response.body();
                if (verifyBean != null) {
                    // This response reports success as the string "success", not the numeric
                    // status that the other beans use.
                    if ("success".equals(verifyBean.getStatus())) {
                        gt3GeetestUtils.gt3TestFinish();
                        // Runs once the dialog has closed. An E_status of 0 only shows the server
                        // message; any other value starts the countdown.
                        gt3GeetestUtils.setGtCallBack(new GTCallBack() {
                            @Override
                            public void onCallBack() {
                                if (verifyBean.getE_status() == 0) {
                                    ToastShort(verifyBean.getMsg());
                                } else {
                                    // The button is disabled while counting so that no new captcha
                                    // round can start until onFinish turns it back on.
                                    mCodeBtn.setEnabled(false);
                                    mCodeBtn.setClickable(false);
                                    mNormalCodeEt.requestFocus();
                                    mNormalCodeEt.setFocusable(true);

                                    // The timer lasts 60000 ms and ticks every 1000 ms. Integer
                                    // division rounds down, so 59400 ms remaining shows as 59.
                                    timer = new CountDownTimer(60000, 1000) {

                                        public void onTick(long millisUntilFinished) {
                                            mCodeBtn.setText(String.format(getString(R.string.seconds_num), String.valueOf(millisUntilFinished / 1000)));
                                        }

                                        public void onFinish() {

                                            // The original label comes back and the button is
                                            // enabled again, allowing a new code request.
                                            mCodeBtn.setText(getString(R.string.get_code));
                                            mCodeBtn.setEnabled(true);
                                            mCodeBtn.setClickable(true);
                                        }
                                    }.start();

                                }
                            }
                        });
                    } else {
                        // On a failed second step the captcha dialog is closed and the server's
                        // reason is shown.
                        gt3GeetestUtils.gt3TestClose();
                        ToastShort(verifyBean.getMsg());
                    }
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled so it does not keep ticking and updating the button after the
        // activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void bgChange(View changeView, int length) {
        // Any non-zero length gives the theme colour and enables the button. A length of 0 turns
        // it gray and disables it, so doBind cannot run with an empty code.
        if (length != 0) {
            mNextBtn.getDelegate().setBackgroundColor(ContextCompat.getColor(this, R.color.themeColor));
            mNextBtn.getDelegate().setStrokeColor(ContextCompat.getColor(this, R.color.themeColor));
            mNextBtn.setEnabled(true);
            mNextBtn.setClickable(true);
        } else {
            mNextBtn.getDelegate().setBackgroundColor(ContextCompat.getColor(this, R.color.gray_cc));
            mNextBtn.getDelegate().setStrokeColor(ContextCompat.getColor(this, R.color.gray_cc));
            mNextBtn.setEnabled(false);
            mNextBtn.setClickable(false);
        }
    }
}
