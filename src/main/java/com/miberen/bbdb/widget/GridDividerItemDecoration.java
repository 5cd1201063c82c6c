package com.miberen.bbdb.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps between the cells of a GridLayoutManager grid: rowSpace pixels between rows and
 * columnSpace pixels between columns (none at the outer edges; cells keep equal widths).
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int rowSpace;
    private final int columnSpace;

    public GridDividerItemDecoration(int rowSpace, int columnSpace) {
        this.rowSpace = rowSpace;
        this.columnSpace = columnSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
        }
        int column = position % spanCount;
        outRect.left = column * columnSpace / spanCount;
        outRect.right = columnSpace - (column + 1) * columnSpace / spanCount;
        outRect.top = position >= spanCount ? rowSpace : 0;
    }
}
