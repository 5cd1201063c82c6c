/*
 * Builds one equal-width TextView tab per adapter page, keeps the selected index in current and
 * draws a short underline under that tab. A tap sets the pager's page, and the pager's page-change
 * callback calls select, so tapping and swiping restyle the tabs the same way.
 */
package com.miberen.bbdb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miberen.bbdb.R;

/**
 * Tabs over a ViewPager, one per page title (PagerAdapter.getPageTitle). The current tab is
 * larger, bold, coloured and underlined; tapping a tab selects its page.
 */
public class SlidingBigTabLayout extends LinearLayout {

    private ViewPager viewPager;
    private int current;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlidingBigTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.widget_tab_selected));
    }

    public void setViewPager(ViewPager vp) {
        viewPager = vp;
        // Old tabs are removed first, so a second call rebuilds the row; a pager without an
        // adapter gives no tabs.
        removeAllViews();
        PagerAdapter adapter = vp.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Styles the page already showing, since onPageSelected only fires on a later change.
        select(vp.getCurrentItem());
    }

    private void select(int position) {
        // dispatchDraw reads current, and invalidate moves the underline to the new tab.
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == position;
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 18 : 15);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextColor(ContextCompat.getColor(getContext(),
                    selected ? R.color.widget_tab_selected : R.color.widget_tab_normal));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the line lies over the tabs; getChildAt gives null when
        // there are no tabs or current is out of range.
        super.dispatchDraw(canvas);
        View tab = getChildAt(current);
        if (tab == null) {
            return;
        }
        // a short line under the middle of the current tab
        float density = getResources().getDisplayMetrics().density;
        // The line is 20dp wide and 3dp tall on the bottom edge: at density 2, 40 by 6 pixels
        // centred under the tab.
        float half = 10 * density;
        float center = tab.getLeft() + tab.getWidth() / 2f;
        canvas.drawRect(center - half, getHeight() - 3 * density, center + half, getHeight(), indicatorPaint);
    }
}
