/*
 * Lets the user enter an inviter code and submits it to the server. The submit button is enabled
 * in red only while the field has text. A click passes a repeat-click guard and posts the trimmed
 * text as "inviter". On status 1, the inviter name returned by the server is saved in preferences
 * and returned to the caller with result code 1004 under "code", an EventTypeInfo of type 1 is
 * posted and the screen finishes; other statuses show the server message.
 */
package com.miberen.bbdb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dorraro.basemodel.base.BaseActivity;
import com.dorraro.basemodel.baseutils.StatusBarUtils;
import com.dorraro.basemodel.callback.NormalTypeCallback;
import com.miberen.bbdb.R;
import com.miberen.bbdb.listener.EventTypeInfo;
import com.miberen.bbdb.model.FillRecBean;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.util.PreferencesUtils;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.ClearEditText;
import com.miberen.bbdb.widget.RoundTextView;

import org.greenrobot.eventbus.EventBus;

public class FillRecCodeActivity extends BaseActivity implements ClearEditText.OnBgChangeListener {

    private ImageView mBackIv;
    private ClearEditText mNicknameEt;
    private RoundTextView mUpdateBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fill_rec_code;
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initStatusBar();
        TextView titleTv = getViewById(R.id.header_title_tv);
        titleTv.setText(getString(R.string.activity_fill_code));
        mBackIv = getViewById(R.id.back_iv);
        mNicknameEt = getViewById(R.id.normal_nickname_et);
        // Puts focus on the input as soon as the screen opens.
        mNicknameEt.requestFocus();
        mNicknameEt.setFocusable(true);
        mUpdateBtn = getViewById(R.id.update_btn);
        // Starts disabled; bgChange enables it once any text is entered.
        mUpdateBtn.setEnabled(false);
        mUpdateBtn.setClickable(false);
    }

    /**
     * Makes the status bar fully transparent and switches it to light mode, then sizes the
     * placeholder view to the status bar height so the header sits below it. The cast requires the
     * placeholder's layout params to be LinearLayout params.
     */
    private void initStatusBar() {
        setStatusBarFullTransparent();
        StatusBarUtils.statusBarLightMode(mContext);
        int statusBarHeight = getStatusHeight(mContext);
        View statusBarView = getViewById(R.id.statusbar_view);
        LinearLayout.LayoutParams statusBarParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        statusBarParams.height = statusBarHeight;
        statusBarView.setLayoutParams(statusBarParams);
    }

    @Override
    protected void setListener() {
        mUpdateBtn.setOnClickListener(this);
        mNicknameEt.setOnBgChangeListener(this);
        mNicknameEt.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The guard wraps both cases, so a throttled tap on the back icon is ignored as well.
        // Clicks on the input field match neither case.
        if (Utils.isTimeEnabled()) {
            switch (v.getId()) {
                case R.id.back_iv:
                    onBackPressed();
                    break;
                case R.id.update_btn:
                    fillInviteCode(mNicknameEt.getText().toString().trim());
                    break;
            }
        }
    }

    private void fillInviteCode(String userName) {
        PostRequest<FillRecBean> request = OkNetUtils.getBasePostRequest(mContext, "http://api.example/index.php/Mycenter/setInviter");
        request.params("inviter", userName);
        request.execute(new NormalTypeCallback<FillRecBean>(FillRecBean.class) {
            @Override
            public void onSuccess(Response<FillRecBean> response) {
                FillRecBean fillRecBean = response.body();
                if (fillRecBean != null) {
                    if (fillRecBean.getStatus() == 1) {
                        // The server's inviter name, not the typed text, is what gets stored and
                        // returned to the caller.
                        PreferencesUtils.putStringSp(mContext, "sp_inviter", fillRecBean.getInvitername());
                        Intent intent = new Intent();
                        intent.putExtra("code", fillRecBean.getInvitername());
                        setResult(1004, intent);
                        finish();
                        EventBus.getDefault().post(new EventTypeInfo(1));
                    } else {
                        ToastShort(fillRecBean.getMsg());
                    }
                }
            }

            @Override
            public void onError(Response<FillRecBean> response) {
                super.onError(response);
                // A network error only shows a toast; the screen stays open with the input kept,
                // so the user can retry.
                ToastShort(getString(R.string.net_error));
            }
        });
    }

    @Override
    public void bgChange(View view, int size) {
        // Only a positive size is checked, so whitespace-only input enables the button. That text
        // is then sent trimmed, which can leave it empty.
        if (size > 0) {
            mUpdateBtn.getDelegate().setBackgroundColor(ContextCompat.getColor(this, R.color.red_FF0036));
            mUpdateBtn.getDelegate().setStrokeColor(ContextCompat.getColor(this, R.color.red_FF0036));
            mUpdateBtn.setEnabled(true);
            mUpdateBtn.setClickable(true);
        } else {
            mUpdateBtn.getDelegate().setBackgroundColor(ContextCompat.getColor(this, R.color.gray_cc));
            mUpdateBtn.getDelegate().setStrokeColor(ContextCompat.getColor(this, R.color.gray_cc));
            mUpdateBtn.setEnabled(false);
            mUpdateBtn.setClickable(false);
        }
    }
}
