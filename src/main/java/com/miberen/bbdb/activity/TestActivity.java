/*
 * Shows the value from getImeiSIM1, after refreshing TelephonyManagement's phone info, in one text
 * view. Its logic and listener steps are empty.
 */
package com.miberen.bbdb.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dorraro.basemodel.base.BaseActivity;
import com.dorraro.basemodel.sim.TelephonyManagement;
import com.miberen.bbdb.R;

/**
 * Description: <测试页面><br>
 */
public class TestActivity extends BaseActivity {

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView mTestTv = (TextView) getViewById(R.id.test_tv);
        // updateTelephonyInfo refreshes the data before getTelephonyInfo reads it.
        TelephonyManagement.TelephonyInfo mTelephonyInfo = TelephonyManagement.getInstance().updateTelephonyInfo(this)
                .getTelephonyInfo(this);
        mTelephonyInfo.getImeiSIM1();
        mTestTv.setText(mTelephonyInfo.getImeiSIM1());
    }
}
