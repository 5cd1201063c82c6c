/*
 * Collects a new mobile number and, after a repeat-click guard and number validation, opens
 * UpdateMobileActivity with it under the key "mobile". The next button is enabled and themed only
 * while the number field has text. An EventUserInfo of type 2 closes this screen.
 */
package com.miberen.bbdb.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dorraro.basemodel.base.BaseSwipeActivity;
import com.miberen.bbdb.R;
import com.miberen.bbdb.listener.EventUserInfo;
import com.miberen.bbdb.util.InputTextVerifyUtil;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.ClearEditText;
import com.miberen.bbdb.widget.RoundTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FillMobileActivity extends BaseSwipeActivity implements ClearEditText.OnBgChangeListener {
    private ClearEditText mPhoneEt;
    private RoundTextView mNextBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fill_mobile;
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setBackTitle("更改手机号");
        setLoadingView(false);
        mPhoneEt = getViewById(R.id.normal_phone_et);
        mNextBtn = getViewById(R.id.next_btn);
    }

    @Override
    protected void setListener() {
        mNextBtn.setOnClickListener(this);
        mPhoneEt.setOnBgChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (Utils.isTimeEnabled()) {
            String phone = mPhoneEt.getText().toString().trim();
            // The number is validated only on click, since bgChange enables the button for any
            // non-empty text.
            if (InputTextVerifyUtil.isValidMobileNOEditText(mContext, phone)) {
                Bundle bundle = new Bundle();
                bundle.putString("mobile", phone);
                startActivity(UpdateMobileActivity.class, bundle);
            }
        }
    }

    /**
     * Delivered on the main thread. Only type 2 finishes this screen; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUserInfo event) {
        switch (event.getType()) {
            case 2:
                finish();
                break;
        }
    }

    @Override
    public void bgChange(View view, int size) {
        // size is treated as the text length; any non-zero length turns the button to the theme
        // colour and enables it, and zero greys and disables it.
        if (size != 0) {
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
