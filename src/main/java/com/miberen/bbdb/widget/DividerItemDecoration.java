/*
 * Draws a thin gray_ee line after each item of a RecyclerView laid out by a LinearLayoutManager:
 * below items in a vertical list, to the right of items in a horizontal one. getItemOffsets
 * reserves lineHight pixels on that same side of every item, and onDraw paints the line into that
 * gap, so drawing and offsets share one thickness. In vertical lists the first or last item can be
 * skipped, and the line can span the full width or be inset.
 */
package com.miberen.bbdb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miberen.bbdb.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    /**
     * A flat color drawable. The bounds set in the constructor are replaced before each draw.
     */
    private Drawable mDivider;
    private int mOrientation;
    private boolean hasFooter;
    private boolean isFull;
    private boolean hasHeader;
    /**
     * Line thickness in pixels, used both for the drawn bounds and for the reserved offsets; the
     * default is 2.
     */
    private int lineHight = 2;

    public DividerItemDecoration(Context context, int orientation, boolean hasFooter, boolean isFull, boolean hasHeader) {
        this.hasFooter = hasFooter;
        this.isFull = isFull;
        this.hasHeader = hasHeader;
        mDivider = new ColorDrawable(ContextCompat.getColor(context, R.color.gray_ee));
        mDivider.setBounds(0, 0, 1, 1);
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only LinearLayoutManager's HORIZONTAL or VERTICAL values are accepted. The constructor
        // calls this method, so a bad value fails at construction.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    public void setHight(int hight) {
        this.lineHight = hight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line is painted beneath the item views, into the space that getItemOffsets reserved.
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        // The right edge is the full parent width, while the left edge respects the left padding.
        final int right = parent.getWidth();
        // Inset mode trims 28 px at each end: in a list 1080 px wide with no padding, the line
        // runs from 28 to 1052.
        int insetLeft = left + 28;
        int insetRight = right - 28;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childView = parent.getChildAt(i);
            // && binds tighter than ||, so an item is skipped when hasFooter is set and it is the
            // last adapter position, or when hasHeader is set and it is position 0.
            if (hasFooter && parent.getChildLayoutPosition(childView) == parent.getLayoutManager().getItemCount() - 1 ||
                    hasHeader && parent.getChildLayoutPosition(childView) == 0
                    ) {
                continue;
            } else {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
                // The line starts just below the child's bottom margin, inside the gap reserved by
                // getItemOffsets.
                final int top = childView.getBottom() + params.bottomMargin;
                int bottom = top + lineHight;
                if (isFull) {
                    mDivider.setBounds(left, top, right, bottom);
                } else {
                    mDivider.setBounds(insetLeft, top, insetRight, bottom);
                }
                mDivider.draw(c);
            }
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // Horizontal lines span the parent's height between the top and bottom padding. The
        // header, footer and inset flags are not applied here.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childView = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
            final int left = childView.getRight() + params.rightMargin;
            final int right = left + lineHight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPos, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            // Every item gets the gap, including a skipped header or footer, so those positions
            // keep an empty strip where no line is drawn.
            outRect.set(0, 0, 0, lineHight);
        } else {
            outRect.set(0, 0, lineHight, 0);
        }
    }
}
