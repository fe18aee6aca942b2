/*
 * Wraps a ViewDragHelper that tracks only the left edge and captures only the chosen content view.
 * Touches go through the helper only while the gesture is enabled and a content view is set;
 * otherwise normal FrameLayout handling applies. On release, onViewReleased records whether to
 * finish and starts settling. computeScroll then drives the settle frame by frame and calls
 * notifyBack once it stops with the finish flag set. onBack is reached from a completed swipe or
 * from onBackPressed, and anything it throws goes to onError.
 */
package com.galvevio.base.component.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Layout whose content view can be dragged to the right from the left edge. Released past a third
 * of the width, the content slides out and the listener's onBack is called; otherwise it slides
 * back. The gesture is off until setEnableGesture(true).
 */
public class BaseSwipeBackLayout extends FrameLayout {

    /**
     * On a 1080 px wide layout, a release at left 361 finishes and one at 360 slides back.
     */
    private static final float FINISH_THRESHOLD = 1f / 3;

    private final ViewDragHelper dragHelper;
    private View contentView;
    private boolean enableGesture;
    private OnSwipeBackListener swipeBackListener;
    /**
     * Set on release and cleared once settling ends, so one release calls onBack at most once.
     */
    private boolean finishing;

    public BaseSwipeBackLayout(Context context) {
        this(context, null);
    }

    public BaseSwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * The child that follows the drag; it must already be added to this layout.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setEnableGesture(boolean enableGesture) {
        this.enableGesture = enableGesture;
    }

    public void setSwipeBackListener(OnSwipeBackListener swipeBackListener) {
        this.swipeBackListener = swipeBackListener;
    }

    /**
     * Back key on this page: the same as a finished swipe.
     */
    public void onBackPressed() {
        notifyBack();
    }

    /**
     * Called with what the listener's onBack threw.
     */
    protected void onError(Exception exception) {
    }

    private void notifyBack() {
        if (swipeBackListener != null) {
            try {
                swipeBackListener.onBack();
            } catch (Exception e) {
                onError(e);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture || contentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // The helper intercepts only once it decides to drag, so children keep ordinary touches.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here; a down event not consumed
        // would end the stream.
        return true;
    }

    @Override
    public void computeScroll() {
        // True while the view is still moving; each frame posts another invalidate so
        // computeScroll runs again.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (finishing) {
            finishing = false;
            notifyBack();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Captures only the content view, and only when the pointer started on the left edge.
            return child == contentView && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A non-zero range lets the helper treat the content view as horizontally draggable.
            return child == contentView ? getWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Keeps the content between 0 and the full width, so it can only move right of its
            // rest position.
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Holds the top fixed so the drag stays horizontal.
            return child.getTop();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            boolean finish = releasedChild.getLeft() > getWidth() * FINISH_THRESHOLD;
            finishing = finish;
            // Slides the view to the right edge to finish, or back to 0; invalidate starts the
            // computeScroll loop.
            dragHelper.settleCapturedViewAt(finish ? getWidth() : 0, releasedChild.getTop());
            invalidate();
        }
    }

    public interface OnSwipeBackListener {

        void onBack();
    }
}
