/*
 * Runs the login screen that signs a user in through WeChat. A click on the WeChat entry starts
 * SDK authorization. The SDK's result comes back through onActivityResult to authListener.
 * authListener passes the profile fields to thirdLogin, which posts them encrypted to the server.
 * On status 1, initLogin replaces the stored preferences with the returned member data and, after
 * a short delay, closes the screen. progressDialog is shared by thirdLogin, both request callbacks
 * and the delayed runnable, and the step that ends the flow dismisses it.
 */
package com.miberen.bbdb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tu.loadingdialog.LoadingDailog;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dorraro.basemodel.base.BaseActivity;
import com.dorraro.basemodel.baseutils.ByteEncryptUtils;
import com.dorraro.basemodel.baseutils.StatusBarUtils;
import com.dorraro.basemodel.callback.NormalTypeCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.miberen.bbdb.R;
import com.miberen.bbdb.listener.EventUserInfo;
import com.miberen.bbdb.model.LoginBean;
import com.miberen.bbdb.util.DialogUtils;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.util.PreferencesUtils;
import com.miberen.bbdb.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WxLoginActivity extends BaseActivity {

    private LinearLayout mWxLoginLl;
    private ImageView mBackIv;
    private TextView mBackTv;
    private TextView mFwUrlTv;
    private TextView mYsUrlTv;
    /**
     * Launch mode read from the "type" extra, 0 when absent. When it is 1, a successful login only
     * finishes back to the caller instead of also starting MainActivity.
     */
    private int type;
    private LoadingDailog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_login;
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing intent leaves type at its default of 0.
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
        }
        // The status bar setup looks up its own spacer view, so it does not depend on the fields
        // assigned below.
        initStatusBar();
        mWxLoginLl = (LinearLayout) getViewById(R.id.wx_login_ll);
        mBackIv = (ImageView) getViewById(R.id.back_iv);
        mBackTv = (TextView) getViewById(R.id.back_tv);
        mFwUrlTv = (TextView) getViewById(R.id.fw_url_tv);
        mYsUrlTv = (TextView) getViewById(R.id.ys_url_tv);
    }

    @Override
    protected void setListener() {
        mBackIv.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
        mWxLoginLl.setOnClickListener(this);
        mFwUrlTv.setOnClickListener(this);
        mYsUrlTv.setOnClickListener(this);
    }

    /**
     * Makes the status bar transparent with dark icons, then sizes the placeholder view to the
     * status bar height so content starts below it. The cast means statusbar_view must sit inside
     * a LinearLayout.
     */
    private void initStatusBar() {
        setStatusBarFullTransparent();
        StatusBarUtils.statusBarLightMode(mContext);
        int statusHeight = getStatusHeight(mContext);
        View statusBarView = getViewById(R.id.statusbar_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        layoutParams.height = statusHeight;
        statusBarView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are handled only while Utils.isTimeEnabled() returns true; otherwise the tap is
        // dropped.
        if (Utils.isTimeEnabled()) {
            switch (v.getId()) {
                case R.id.back_iv:
                case R.id.back_tv:
                    onBackPressed();
                    break;
                case R.id.wx_login_ll:
                    // Authorization starts only when WeChat is installed; otherwise the user just
                    // sees a toast.
                    if (!Utils.isInstallWchat(mContext)) {
                        ToastShort(getString(R.string.wchat_not_install));
                    } else {
                        // The result arrives asynchronously in authListener. It depends on
                        // onActivityResult forwarding the result to the SDK.
                        UMShareAPI.get(mContext).getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, authListener);
                    }
                    break;
                case R.id.fw_url_tv:
                    // The service-terms and privacy pages open in the header-less web screen.
                    Utils.gotoNoHeaderWebActivity(mContext, "http://app.example/h5/fwxy.html", false);
                    break;
                case R.id.ys_url_tv:
                    Utils.gotoNoHeaderWebActivity(mContext, "http://app.example/h5/ystk.html", false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only onComplete does anything. Start, error and cancel leave the screen as it is, with no
     * dialog shown yet.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
            // Reads the SDK's profile map by key. A missing key yields null, and putting null into
            // a JSONObject leaves that field out of the request.
            String nickName = data.get("name");
            String unionid = data.get("unionid");
            String avatarUrl = data.get("iconurl");
            String openid = data.get("openid");
            String sex = data.get("gender");
            thirdLogin(nickName, unionid, avatarUrl, openid, sex);

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to the SDK is what lets the WeChat authorization reach authListener.
        UMShareAPI.get(mApp).onActivityResult(requestCode, resultCode, data);
    }

    private void thirdLogin(String nickName, String unionid, String avatarUrl, String openid, String sex) {
        // The dialog is shown before the request. Each outcome below is responsible for dismissing
        // it.
        progressDialog = DialogUtils.showProgressDialog(mContext, getString(R.string.logining));
        String logUrl = "http://app.example/index.php/Login/wechatlogin";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nickName", nickName);
            jsonObject.put("unionid", unionid);
            jsonObject.put("avatarUrl", avatarUrl);
            jsonObject.put("openid", openid);
            jsonObject.put("gender", sex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole JSON string is encrypted by ByteEncryptUtils and sent as a single "data" form
        // parameter, with no replace flags.
        PostRequest loginRequest = OkNetUtils.getBasePostRequest(mContext, logUrl)
                .params("data", ByteEncryptUtils.encryptByteTask(jsonObject.toString()), new boolean[0]);
        loginRequest.execute(new NormalTypeCallback<LoginBean>(LoginBean.class) {
            @Override
            public void onSuccess(Response<LoginBean> response) {
                LoginBean loginBean = response.body();
                if (loginBean != null) {
                    // Only status 1 counts as success. Any other status dismisses the dialog and
                    // shows the server's msg text.
                    if (loginBean.getStatus() == 1) {
                        initLogin(loginBean.getMember());
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastShort(loginBean.getMsg());
                    }
                }
            }

            @Override
            public void onError(Response<LoginBean> response) {
                // A transport or parse failure shows a generic network error and closes the
                // dialog.
                super.onError(response);
                ToastShort(getString(R.string.net_error));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Saves the logged-in member into preferences. clearSp runs first so no value from a previous
     * account or guest session survives under keys not rewritten here. login_state is 1 and
     * sp_guest is 0, and invitecode is stored as text.
     */
    private void initLogin(final LoginBean.MemberBean memberBean) {
        if (memberBean != null) {
            PreferencesUtils.clearSp(mContext);
            PreferencesUtils.putIntSp(mContext, "user_uid", memberBean.getUid());
            PreferencesUtils.putStringSp(mContext, "user_nickname", memberBean.getNickname());
            PreferencesUtils.putStringSp(mContext, "user_icon", memberBean.getAvatar());
            PreferencesUtils.putIntSp(mContext, "login_state", 1);
            PreferencesUtils.putStringSp(mContext, "sp_inviter", memberBean.getInviter());
            PreferencesUtils.putStringSp(mContext, "sp_inviter_code", String.valueOf(memberBean.getInvitecode()));
            PreferencesUtils.putStringSp(mContext, "user_phone", memberBean.getMobile());
            PreferencesUtils.putStringSp(mContext, "wchat_state", memberBean.getWeixin());
            PreferencesUtils.putIntSp(mContext, "sp_guest", 0);
            // Removes the SDK's stored WeChat authorization once the server login has succeeded.
            UMShareAPI.get(mContext).deleteOauth(mContext, SHARE_MEDIA.WEIXIN, null);

            // Waits 1500 ms before finishing, with the dialog still showing meanwhile. The Handler
            // is created on the UI thread, so the runnable also runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // RESULT_OK lets a caller that used startActivityForResult know that the login
                    // succeeded.
                    setResult(RESULT_OK);
                    if (type != 1) {
                        startActivity(MainActivity.class);
                    }
                    // Broadcasts the new avatar and nickname so subscribed screens can refresh
                    // their user display before this screen finishes.
                    EventBus.getDefault().post(new EventUserInfo(1, memberBean.getAvatar(), memberBean.getNickname()));
                    Map<String, String> param = new HashMap<>();
                    param.put("userid", memberBean.getUserid());
                    // Records the analytics event "__register" tagged with the member's userid.
                    MobclickAgent.onEvent(mContext, "__register", param);
                    finish();
                }
            }, 1500);
        }
    }
}
