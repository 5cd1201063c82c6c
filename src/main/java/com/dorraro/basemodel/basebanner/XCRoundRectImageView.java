/*
 * Rounds the corners: each onDraw clips the canvas to a rounded rectangle of the view's bounds and
 * then lets ImageView draw. The radius is fixed in dp and converted to pixels once.
 */
package com.dorraro.basemodel.basebanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose content is drawn with rounded corners.
 */
public class XCRoundRectImageView extends ImageView {

    private static final float RADIUS_DP = 8f;

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, RADIUS_DP);
    }

    protected XCRoundRectImageView(Context context, AttributeSet attrs, float radiusDp) {
        super(context, attrs);
        // Example: 8 dp at density 2.0 gives a radius of 16 px.
        mRadius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt every frame from the current size, so a resize needs no extra handling.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // The save and restore keep the clip from leaking past super.onDraw.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
