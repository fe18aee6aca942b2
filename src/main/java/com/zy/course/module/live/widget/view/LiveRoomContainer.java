/*
 * Root frame of the live room that reports its own size to the layout presenter whenever that size
 * changes. On each change it asks LiveRouter for the LayoutPresenter and passes the new width and
 * height to updateLayout, so layout positions track this container's size.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.layout.LayoutPresenter;

/**
 * 布局容器 用于监听布局上定位
 */
public class LiveRoomContainer extends FrameLayout {

    /**
     * The shorter constructors chain down to the three-argument one, using null attributes and a
     * zero default style.
     */
    public LiveRoomContainer(@NonNull Context context) {
        this(context, null);
    }

    public LiveRoomContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The anonymous target captures the new width and height, and the old size is not passed
        // on. When onResult runs depends on LiveRouter.resolve.
        LiveRouter.resolve(new LiveRouter.Target<LayoutPresenter>() {
            @Override
            public void onResult(LayoutPresenter result) {
                applyLayout(result);
            }

            public void applyLayout(LayoutPresenter layoutPresenter) {
                layoutPresenter.updateLayout(width, height);
            }
        });
    }
}
