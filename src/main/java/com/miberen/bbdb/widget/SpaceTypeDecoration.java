package com.miberen.bbdb.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miberen.bbdb.util.Utils;

/**
 * Puts space dp on one side of every item of a list. type picks the side: 1 left, 2 top,
 * 3 right, 4 bottom.
 */
public class SpaceTypeDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int type;

    public SpaceTypeDecoration(int space, int type) {
        this.space = space;
        this.type = type;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int px = Utils.dip2px(parent.getContext(), space);
        switch (type) {
            case 1:
                outRect.left = px;
                break;
            case 2:
                outRect.top = px;
                break;
            case 3:
                outRect.right = px;
                break;
            case 4:
                outRect.bottom = px;
                break;
        }
    }
}
