package com.miberen.bbdb;

import com.dorraro.basemodel.base.BaseApplication;
import com.miberen.bbdb.config.TTAdManagerHolder;

/**
 * The application the manifest names: starts what the screens use at once (the ad service).
 */
public class MyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        TTAdManagerHolder.init(this);
    }
}
