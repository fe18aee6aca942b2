/*
 * Spaces out grid items: every item gets topSpacing above it, odd adapter positions get
 * sideSpacing on the right, and even positions get it on the left.
 */
package com.zy.course.ui.widget.common;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int topSpacing;
    private int sideSpacing;
    private int spanCount;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int itemPosition = parent.getChildAdapterPosition(view);
        // The RecyclerView must use a GridLayoutManager, or this cast throws ClassCastException.
        final int spanSize = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        final int column = itemPosition % spanSize;
        outRect.top = topSpacing;
        // For example, position 3 gets right spacing and position 4 gets left spacing.
        if (itemPosition % 2 == 1) {
            outRect.right = sideSpacing;
        } else {
            outRect.left = sideSpacing;
        }
    }
}
