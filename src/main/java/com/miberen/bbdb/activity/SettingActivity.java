/*
 * Builds a settings screen from values saved in preferences: nickname, avatar, masked phone,
 * inviter code, cache size and app version. One click handler routes each row to login, cache
 * clearing, inviter-code entry, phone binding or editing, the update check, or one of two web
 * pages. The screen is refreshed through an EventBus subscriber and through activity results 1004
 * (inviter code) and 1011 (phone bind). isRecCanClick blocks inviter-code entry until a phone
 * number is known.
 */
package com.miberen.bbdb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorraro.basemodel.base.BaseActivity;
import com.dorraro.basemodel.baseutils.StatusBarUtils;
import com.miberen.bbdb.R;
import com.miberen.bbdb.listener.EventUserInfo;
import com.miberen.bbdb.update.UpdateAppUtils;
import com.miberen.bbdb.util.DataClearUtils;
import com.miberen.bbdb.util.GlideLoadUtils;
import com.miberen.bbdb.util.PreferencesUtils;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.RoundTextView;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {

    private TextView mExitTv;
    private ImageView mBackIv;
    private ImageView mHeaderIv;
    private TextView nNameTv;
    private TextView mMobileTv;
    private TextView mFileSizeTv;
    private TextView mVersionTv;
    private RoundTextView mFileClearTv;
    private RelativeLayout mRecInfoLayout;
    private TextView mRecNumberTv;
    private ImageView mRecArrowIv;
    private RelativeLayout mMobileInfoRl;
    private ImageView mMobileArrowIv;
    private RelativeLayout mVersionRl;
    private TextView mFwUrlTv;
    private TextView mYsUrlTv;
    /**
     * True once a phone number is known from preferences, from an event of type 2 or from a 1011
     * result. While false, the inviter row only shows a toast.
     */
    private boolean isRecCanClick;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initStatusBar();
        mExitTv = (TextView) getViewById(R.id.exit_tv);
        TextView mHeaderTitle = (TextView) getViewById(R.id.header_title_tv);
        mHeaderTitle.setText("设置");
        mBackIv = (ImageView) getViewById(R.id.back_iv);
        mHeaderIv = (ImageView) getViewById(R.id.header_iv);
        nNameTv = (TextView) getViewById(R.id.name_tv);
        mMobileTv = (TextView) getViewById(R.id.mobile_tv);
        mFileSizeTv = (TextView) getViewById(R.id.file_size_tv);
        mVersionTv = (TextView) getViewById(R.id.version_tv);
        mFileClearTv = (RoundTextView) getViewById(R.id.file_clear_tv);
        mRecInfoLayout = (RelativeLayout) getViewById(R.id.rec_info_exit_layout);
        mRecNumberTv = (TextView) getViewById(R.id.rec_number_tv);
        mRecArrowIv = (ImageView) getViewById(R.id.rec_arrow_iv);
        mMobileInfoRl = (RelativeLayout) getViewById(R.id.mobile_info_exit_layout);
        mMobileArrowIv = (ImageView) getViewById(R.id.phone_arrow_iv);
        mVersionRl = (RelativeLayout) getViewById(R.id.version_info_exit_layout);
        mFwUrlTv = (TextView) getViewById(R.id.fw_url_tv);
        mYsUrlTv = (TextView) getViewById(R.id.ys_url_tv);
    }

    /**
     * Makes the status bar transparent with dark icons, then sizes the statusbar_view placeholder
     * to the status bar height so content starts below it. The cast requires that view's parent to
     * be a LinearLayout.
     */
    private void initStatusBar() {
        setStatusBarFullTransparent();
        StatusBarUtils.statusBarLightMode(mContext);
        int mStatusHeight = getStatusHeight(mContext);
        View statusbarView = getViewById(R.id.statusbar_view);
        LinearLayout.LayoutParams statusBarLay = (LinearLayout.LayoutParams) statusbarView.getLayoutParams();
        statusBarLay.height = mStatusHeight;
        statusbarView.setLayoutParams(statusBarLay);
    }

    @Override
    protected void setListener() {
        mExitTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mFileClearTv.setOnClickListener(this);
        mRecInfoLayout.setOnClickListener(this);
        mMobileInfoRl.setOnClickListener(this);
        mVersionRl.setOnClickListener(this);
        mFwUrlTv.setOnClickListener(this);
        mYsUrlTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks do nothing while Utils.isTimeEnabled() returns false.
        if (Utils.isTimeEnabled()) {
            switch (v.getId()) {
                case R.id.back_iv://返回
                    onBackPressed();
                    break;
                case R.id.exit_tv:
                    startActivity(WxLoginActivity.class);
                    break;
                case R.id.file_clear_tv:
                    // "0.0KB" is the same text the handler writes after clearing, so a second tap
                    // only shows the success toast.
                    if (mFileSizeTv.getText().toString().trim().equals("0.0KB")) {
                        ToastShort(getString(R.string.clean_cache_successfully));
                        return;
                    }
                    // Clearing runs on a worker thread. The result message goes to handler one
                    // second later, so the toast and label change happen on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DataClearUtils.cleanInternalCache(mContext.getApplicationContext());
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessageDelayed(msg, 1000);
                        }
                    }).start();
                    break;
                case R.id.rec_info_exit_layout:
                    if (!isRecCanClick) {
                        ToastShort("请先绑定手机号");
                        return;
                    }
                    // The result comes back to onActivityResult under 1004 with a "code" extra.
                    startActivityForResult(FillRecCodeActivity.class, 1004);
                    break;
                case R.id.mobile_info_exit_layout:
                    // A non-empty phone label means a phone is bound, so the tap opens the edit
                    // page; otherwise it opens the bind page, whose result comes back under 1011.
                    String mobile = mMobileTv.getText().toString().trim();
                    if (!TextUtils.isEmpty(mobile)) {
                        startActivity(FillMobileActivity.class);
                    } else {
                        startActivityForResult(BindMobileActivity.class, 1011);
                    }
                    break;
                case R.id.version_info_exit_layout:
                    UpdateAppUtils.aboutCheckUpdate(mContext, true);
                    break;
                case R.id.fw_url_tv:
                    Utils.gotoNoHeaderWebActivity(mContext, "http://api.example/h5/fwxy.html", false);
                    break;
                case R.id.ys_url_tv:
                    Utils.gotoNoHeaderWebActivity(mContext, "http://api.example/h5/ystk.html", false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created with the no-argument constructor during field setup on the main thread, so it runs
     * on the main looper. It sets the label to "0.0KB" instead of measuring the cache again.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ToastShort(getString(R.string.clean_cache_successfully));
                mFileSizeTv.setText("0.0KB");
            }
        }
    };

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        initHeader();
        // If getCacheSize throws, the size label keeps its layout text.
        File file = new File(mContext.getCacheDir().getPath());
        try {
            String size = DataClearUtils.getCacheSize(file);
            mFileSizeTv.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The version label is "V" followed by getVersionSCode, for example "V1.2.0".
        mVersionTv.setText(String.format("V%s", UpdateAppUtils.getVersionSCode(mContext)));
    }

    /**
     * Fills the header from preferences. An empty value leaves its view unchanged, except that an
     * empty phone sets isRecCanClick to false. An inviter code of "0" or empty counts as none. Any
     * other code is shown, and the inviter row is disabled with its arrow hidden. Nothing here
     * enables the row again.
     */
    private void initHeader() {
        String nName = PreferencesUtils.getStringSp(mContext, "user_nickname");
        if (!TextUtils.isEmpty(nName)) {
            nNameTv.setText(nName);
        }
        String headerUrl = PreferencesUtils.getStringSp(mContext, "user_icon");
        if (!TextUtils.isEmpty(headerUrl)) {
            GlideLoadUtils.getInstance().glideCircleHeader(mContext, headerUrl, mHeaderIv, R.drawable.mine_header);
        }
        String userMobile = PreferencesUtils.getStringSp(mContext, "user_phone");
        if (!TextUtils.isEmpty(userMobile)) {
            mMobileTv.setText(Utils.secretePhone(userMobile));
            isRecCanClick = true;
        } else {
            isRecCanClick = false;
        }
        String inviteCode = PreferencesUtils.getStringSp(mContext, "sp_inviter");
        if (!TextUtils.equals("0", inviteCode)) {
            if (!TextUtils.isEmpty(inviteCode)) {
                mRecNumberTv.setText(inviteCode);
                mRecInfoLayout.setEnabled(false);
                mRecInfoLayout.setClickable(false);
                mRecArrowIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on the main thread. Type 1 reloads everything from preferences. Type 2 carries the new
     * phone number in the getHeaderUrl field. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUserInfo eventUserInfo) {
        int type = eventUserInfo.getType();
        switch (type) {
            case 1:
                initHeader();
                break;
            case 2:
                String userMobile = eventUserInfo.getHeaderUrl();
                mMobileTv.setText(Utils.secretePhone(userMobile));
                isRecCanClick = true;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1004:
                // A result without an Intent, such as a cancel, changes nothing.
                if (data == null) return;
                String code = data.getStringExtra("code");
                if (!TextUtils.isEmpty(code)) {
                    mRecNumberTv.setText(code);
                    mRecInfoLayout.setEnabled(false);
                    mRecInfoLayout.setClickable(false);
                    mRecArrowIv.setVisibility(View.GONE);
                }
                break;
            case 1011:
                if (data == null) return;
                String mobile = data.getStringExtra("mobile");
                if (!TextUtils.isEmpty(mobile)) {
                    mMobileTv.setText(Utils.secretePhone(mobile));
                    // After binding here, the phone row is locked. When a phone is loaded from
                    // preferences instead, the row stays clickable and opens FillMobileActivity.
                    mMobileInfoRl.setEnabled(false);
                    mMobileInfoRl.setClickable(false);
                    mMobileArrowIv.setVisibility(View.GONE);
                    isRecCanClick = true;
                }
                break;
        }
    }
}
