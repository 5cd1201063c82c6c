package com.miberen.bbdb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * A vertical marquee: shows one view at a time and every 3 seconds slides the next one up.
 * runFlipper/stopFlipper follow the screen's resume/pause; views set while running start at once.
 */
public class UPMarqueeView extends ViewFlipper {

    private boolean running;

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setViews(List<View> views) {
        stopFlipping();
        removeAllViews();
        for (View view : views) {
            addView(view);
        }
        if (running) {
            runFlipper();
        }
    }

    public void runFlipper() {
        running = true;
        // one view or none: nothing to flip
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void stopFlipper() {
        running = false;
        stopFlipping();
    }
}
