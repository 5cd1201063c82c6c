/*
 * Calls onLoadNextPage when the last real item of a LinearLayoutManager list is on screen, both on
 * a downward scroll and each time scrolling stops. The call repeats for as long as that item stays
 * visible, so the subclass has to ignore calls while a page is still loading.
 */
package com.miberen.bbdb.widget.recyclerviewutils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Calls onLoadNextPage when the user scrolls a list (LinearLayoutManager) to its last item. A
 * footer of a HeaderAndFooterRecyclerViewAdapter does not count as an item.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && isLastItemVisible(recyclerView)) {
            onLoadNextPage(recyclerView);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && isLastItemVisible(recyclerView)) {
            onLoadNextPage(recyclerView);
        }
    }

    private boolean isLastItemVisible(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(manager instanceof LinearLayoutManager) || adapter == null) {
            return false;
        }
        int count = adapter.getItemCount();
        // With the footer wrapper, the footers are left out of the count, so the check is against
        // the last real item.
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            count = ((HeaderAndFooterRecyclerViewAdapter) adapter).getInnerAdapter().getItemCount();
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // For example, with 10 items plus a footer, last visible position 9 meets 9 >= 9 and
        // loads; an empty list never triggers a load.
        return count > 0 && last >= count - 1;
    }

    public abstract void onLoadNextPage(View view);
}
