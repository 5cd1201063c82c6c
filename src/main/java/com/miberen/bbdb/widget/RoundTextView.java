package com.miberen.bbdb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miberen.bbdb.R;

/**
 * A TextView on a rounded background with a stroke. getDelegate() recolours that background.
 * With rv_backgroundColor or rv_strokeColor in the layout the view draws its own rounded shape;
 * otherwise it keeps android:background until the delegate is first used (a &lt;shape&gt;
 * background is recoloured in place, anything else is replaced by the rounded shape).
 */
public class RoundTextView extends TextView {

    private final RoundDelegate delegate;

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundDelegate();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        float density = getResources().getDisplayMetrics().density;
        delegate.strokeWidth = a.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeWidth, Math.round(density));
        // a radius larger than half the height gives a pill shape
        delegate.cornerRadius = a.getDimension(R.styleable.RoundTextView_rv_cornerRadius, 1000 * density);
        boolean custom = a.hasValue(R.styleable.RoundTextView_rv_backgroundColor)
                || a.hasValue(R.styleable.RoundTextView_rv_strokeColor);
        delegate.backgroundColor = a.getColor(R.styleable.RoundTextView_rv_backgroundColor, Color.TRANSPARENT);
        delegate.strokeColor = a.getColor(R.styleable.RoundTextView_rv_strokeColor, Color.TRANSPARENT);
        a.recycle();
        if (custom || getBackground() == null) {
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
        private int backgroundColor;
        private int strokeColor;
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
