/*
 * Wraps the ad SDK's static entry points. init configures the SDK with an app id and the app_name
 * string, and get returns TTAdSdk's manager. MyApplication calls init in onCreate, before screens
 * use get.
 */
package com.miberen.bbdb.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.miberen.bbdb.R;

/**
 * Starts the ad SDK (from the Application) and hands out its manager.
 */
public class TTAdManagerHolder {

    public static void init(Context context) {
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .appName(context.getString(R.string.app_name))
                .build());
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
