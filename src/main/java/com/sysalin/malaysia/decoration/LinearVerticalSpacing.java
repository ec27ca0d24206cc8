/*
 * Item decoration that gives every list item the same space on its left, right and bottom. Only
 * the first adapter position also gets top space, so each pair of neighbouring items is separated
 * by one gap instead of two. The size is in pixels, given directly or read from a dimension
 * resource.
 */
package com.sysalin.malaysia.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LinearVerticalSpacing extends RecyclerView.ItemDecoration {

    private final int space;

    public LinearVerticalSpacing(final int space) {
        this.space = space;
    }

    /**
     * getDimensionPixelSize converts the dimension to whole pixels for the current screen density.
     */
    public LinearVerticalSpacing(final Context context, final int dimenResId) {
        this(context.getResources().getDimensionPixelSize(dimenResId));
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        outRect.left = this.space;
        outRect.right = this.space;
        outRect.bottom = this.space;

        // Other items get no top inset, because the bottom space of the item above already
        // separates them.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = this.space;
        }
    }
}
