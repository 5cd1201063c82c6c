// Stand-in for the SmartRefreshLayout library: a pull-to-refresh / load-more layout around its content.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Starts a refresh on a downward drag when the content is at its top, or a load-more on an upward drag at its
 * bottom; shows the header/footer meanwhile, calls the listener, and ends on finishRefresh()/finishLoadMore().
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private View header;
    private View footer;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private final int touchSlop;
    private final float triggerDistance;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setRefreshHeader(View header) {
        if (this.header != null) removeView(this.header);
        this.header = header;
        header.setVisibility(refreshing ? VISIBLE : GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setRefreshFooter(View footer) {
        if (this.footer != null) removeView(this.footer);
        this.footer = footer;
        footer.setVisibility(loadingMore ? VISIBLE : GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    // A refresh: shows the header and calls the listener.
    private void refresh() {
        refreshing = true;
        show(header);
        if (onRefreshListener != null) onRefreshListener.onRefresh(this);
    }

    // Loading more: shows the footer and calls the listener.
    private void loadMore() {
        loadingMore = true;
        show(footer);
        if (onLoadMoreListener != null) onLoadMoreListener.onLoadMore(this);
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Hides the header at once, where the library animates it away; finishLoadMore below does
        // the same for the footer.
        refreshing = false;
        if (header != null) header.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loadingMore = false;
        if (footer != null) footer.setVisibility(GONE);
        return this;
    }

    private void show(View view) {
        if (view != null) {
            view.setVisibility(VISIBLE);
            view.bringToFront();
        }
    }

    // The wrapped content: the first child that is neither header nor footer.
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    private boolean canPullDown() {
        View content = content();
        return enableRefresh && !refreshing && !loadingMore && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = content();
        // Load-more starts only from an upward drag; unlike this stub, the library also starts it
        // by itself when the content is scrolled to its end.
        return enableLoadMore && !refreshing && !loadingMore && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return (dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                // The header stays hidden until the finger is lifted past the trigger distance;
                // unlike the library, nothing follows the finger during the drag.
                if (dy > triggerDistance && canPullDown()) {
                    refresh();
                } else if (dy < -triggerDistance && canPullUp()) {
                    loadMore();
                }
                return true;
            default:
                return true;
        }
    }
}
