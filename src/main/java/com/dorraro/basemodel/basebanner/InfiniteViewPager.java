/*
 * setAdapter jumps an InfinitePagerAdapter to page itemCount*2. After startAutoScroll, a
 * main-thread Runnable calls scrollToNext and reposts itself every mAutoScrollTime. A touch down
 * cancels the pending step, and up or cancel reschedules a full interval. Attach restarts the
 * chain and detach stops it.
 */
package com.dorraro.basemodel.basebanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for endless banners: with an InfinitePagerAdapter it starts in the middle copy of
 * the items, and auto-scroll moves to the next page every interval (paused while touched or
 * detached).
 */
public class InfiniteViewPager extends ViewPager {

    /**
     * Bound to the main looper, so scrolling always runs on the UI thread that owns the pager.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mAutoScrollTime = 3000;
    private boolean mAutoScroll;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            scrollToNext();
            // Reposts itself, so the chain runs until removeCallbacks is called on this task.
            mHandler.postDelayed(this, mAutoScrollTime);
        }
    };

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfinitePagerAdapter) {
            int itemCount = ((InfinitePagerAdapter) adapter).getItemCount();
            if (itemCount > 0) {
                // Example: 5 items start at page 10, leaving pages on both sides to swipe into.
                setCurrentItem(itemCount * 2, false);
            }
        }
    }

    /**
     * 自动滚动的间隔（毫秒）
     */
    public void setAutoScrollTime(int autoScrollTime) {
        mAutoScrollTime = autoScrollTime;
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        // Removing first keeps a single pending task when startAutoScroll is called repeatedly.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, mAutoScrollTime);
    }

    private void scrollToNext() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            // With 0 or 1 pages nothing moves, but the Runnable still reposts, so the chain keeps
            // ticking.
            return;
        }
        int current = getCurrentItem();
        if (adapter instanceof InfinitePagerAdapter) {
            // Near either end, jump without animation to the same item in the middle copy.
            int itemCount = ((InfinitePagerAdapter) adapter).getItemCount();
            // Example with itemCount 5: pages 5 to 19 are left alone. Page 22 maps to 10 + 22 % 5
            // = 12, the pager jumps there without animation, and then animates to 13.
            if (current < itemCount || current >= itemCount * 4) {
                current = itemCount * 2 + current % itemCount;
                setCurrentItem(current, false);
            }
        }
        // For a plain adapter the modulo wraps the last page back to 0.
        setCurrentItem((current + 1) % adapter.getCount(), true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mAutoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Holding a finger down stops paging while the user drags.
                mHandler.removeCallbacks(mScrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mHandler.removeCallbacks(mScrollTask);
                // Release restarts the wait from zero, so the next auto step comes a full interval
                // after the touch.
                mHandler.postDelayed(mScrollTask, mAutoScrollTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            // Detach removed the task, so it is restarted here when auto-scroll was enabled.
            mHandler.removeCallbacks(mScrollTask);
            mHandler.postDelayed(mScrollTask, mAutoScrollTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super so that no step is posted while the view is detached.
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
