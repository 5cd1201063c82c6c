/*
 * Tints the system bars with two plain views, sized from the platform status_bar_height and
 * navigation_bar_height dimens. The views are pinned to the top and bottom of the decor view and
 * left GONE. The enable setters toggle each view's visibility, and setTintColor paints both. The
 * views are only seen where the bar itself lets content show through.
 */
package com.dorraro.basemodel.base;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the system bars: a coloured view is laid behind the status bar (and one behind the
 * navigation bar) in the window's decor view. Meant for windows whose bars are transparent.
 */
public class SystemBarTintManager {

    private final View mStatusBarTintView;
    private final View mNavBarTintView;

    public SystemBarTintManager(Activity activity) {
        // The FrameLayout.LayoutParams and gravity below rely on the decor view laying out
        // children like a FrameLayout.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        // When the dimen is missing, getDimen gives 0 and the tint view has no height.
        FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getDimen(activity, "status_bar_height"));
        statusParams.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(statusParams);
        // Starts GONE, so nothing shows until setStatusBarTintEnabled(true).
        mStatusBarTintView.setVisibility(View.GONE);
        // Added after the window content, so it is drawn above it.
        decorView.addView(mStatusBarTintView);

        mNavBarTintView = new View(activity);
        FrameLayout.LayoutParams navParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getDimen(activity, "navigation_bar_height"));
        navParams.gravity = Gravity.BOTTOM;
        mNavBarTintView.setLayoutParams(navParams);
        mNavBarTintView.setVisibility(View.GONE);
        decorView.addView(mNavBarTintView);
    }

    /**
     * 是否显示状态栏着色
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否显示导航栏着色
     */
    public void setNavigationBarTintEnabled(boolean enabled) {
        mNavBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 状态栏和导航栏的着色
     */
    public void setTintColor(int color) {
        // A single colour for both bars; there is no per-bar colour.
        mStatusBarTintView.setBackgroundColor(color);
        mNavBarTintView.setBackgroundColor(color);
    }

    private static int getDimen(Activity activity, String name) {
        Resources res = activity.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, which maps to a height of 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
