/*
 * Keeps an activity's content view as tall as the window's visible area, so it shrinks when part
 * of the window is covered, such as by a soft keyboard, and grows back afterwards. The constructor
 * registers a global-layout listener on the content view. On each layout pass that listener
 * compares the visible frame's bottom edge with the last height it applied. When they differ, it
 * writes the new height into the view's layout params and requests a layout. release() detaches
 * the listener and undoes the resize.
 */
package com.galvevio.course.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

public class AndroidBug5497Workaround {

    private View contentView;
    private int lastVisibleHeight;
    private ViewGroup.LayoutParams contentLayoutParams;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * The context is cast to Activity, so it must be one. With a null context every field stays
     * null, nothing is registered and release() does nothing.
     */
    public AndroidBug5497Workaround(@Nullable Context context) {
        if (context != null) {
            contentView = ((Activity) context).findViewById(android.R.id.content);
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    adjustContentHeight();
                }
            };
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            contentLayoutParams = contentView.getLayoutParams();
        }
    }

    private void adjustContentHeight() {
        int visibleHeight = getVisibleFrameHeight();
        // lastVisibleHeight starts at 0, so the first layout pass applies the measured height;
        // later passes skip requestLayout while the height is unchanged, which stops the listener
        // from retriggering itself.
        if (visibleHeight != lastVisibleHeight) {
            contentLayoutParams.height = visibleHeight;
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleFrameHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect); // 取得窗口可视区域，以其下边缘作为内容高度
        return rect.bottom;
    }

    // 释放资源
    public void release() {
        if (contentLayoutParams != null && contentView != null && layoutListener != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            // MATCH_PARENT gives the content its full height again.
            contentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            contentView.requestLayout();
        }
    }
}
