/*
 * Sets each page's horizontal scale to 0.999 and nothing else; INSTANCE is the shared default that
 * BasePageTransformer wraps.
 */
package com.dorraro.basemodel.basebanner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 无效果
 */
public class NonPageTransformer implements ViewPager.PageTransformer {
    public final static ViewPager.PageTransformer INSTANCE = new NonPageTransformer();

    @Override
    public void transformPage(View page, float position) {
        page.setScaleX(0.999f);
    }
}
