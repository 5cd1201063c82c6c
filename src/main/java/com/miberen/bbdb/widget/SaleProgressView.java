/*
 * Draws a pill-shaped bar: a full-width background, then a fill from the left covering current /
 * total of the width, then the rounded percentage centred on top. setTotalAndCurrentCount stores
 * both counts and requests a redraw, and onDraw reads them only through getRatio.
 */
package com.miberen.bbdb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.miberen.bbdb.R;

/**
 * A rounded progress bar with the percentage written in its middle (the update download).
 */
public class SaleProgressView extends View {

    private int total;
    private int current;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SaleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(ContextCompat.getColor(context, R.color.widget_bar_bg));
        progressPaint.setColor(ContextCompat.getColor(context, R.color.widget_bar_progress));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTotalAndCurrentCount(int total, int current) {
        this.total = total;
        this.current = current;
        invalidate();
    }

    /**
     * The share of total that current covers, between 0 and 1.
     */
    private float getRatio() {
        // A zero or negative total gives 0 instead of dividing by zero; otherwise the ratio is
        // clamped, so 50 of 200 gives 0.25 and 250 of 200 gives 1.
        if (total <= 0) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, (float) current / total));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        float ratio = getRatio();
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        if (ratio > 0) {
            rect.right = getWidth() * ratio;
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
        // The text follows the clamped ratio: 0.25 shows "25%" and 0.004 rounds to "0%".
        String text = Math.round(ratio * 100) + "%";
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their mean puts the text's
        // vertical middle on the view's middle.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
