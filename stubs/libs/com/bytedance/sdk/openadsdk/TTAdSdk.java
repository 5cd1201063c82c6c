// Stand-in for the ad service's entry point (com.bytedance.sdk.openadsdk.TTAdSdk): no network, one local manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static TTAdManager sManager;

    public static TTAdManager init(Context context, TTAdConfig config) {
        if (sManager == null) {
            sManager = new TTAdManager(config);
        }
        return sManager;
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
