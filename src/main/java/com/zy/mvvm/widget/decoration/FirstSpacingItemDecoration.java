/*
 * Gives only the item at adapter position 0 of a RecyclerView a fixed left, top, right and bottom
 * inset in pixels; every other item keeps the zero offsets set by the base class.
 */
package com.zy.mvvm.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 只有第一项添加距离
 */
public class FirstSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int topOffset;
    private int bottomOffset;
    private int leftOffset;
    private int rightOffset;

    /**
     * With this constructor all four offsets stay 0, so even the first item gets no spacing.
     */
    public FirstSpacingItemDecoration() {
    }

    public FirstSpacingItemDecoration(int leftOffset, int topOffset, int rightOffset, int bottomOffset) {
        this.leftOffset = leftOffset;
        this.topOffset = topOffset;
        this.rightOffset = rightOffset;
        this.bottomOffset = bottomOffset;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Matching on the adapter position rather than the child index means only the data item at
        // position 0 gets the insets, wherever it is drawn; any other position leaves outRect as
        // the super call set it.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topOffset;
            outRect.bottom = bottomOffset;
            outRect.left = leftOffset;
            outRect.right = rightOffset;
        }
    }
}
