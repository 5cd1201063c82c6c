/*
 * Draws a pill-shaped track and, from the left over it, a fill covering progress / max of the
 * width. Each setter stores its value and requests a redraw.
 */
package com.miberen.bbdb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.miberen.bbdb.R;

/**
 * A rounded horizontal bar filled to progress / max.
 */
public class ZzHorizontalProgressBar extends View {

    private int max = 100;
    private int progress;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(ContextCompat.getColor(context, R.color.widget_bar_bg));
        progressPaint.setColor(ContextCompat.getColor(context, R.color.widget_bar_progress));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        // The track is always drawn; a zero or negative max or progress leaves it unfilled, which
        // also avoids dividing by zero.
        if (max <= 0 || progress <= 0) {
            return;
        }
        // Only the top is clamped: progress 30 of max 100 on a 200px view fills 60px, and 150 of
        // 100 fills all 200px.
        float ratio = Math.min(1f, (float) progress / max);
        rect.right = getWidth() * ratio;
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
