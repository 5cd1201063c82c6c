package com.dorraro.basemodel.basebanner;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * A PagerAdapter that hands the views of destroyed pages back to getView as convertView, kept
 * apart by view type, like a ListView adapter.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * Views of this type are never recycled.
     */
    public static final int IGNORE_ITEM_VIEW_TYPE = -1;

    private final SparseArray<LinkedList<View>> mScrapViews = new SparseArray<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        View convertView = null;
        if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            LinkedList<View> scrap = mScrapViews.get(viewType);
            if (scrap != null && !scrap.isEmpty()) {
                convertView = scrap.removeFirst();
            }
        }
        View view = getViewInternal(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        int viewType = getItemViewType(position);
        if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            LinkedList<View> scrap = mScrapViews.get(viewType);
            if (scrap == null) {
                scrap = new LinkedList<>();
                mScrapViews.put(viewType, scrap);
            }
            scrap.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The view type of the page at position; views are recycled only within their type.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Returns the page's view; convertView is a recycled view of the same type, or null.
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    /**
     * Called by instantiateItem; by default it is getView.
     */
    @Deprecated
    protected View getViewInternal(int position, View convertView, ViewGroup container) {
        return getView(position, convertView, container);
    }
}
