/*
 * Repeats the real items five times so the pager seems to loop: getCount reports five times
 * getItemCount, and each page maps back by modulo. For example, 5 items give 25 pages, and page 12
 * shows item 2.
 */
package com.dorraro.basemodel.basebanner;

import android.view.View;
import android.view.ViewGroup;

/**
 * 循环的PagerAdapter
 */
public abstract class InfinitePagerAdapter extends RecyclingPagerAdapter {

    @Override
    public final int getCount() {
        return getItemCount() * 5;
    }

    /**
     * Get the count
     *
     * @return the count
     */
    public abstract int getItemCount();

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        return null;
    }

    @Override
    @Deprecated
    protected View getViewInternal(int position, View convertView, ViewGroup container) {
        // With no items the count is 0 and no view is built, which also avoids a modulo by zero.
        return getItemCount() == 0 ? null : getView(position % getItemCount(), convertView, container);
    }


}
