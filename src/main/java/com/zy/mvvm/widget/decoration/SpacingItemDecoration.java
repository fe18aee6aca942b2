/*
 * Applies the same left, top, right and bottom inset, in pixels, to every item of a RecyclerView
 * with no check on position.
 */
package com.zy.mvvm.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 全部添加距离
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int topOffset;
    private int bottomOffset;
    private int leftOffset;
    private int rightOffset;

    /**
     * Offsets default to 0 here, so the decoration adds no space unless the four-argument
     * constructor is used.
     */
    public SpacingItemDecoration() {
    }

    /**
     * Arguments follow the Rect order left, top, right, bottom, not the order in which the fields
     * are declared.
     */
    public SpacingItemDecoration(int leftOffset, int topOffset, int rightOffset, int bottomOffset) {
        this.leftOffset = leftOffset;
        this.topOffset = topOffset;
        this.rightOffset = rightOffset;
        this.bottomOffset = bottomOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Each side is written for every item, so neighbours add up: with top 8 and bottom 8 the
        // gap between two items is 16 px.
        outRect.top = topOffset;
        outRect.bottom = bottomOffset;
        outRect.left = leftOffset;
        outRect.right = rightOffset;
    }
}
