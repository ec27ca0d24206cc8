package com.sysalin.malaysia.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing (in pixels) between the items of a grid with spanCount columns. With includeEdge
 * the outer edges get the same space as the gaps; without it the outer edges get none. The first
 * header items (full-width rows before the grid) get no spacing and do not count as grid cells.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private final int header;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, int header) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.header = header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - header;
        if (position < 0) {
            return;
        }
        int column = position % spanCount;

        if (includeEdge) {
            // Each column gives up part of its edge space so every gap and both edges equal spacing.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
