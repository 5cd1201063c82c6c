package com.miberen.bbdb.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miberen.bbdb.util.Utils;

/**
 * A TextView on a rounded background with a stroke. getDelegate() recolours that background.
 * The view keeps android:background until the delegate is first used (a &lt;shape&gt; background
 * is recoloured in place, anything else is replaced by a rounded shape); without a background it
 * starts as a transparent rounded shape.
 */
public class RoundTextView extends TextView {

    private final RoundDelegate delegate;

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundDelegate();
        delegate.strokeWidth = Utils.dip2px(context, 1);
        // a radius larger than half the height gives a pill shape
        delegate.cornerRadius = Utils.dip2px(context, 1000);
        if (getBackground() == null) {
            delegate.update(true, true);
        }
    }

    public RoundDelegate getDelegate() {
        return delegate;
    }

    /**
     * Holds the background and stroke colours and redraws the background when one changes.
     */
    public class RoundDelegate {
        private int backgroundColor = Color.TRANSPARENT;
        private int strokeColor = Color.TRANSPARENT;
        private int strokeWidth;
        private float cornerRadius;

        public void setBackgroundColor(int color) {
            backgroundColor = color;
            update(true, false);
        }

        public void setStrokeColor(int color) {
            strokeColor = color;
            update(false, true);
        }

        /**
         * A shape that is already the background gets only the changed colour; a new shape gets both.
         */
        private void update(boolean fill, boolean stroke) {
            Drawable bg = getBackground();
            GradientDrawable shape;
            if (bg instanceof GradientDrawable) {
                shape = (GradientDrawable) bg.mutate();
            } else {
                shape = new GradientDrawable();
                shape.setCornerRadius(cornerRadius);
                setBackground(shape);
                fill = true;
                stroke = true;
            }
            if (fill) {
                shape.setColor(backgroundColor);
            }
            if (stroke) {
                shape.setStroke(strokeWidth, strokeColor);
            }
        }
    }
}
