/*
 * Binds a mobile number to the account in two stages: a captcha-gated request that lets the server
 * send a code, then a bind request carrying the number and the typed code. A code-button click
 * validates the number, getJiyan1Bean fetches captcha parameters, continueVerify hands them to the
 * Geetest SDK, and the solved challenge comes back through gt3GetDialogResult to postJiYan2Bean.
 * The bind button is enabled only while both fields hold text. On success doBind saves the number,
 * posts an event and returns the number to the caller. The shared countdown timer locks the number
 * field and code button for 60 seconds and is cancelled in onDestroy.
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
import com.miberen.bbdb.listener.EventTypeInfo;
import com.miberen.bbdb.model.LoginBean;
import com.miberen.bbdb.model.PostVerifyBean;
import com.miberen.bbdb.model.VerifyBean;
import com.miberen.bbdb.util.DialogUtils;
import com.miberen.bbdb.util.InputTextVerifyUtil;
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

public class BindMobileActivity extends BaseSwipeActivity implements ClearEditText.OnBgChangeListener {

    private RoundTextView mBindBtn;
    private ClearEditText mPhoneEt, mCodeEt;
    private TextView mCodeBtn;
    private int id, type;
    private String name;
    /**
     * Created by doBind and kept in a field so every outcome branch, including the delayed success
     * close, can dismiss it.
     */
    private LoadingDailog progressDialog;
    private boolean isOpen;
    /**
     * Built once in initView by initJY and reused by getJiyan1Bean, continueVerify and
     * postJiYan2Bean, so every captcha round drives the same instance.
     */
    private GT3GeetestUtilsBind gt3GeetestUtils;
    /**
     * Resend countdown started only after the server accepts a captcha; stays null until then, and
     * is kept as a field so onDestroy can cancel it.
     */
    private CountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setBackTitle(R.string.activity_bind_mobile);
        setLoadingView(false);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave the ints at 0 and the name null.
            id = intent.getIntExtra("id", 0);
            type = intent.getIntExtra("type", 0);
            name = intent.getStringExtra("name");
        }
        mBindBtn = getViewById(R.id.bind_btn);
        mPhoneEt = getViewById(R.id.normal_phone_et);
        mCodeEt = getViewById(R.id.normal_code_et);
        mCodeBtn = getViewById(R.id.code_btn);
        // Starts disabled; bgChange re-enables it only once both the number and the code fields
        // contain text.
        mBindBtn.setEnabled(false);
        mBindBtn.setClickable(false);

        //初始化极验
        initJY();
    }

    @Override
    protected void setListener() {
        mBindBtn.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);
        mPhoneEt.setOnBgChangeListener(this);
        mCodeEt.setOnBgChangeListener(this);
    }

    /**
     * Both ClearEditText fields report here. size is compared with 0 as the changed field's text
     * length, and the other field is passed so isEnableLogin can require both to be non-empty.
     */
    @Override
    public void bgChange(View view, int size) {
        switch (view.getId()) {
            case R.id.normal_phone_et:
                isEnableLogin(size, mCodeEt);
                break;
            case R.id.normal_code_et:
                isEnableLogin(size, mPhoneEt);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.code_btn:
                // Same repeat-click guard as the bind button. An invalid number stops here, before
                // any captcha request is made.
                if (Utils.isTimeEnabled()) {
                    String phone = mPhoneEt.getText().toString().trim();
                    if (InputTextVerifyUtil.isValidMobileNOEditText(mContext, phone)) {
                        startCustomVerify(phone);
                    }
                }
                break;
            case R.id.bind_btn:
                //防止重复点击
                if (Utils.isTimeEnabled()) {
                    String phone = mPhoneEt.getText().toString().trim();
                    if (InputTextVerifyUtil.isValidMobileNOEditText(mContext, phone)) {
                        doBind(phone);
                    }
                }
                break;
        }
    }


    /**
     * Enables the bind button in red only when size is non-zero and the other field e is non-empty
     * after trimming; otherwise it greys and disables it. Example: typing the first digit of the
     * number while the code field is empty gives size 1 but an empty e, so the button stays grey.
     */
    private void isEnableLogin(int size, ClearEditText e) {
        if (size != 0 && e.getText().toString().trim().length() != 0) {
            mBindBtn.getDelegate().setBackgroundColor(ContextCompat.getColor(this, R.color.red_FF0036));
            mBindBtn.getDelegate().setStrokeColor(ContextCompat.getColor(this, R.color.red_FF0036));
            mBindBtn.setEnabled(true);
            mBindBtn.setClickable(true);
        } else {
            mBindBtn.getDelegate().setBackgroundColor(ContextCompat.getColor(this, R.color.gray_cc));
            mBindBtn.getDelegate().setStrokeColor(ContextCompat.getColor(this, R.color.gray_cc));
            mBindBtn.setEnabled(false);
            mBindBtn.setClickable(false);
        }
    }

    /**
     * 用输入的验证码绑定手机号
     *
     * @param phone 要绑定的手机号
     */
    private void doBind(final String phone) {
        progressDialog = DialogUtils.showProgressDialog(mContext, getString(R.string.binding));
        PostRequest<LoginBean> request = OkNetUtils.getBasePostRequest
                (mContext, "http://api.example/index.php/Mycenter/bdmobile");
        request.params("mobile", phone);
        // The trimmed code is not checked for emptiness here, because the bind button is only
        // enabled while this field has text.
        request.params("bd_chkcode", mCodeEt.getText().toString().trim());
        request.execute(new NormalTypeCallback<LoginBean>(LoginBean.class) {
            @Override
            public void onSuccess(Response<LoginBean> response) {
                LoginBean loginBean = response.body();
                if (loginBean != null) {
                    // Status 1 is the only value treated as success; any other status shows the
                    // server message and dismisses the dialog at once.
                    if (loginBean.getStatus() == 1) {
                        // The number is saved and event type 1 is posted before the delay, so
                        // listeners update before this screen closes.
                        PreferencesUtils.putStringSp(mContext, "user_phone", phone);
                        EventBus.getDefault().post(new EventTypeInfo(1));
                        new Handler().postDelayed(new Runnable() {//1.5秒后执行Runnable中的run方法
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                ToastShort(getString(R.string.bind_success));
                                Intent i = new Intent();
                                i.putExtra("mobile", phone);
                                // The caller receives result code 1011 with the bound number under
                                // "mobile"; the progress dialog stays up for the full 1500 ms
                                // before finish.
                                setResult(1011, i);
                                finish();
                            }
                        }, 1500);
                    } else {
                        ToastShort(loginBean.getMsg());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Unlocks the number field, which a successful code request locks during
                        // the countdown, so the user can correct the number after a rejected bind.
                        mPhoneEt.setEnabled(true);
                        mPhoneEt.setFocusableInTouchMode(true);
                    }
                }
            }

            @Override
            public void onError(Response<LoginBean> response) {
                super.onError(response);
                ToastShort(getString(R.string.net_error));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /****************************************************
     * 极验证模块
     ****************************************************/
    private void initJY() {
        // Sets up the shared captcha helper with debug off and separate timeouts for its requests
        // and its web view.
        gt3GeetestUtils = new GT3GeetestUtilsBind(mContext);
        gt3GeetestUtils.setDebug(false);
        gt3GeetestUtils.setTimeout(15000);
        gt3GeetestUtils.setWebviewTimeout(10000);
    }

    private void startCustomVerify(String mobile) {
        getJiyan1Bean(mobile);
    }

    /**
     * First captcha stage: asks the server for challenge parameters for this number with type 2
     * and t as the current time in whole seconds. For example, 1,234,567 ms gives t = 1234.
     */
    private void getJiyan1Bean(final String mobile) {
        GetRequest<VerifyBean> request = OkNetUtils.getBaseGetRequest
                (mContext, "http://api.example/index.php/Mycenter/startcaptcha");
        request.params("t", System.currentTimeMillis() / 1000);
        request.params("mobile", mobile);
        request.params("type", 2);
        request.execute(new NormalTypeCallback<VerifyBean>(VerifyBean.class) {
            @Override
            public void onSuccess(Response<VerifyBean> response) {
                try {
                    VerifyBean verifyBean = response.body();
                    if (verifyBean != null) {
                        // A success value of 1 means the server issued a challenge. The bean is
                        // serialized back to JSON because the SDK takes a JSONObject. Any other
                        // value shows the server message only when it is non-empty.
                        if (verifyBean.getSuccess() == 1) {
                            gt3GeetestUtils.showLoadingDialog(mContext, null);//自定义加载控件，可忽略
                            gt3GeetestUtils.setDialogTouch(false);
                            String result = GsonUtils.toJson(verifyBean);
                            JSONObject jsonObject = new JSONObject(result);
                            continueVerify(jsonObject, mobile);
                        } else {
                            String msg = verifyBean.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                ToastShort(msg);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Feeds the stage-one JSON to the SDK and opens the captcha dialog; the listener below routes
     * its results back into this activity.
     */
    private void continueVerify(JSONObject jsonObject, final String mobile) {
        gt3GeetestUtils.gtSetApi1Json(jsonObject);
        gt3GeetestUtils.getGeetest(mContext, "http://api.example/index.php/Mycenter/startcaptcha", "http://api.example/index.php/Mycenter/verifylogin", null, new GT3GeetestBindListener() {
            /**
             * 获取用户验证工作弹出二次验证的回调方法
             */
            @Override
            public void gt3GetDialogResult(boolean status, String result) {
                // A true status means the user solved the captcha, and the result JSON carries the
                // three geetest fields that are forwarded with the number. If a field is missing,
                // getString throws, the error is only printed and the dialog is not closed. A
                // false status closes it.
                if (status) {
                    try {
                        JSONObject res_json = new JSONObject(result);
                        postJiYan2Bean(res_json.getString("geetest_challenge"), res_json.getString("geetest_validate"),
                                res_json.getString("geetest_seccode"), mobile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    gt3GeetestUtils.gt3TestClose();
                }
            }


            /**
             * @return 是否执行自定义二次验证，true: 执行自定义的二次验证; false：执行api自带的二次验证
             */
            @Override
            public boolean gt3SetIsCustom() {
                return true;
            }

            /**
             * 二次验证结果：status为success时结束验证，否则关闭验证
             */
            @Override
            public void gt3DialogSuccessResult(String result) {
                // An empty result, or any status other than "success", closes the dialog. JSON
                // parsing errors are only printed.
                if (TextUtils.isEmpty(result)) {
                    gt3GeetestUtils.gt3TestClose();
                } else {
                    try {
                        JSONObject res_json = new JSONObject(result);
                        if ("success".equals(res_json.getString("status"))) {
                            gt3GeetestUtils.gt3TestFinish();
                            gt3GeetestUtils.setGtCallBack(new GTCallBack() {
                                @Override
                                public void onCallBack() {

                                }
                            });
                        } else {
                            gt3GeetestUtils.gt3TestClose();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             *  api1请求附加的参数
             */
            @Override
            public Map<String, String> gt3CaptchaApi1() {
                Map<String, String> map = new HashMap<>();
                // Uses milliseconds here, unlike the seconds-based t parameter sent by
                // getJiyan1Bean.
                map.put("time", "" + System.currentTimeMillis());
                return map;
            }

            /**
             * 请求api2接口
             */
            @Override
            public Map<String, String> gt3SecondResult() {
                // Returns an empty map, so no extra parameters are added.
                return new HashMap<>();
            }

            @Override
            public void gt3DialogReady() {

            }

            @Override
            public void gt3FirstResult(JSONObject jsonObject) {

            }

            @Override
            public void gt3CloseDialog(int i) {

            }

            @Override
            public void gt3DialogOnError(String s) {

            }

            @Override
            public void gt3GeetestStatisticsJson(JSONObject jsonObject) {

            }

            @Override
            public void gt3GetDialogResult(String s) {

            }

        });
    }

    /**
     * Second captcha stage: posts the solved challenge, validate and seccode with the number and
     * type 2. A "success" status finishes the SDK dialog, and the follow-up runs in the GTCallBack
     * registered right after gt3TestFinish.
     */
    private void postJiYan2Bean(final String chanllenge, final String validate,
                                final String seccode, final String mobile) {
        PostRequest<PostVerifyBean> request = OkNetUtils.getBasePostRequest(mContext, "http://api.example/index.php/Mycenter/verifylogin");
        request.params("geetest_challenge", chanllenge);
        request.params("geetest_validate", validate);
        request.params("geetest_seccode", seccode);
        request.params("mobile", mobile);
        request.params("type", 2);
        request.execute(new NormalTypeCallback<PostVerifyBean>(PostVerifyBean.class) {
            @Override
            public void onSuccess(Response<PostVerifyBean> response) {
                final PostVerifyBean verifyBean = response.body();
                if (verifyBean != null) {
                    if ("success".equals(verifyBean.getStatus())) {
                        gt3GeetestUtils.gt3TestFinish();
                        gt3GeetestUtils.setGtCallBack(new GTCallBack() {
                            @Override
                            public void onCallBack() {
                                //成功回调
                                if (verifyBean.getE_status() == 0) {
                                    mPhoneEt.setText("");
                                    ToastShort(verifyBean.getMsg());
                                } else {
                                    mCodeBtn.setEnabled(false);
                                    mCodeBtn.setClickable(false);
                                    mCodeEt.requestFocus();
                                    mCodeEt.setFocusable(true);
                                    mPhoneEt.setEnabled(false);
                                    mPhoneEt.setFocusableInTouchMode(false);
                                    //倒计时
                                    timer = new CountDownTimer(60000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            // Shows whole seconds left. For example, 42,300 ms
                                            // remaining displays 42, because the integer division
                                            // truncates.
                                            mCodeBtn.setText(String.format(getString(R.string.seconds_num), String.valueOf(millisUntilFinished / 1000)));
                                        }

                                        @Override
                                        public void onFinish() {
                                            // After 60 seconds, restores the button label and
                                            // unlocks both the code button and the number field.
                                            mCodeBtn.setText(getString(R.string.get_code));
                                            mCodeBtn.setEnabled(true);
                                            mCodeBtn.setClickable(true);
                                            mPhoneEt.setEnabled(true);
                                            mPhoneEt.setFocusableInTouchMode(true);
                                        }
                                    }.start();
                                }
                            }
                        });


                    } else {//失败处理
                        // A failed server check closes the captcha dialog and shows the server
                        // message.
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
        if (timer != null) {
            // Stops the countdown so its callbacks no longer update this activity's views after it
            // is destroyed.
            timer.cancel();
        }
    }
}
