/*
 * Shows a looping, auto-scrolling banner of network images loaded with Glide, with optional ad
 * views placed after the first two images. Each setDataList or addADView call builds a fresh
 * BannerAdapter over the image list and the shared ad-view list, sets it on the pager and restarts
 * auto-scroll. The adapter maps each page to either an ad view or an image index, and taps on
 * images go to an OnItemClickListener with that index.
 */
package com.dorraro.basemodel.basebanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bumptech.glide.Glide;
import com.dorraro.basemodel.R;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends InfiniteViewPager {

    private Context mContext;
    private List<String> mLists;
    /**
     * Ad views shared by every adapter built here. The third setDataList overload appends to this
     * list, so repeated calls add more ads rather than replacing them.
     */
    private List<View> mViewLists;
    private BannerAdapter bannerAdapter;

    public BannerView(Context context) {
        super(context, null);
        this.mContext = context;
        mViewLists = new ArrayList<>();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mViewLists = new ArrayList<>();
    }


    /**
     * 只有网络图请求
     */
    public void setDataList(List<String> imageLists) {
        if (imageLists == null) {
            return;
        }
        this.mLists = imageLists;
        // The adapter keeps this list reference and the ad list together, and fixes its length
        // when it is built.
        bannerAdapter = new BannerAdapter(mContext, mLists, mViewLists);
        this.setAdapter(bannerAdapter);
        this.setAutoScrollTime(3000);
        startAutoScroll();
    }

    /**
     * 只有网络图请求
     * rollTime 间隔时间
     */
    public void setDataList(List<String> imageLists, int rollTime) {
        if (imageLists == null) {
            return;
        }
        this.mLists = imageLists;
        bannerAdapter = new BannerAdapter(mContext, mLists, mViewLists);
        this.setAdapter(bannerAdapter);
        this.setAutoScrollTime(rollTime);
        startAutoScroll();
    }

    /**
     * 有网络图请求和一些自定义广告
     */
    public void setDataList(List<String> imageLists, List<View> adViews, int rollTime) {
        // Both lists are required; a null for either leaves the banner unchanged.
        if (imageLists == null) {
            return;
        }

        if (adViews == null) {
            return;
        }

        this.mViewLists.addAll(adViews);

        this.mLists = imageLists;
        bannerAdapter = new BannerAdapter(mContext, mLists, this.mViewLists);
        this.setAdapter(bannerAdapter);
        this.setAutoScrollTime(rollTime);
        startAutoScroll();
    }

    /**
     * 增加广告图
     */
    public void addADView(View view) {
        // This only takes effect after a setDataList call has built an adapter. A new adapter is
        // needed because LENGTH is fixed at construction. The interval goes back to 3000 even if
        // another rollTime was set earlier.
        if (bannerAdapter != null) {
            mViewLists.add(view);
            bannerAdapter = new BannerAdapter(mContext, mLists, this.mViewLists);
            this.setAdapter(bannerAdapter);
            this.setAutoScrollTime(3000);
            startAutoScroll();
        }
    }


    class BannerAdapter extends InfinitePagerAdapter {

        private final Context mContext;
        private final LayoutInflater mInflater;
        private final List<String> mList;
        private final List<View> mViewList;
        /**
         * Page count per cycle: images plus ads, so 3 images and 2 ads give 5.
         */
        private final int LENGTH;

        public BannerAdapter(Context context, List<String> imgList, List<View> adViewList) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(this.mContext);
            this.mList = imgList;
            this.mViewList = adViewList;
            this.LENGTH = mList.size() + mViewList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.item_banner, container, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            // A recycled page may still hold the ad view of an ad slot.
            ((ViewGroup) convertView).removeViews(1, ((ViewGroup) convertView).getChildCount() - 1);

            // Positions 0 and 1 are images and the next mViewList.size() positions are ads. With 3
            // images and 2 ads, positions 0 and 1 show images 0 and 1, positions 2 and 3 show ads
            // 0 and 1, and position 4 shows image 4 - 2 = 2.
            if (position > 1 && mViewList.size() > 0 &&
                    position < mViewList.size() + 2) {

                View adView = mViewList.get(position - 2);
                // A view can have only one parent, so the ad is detached from the page that last
                // held it; otherwise addView would throw.
                ViewParent parent = adView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(adView);
                }
                ((ViewGroup) convertView).addView(adView);
                convertView.setOnClickListener(null);
                holder.position = position;
                return convertView;
            }

            int currPos = position;
            if (position > 1) {
                //减去广告的长度
                currPos = position - mViewList.size();
            }
            final int imagePos = currPos;

            holder.position = position;
            // Glide shows the placeholder while loading and when the load fails.
            Glide.with(mContext).load(mList.get(currPos)).
                    placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.image);

            // The listener is read at click time, so one set later still applies. It gets the
            // image's index; ad pages get none (cleared above, as a page may be reused).
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.itemClick(imagePos);
                    }
                }
            });

            return convertView;
        }

        /**
         * Base cycle length; InfinitePagerAdapter repeats it five times for the pager.
         */
        @Override
        public int getItemCount() {
            return LENGTH;
        }

        private class ViewHolder {

            XCRoundRectImageView image;
            int position;

            public ViewHolder(View convertView) {
                image = (XCRoundRectImageView) convertView.findViewById(R.id.image);
            }

        }

    }


    @SuppressWarnings("unused")
    public static interface OnItemClickListener {
        /**
         * item被点击
         *
         * @param position 点击的位置
         */
        void itemClick(int position);
    }


    /**
     * Null until setOnItemClickListener is called; taps before then do nothing.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
