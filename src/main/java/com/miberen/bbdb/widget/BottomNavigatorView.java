/*
 * Builds a horizontal three-tab bar from layout_bottom_navigator and keeps each tab's icon, label
 * and selected state matched to the chosen position. The constructor inflates the layout, tags
 * each direct child with a click-statistics key, and forwards its clicks, with the tab index, to
 * the registered listener. select walks every tab and hands each one to selectChild. selectChild
 * recurses through nested views and picks the icon and title for that tab's index from mIconRes
 * and mTitles. Labels are written only during select, so changes to mTitles appear on the next
 * select call.
 */
package com.miberen.bbdb.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miberen.bbdb.R;

public class BottomNavigatorView extends LinearLayoutCompat {


    /**
     * Labels indexed by tab position; selectChild writes them on every select.
     */
    private String[] mTitles = new String[]{"首页", "现金签到", "我的"};

    /**
     * The row index matches the child index in the inflated layout; column 0 is shown when
     * unselected and column 1 when selected. The middle row uses the same drawable for both
     * states.
     */
    private int[][] mIconRes = new int[][]{
            //每项：未选中图标，选中图标
            {R.drawable.tab_home, R.drawable.tab_home_full},
            {R.drawable.bottom_sign, R.drawable.bottom_sign},
            {R.drawable.tab_my, R.drawable.tab_my_full},
    };


    private Context context;

    public BottomNavigatorView(Context context) {
        this(context, null);
    }


    public BottomNavigatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Hides the first and third tabs, leaving only the middle one. Nothing in this class makes
     * them visible again.
     */
    public void setVisible() {

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0 || i == 2) {
                child.setVisibility(View.GONE);
            }

        }

    }

    public BottomNavigatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayoutCompat.HORIZONTAL);
        // The layout's top-level views become this bar's children, one per tab, in the order that
        // selectChild uses to index the arrays.
        inflate(context, R.layout.layout_bottom_navigator, this);
        this.context = context;
        for (int i = 0; i < getChildCount(); i++) {
            // Copied into a final local so that each anonymous listener keeps its own index.
            final int position = i;
            View child = getChildAt(i);
            // The key is built from the index, so the first tab is tagged "homebottom0".
            child.setTag(R.id.click_stat, "homebottom" + position);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no null check here, so a listener must be set before the first tab
                    // click.
                    mOnBottomNavigatorViewItemClickListener.onBottomNavigatorViewItemClick(position, v);
                }
            });
        }
    }

    /**
     * An out-of-range pos leaves every tab unselected.
     */
    public void select(int pos) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == pos) {
                selectChild(child, true, pos, i);
            } else {
                selectChild(child, false, pos, i);
            }

        }
    }


    /**
     * 设置第三个标签的文字
     */
    public void initCenterText(String name) {
        mTitles[2] = name;
        // Labels reach the TextViews only through select, so this re-renders the bar. It also
        // resets the selection to the first tab.
        select(0);
    }


    /**
     * 递归设置选中状态、图标和文字颜色
     */
    private void selectChild(View child, boolean isSelect, int pos, int i) {

        // The top-level index i is passed down unchanged, so every nested view of a tab reads that
        // tab's row.
        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            group.setSelected(isSelect);
            for (int j = 0; j < group.getChildCount(); j++) {
                selectChild(group.getChildAt(j), isSelect, pos, i);
            }
        } else {
            child.setSelected(isSelect);
            if (child instanceof ImageView) {
                ImageView imageView = (ImageView) child;
                if (isSelect) {
                    try {
                        // The third tab's icon is loaded through Glide; the other icons are set
                        // directly.
                        if (i == 2) {
                            Glide.with(context).load(mIconRes[i][1]).into(imageView);
                        } else {
                            imageView.setImageResource(mIconRes[i][1]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (i == 2) {
                        Glide.with(context).load(mIconRes[i][0]).into(imageView);
                    } else {
                        imageView.setImageResource(mIconRes[i][0]);
                    }
                }
            } else if (child instanceof TextView) {
                TextView tv = (TextView) child;
                if (isSelect) {
                    tv.setText(mTitles[i]);
                    tv.setTextColor(getResources().getColor(R.color.gray_33));
                } else {
                    tv.setText(mTitles[i]);
                    tv.setTextColor(getResources().getColor(R.color.gray_99));
                }
            }
        }
    }

    /**
     * Receives tab clicks. It is null until the setter is called.
     */
    OnBottomNavigatorViewItemClickListener mOnBottomNavigatorViewItemClickListener;

    public void setOnBottomNavigatorViewItemClickListener(OnBottomNavigatorViewItemClickListener onBottomNavigatorViewItemClickListener) {
        mOnBottomNavigatorViewItemClickListener = onBottomNavigatorViewItemClickListener;
    }

    public interface OnBottomNavigatorViewItemClickListener {
        public void onBottomNavigatorViewItemClick(int pos, View view);
    }
}
