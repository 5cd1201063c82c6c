/*
 * Switches the status bar to dark icons by adding the light-bar flag to the decor view's system UI
 * flags.
 */
package com.dorraro.basemodel.baseutils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar helpers.
 */
public class StatusBarUtils {

    /**
     * 状态栏浅色模式（深色图标），只在 Android 6.0 及以上有效；保留已设置的其他标志
     *
     * @return 3 已设置（Android 6.0+），0 系统不支持
     */
    public static int statusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // OR-ing keeps flags such as LAYOUT_FULLSCREEN from setStatusBarFullTransparent, and
            // calling it twice changes nothing.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return 3;
        }
        return 0;
    }
}
