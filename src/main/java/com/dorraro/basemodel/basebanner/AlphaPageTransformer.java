/*
 * Fades banner pages by position: the centred page is fully opaque, alpha falls linearly toward a
 * minimum as a page moves one page width away, and pages further off keep that minimum. An
 * optional custom transformer runs first through the base class, so any alpha it sets is
 * overwritten here.
 */
package com.dorraro.basemodel.basebanner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 淡入淡出切换
 */
public class AlphaPageTransformer extends BasePageTransformer {

    private final static float DEFAULT_MIN_ALPHA = 0.5f;
    private float mMinAlpha = DEFAULT_MIN_ALPHA;

    public AlphaPageTransformer() {
        super();
    }

    public AlphaPageTransformer(float minAlpha, ViewPager.PageTransformer customTransformer) {
        super();
        mMinAlpha = minAlpha;
        mPageTransformer = customTransformer;
    }

    public AlphaPageTransformer(float minAlpha) {
        this(minAlpha, NonPageTransformer.INSTANCE);
    }

    public AlphaPageTransformer(ViewPager.PageTransformer customTransformer) {
        this(DEFAULT_MIN_ALPHA, customTransformer);
    }

    @Override
    public void pageTransform(View page, float position) {

        page.setScaleX(0.999f);

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(mMinAlpha);

        } else if (position <= 1) { // [-1,1]
            // Fade between the minimum alpha and fully opaque
            if (position < 0) {
                // Left side: position -1 gives the minimum and 0 gives 1. With the default 0.5,
                // position -0.5 gives 0.5 + 0.5 * 0.5 = 0.75.
                page.setAlpha(mMinAlpha + (1.0f - mMinAlpha) * (position + 1));
            } else {
                // Right side mirrors the left, so position 0.5 also gives 0.75 and position 1
                // gives the minimum.
                page.setAlpha(mMinAlpha + (1.0f - mMinAlpha) * (1 - position));
            }

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(mMinAlpha);
        }
    }

}
