package com.miberen.bbdb.widget.recyclerviewutils;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reads and sets the LoadingFooter of a list whose adapter is a HeaderAndFooterRecyclerViewAdapter.
 */
public class RecyclerViewStateUtils {

    /**
     * Sets the footer's state and click listener, adding the footer first if the list holds at
     * least pageSize items (a shorter list is a single page and gets no footer). The list then
     * scrolls to the footer.
     */
    public static void setFooterViewState(Activity activity, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter wrapper = (HeaderAndFooterRecyclerViewAdapter) adapter;
        if (wrapper.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        LoadingFooter footer = (LoadingFooter) wrapper.getFooterView();
        if (footer == null) {
            footer = new LoadingFooter(activity);
            footer.setState(state);
            footer.setOnClickListener(errorListener);
            wrapper.addFooterView(footer);
        } else {
            footer.setState(state);
            footer.setOnClickListener(errorListener);
        }
        recyclerView.scrollToPosition(wrapper.getItemCount() - 1);
    }

    /**
     * Sets the state of the footer if the list has one.
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footer = getFooter(recyclerView);
        if (footer != null) {
            footer.setState(state);
        }
    }

    /**
     * The footer's state, or Normal when the list has no footer.
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        LoadingFooter footer = getFooter(recyclerView);
        return footer == null ? LoadingFooter.State.Normal : footer.getState();
    }

    private static LoadingFooter getFooter(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            View footer = ((HeaderAndFooterRecyclerViewAdapter) adapter).getFooterView();
            if (footer instanceof LoadingFooter) {
                return (LoadingFooter) footer;
            }
        }
        return null;
    }
}
