/*
 * Builds the about screen through BaseActivity's hooks. getLayoutId supplies the layout, initView
 * fills the header, name and version, setListener wires the back button and onClick handles it.
 * The status bar is made transparent, and a spacer view is sized to its height so the content
 * starts below it.
 */
package com.miberen.bbdb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorraro.basemodel.base.BaseActivity;
import com.dorraro.basemodel.baseutils.StatusBarUtils;
import com.miberen.bbdb.R;
import com.miberen.bbdb.update.UpdateAppUtils;
import com.miberen.bbdb.util.Utils;

/**
 * About screen, opened from the mine tab: the app's name and version.
 */
public class AboutAct extends BaseActivity {

    private ImageView mBackIv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initStatusBar();
        TextView titleTv = getViewById(R.id.header_title_tv);
        titleTv.setText("关于我们");
        mBackIv = getViewById(R.id.back_iv);
        TextView nameTv = getViewById(R.id.about_name_tv);
        nameTv.setText(getString(R.string.app_name));
        TextView versionTv = getViewById(R.id.about_version_tv);
        // The version from UpdateAppUtils.getVersionSCode gets a V prefix, e.g. 1.2.0 becomes
        // V1.2.0.
        versionTv.setText(String.format("V%s", UpdateAppUtils.getVersionSCode(mContext)));
    }

    private void initStatusBar() {
        setStatusBarFullTransparent();
        StatusBarUtils.statusBarLightMode(mContext);
        int statusBarHeight = getStatusHeight(mContext);
        View statusBarView = getViewById(R.id.statusbar_view);
        // The cast requires statusbar_view's parent in the layout to be a LinearLayout; any other
        // parent throws ClassCastException here.
        LinearLayout.LayoutParams statusBarParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        statusBarParams.height = statusBarHeight;
        statusBarView.setLayoutParams(statusBarParams);
    }

    @Override
    protected void setListener() {
        mBackIv.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back tap acts only when Utils.isTimeEnabled() returns true.
        if (Utils.isTimeEnabled()) {
            if (v.getId() == R.id.back_iv) {
                onBackPressed();
            }
        }
    }
}
