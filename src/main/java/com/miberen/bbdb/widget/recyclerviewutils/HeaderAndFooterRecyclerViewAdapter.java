/*
 * Places the inner adapter's items at positions 0 to n-1 and the footer views after them. The
 * inner adapter is asked for types, holders and binding of its own positions only. Footers get
 * view types counting up from Integer.MIN_VALUE, one per footer index, and onCreateViewHolder maps
 * each type back to its footer view.
 */
package com.miberen.bbdb.widget.recyclerviewutils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter and shows footer views after its items. The inner adapter's
 * notifyDataSetChanged is passed on. (Only footers: the app adds no header.)
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Footer view types count up from here, far from the inner adapter's own types. */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final RecyclerView.Adapter innerAdapter;
    private final List<View> footerViews = new ArrayList<>();

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
        // Only whole-data changes are forwarded, so the inner adapter has to call
        // notifyDataSetChanged for the wrapper to refresh.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addFooterView(View footer) {
        footerViews.add(footer);
        // After the add, getItemCount() - 1 is the new footer's position, the last one.
        notifyItemInserted(getItemCount() - 1);
    }

    /** The first footer, or null. */
    public View getFooterView() {
        return footerViews.isEmpty() ? null : footerViews.get(0);
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = innerAdapter.getItemCount();
        if (position < innerCount) {
            return innerAdapter.getItemViewType(position);
        }
        // Footer i gets Integer.MIN_VALUE + i; with 5 items, position 6 is footer 1.
        return TYPE_FOOTER + position - innerCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The subtraction undoes that, so Integer.MIN_VALUE + 1 gives 1; an ordinary type such as
        // 0 wraps to a negative number and goes to the inner adapter.
        int footer = viewType - TYPE_FOOTER;
        if (footer >= 0 && footer < footerViews.size()) {
            View view = footerViews.get(footer);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer views are shown as they were added and are never bound.
        if (position < innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }
}
