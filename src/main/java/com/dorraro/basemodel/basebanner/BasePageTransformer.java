/*
 * Runs an optional wrapped transformer, NonPageTransformer by default, and then the subclass's
 * pageTransform on each page. Where both set the same property, the subclass's value wins. A null
 * wrapped transformer is skipped.
 */
package com.dorraro.basemodel.basebanner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 页面转换效果的基础类
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    public final static float DEFAULT_CENTER = 0.5f;

    protected ViewPager.PageTransformer mPageTransformer = NonPageTransformer.INSTANCE;

    @Override
    public void transformPage(View page, float position) {
        if (mPageTransformer != null) {
            mPageTransformer.transformPage(page, position);
        }

        pageTransform(page, position);
    }

    protected abstract void pageTransform(View page, float position);

}
