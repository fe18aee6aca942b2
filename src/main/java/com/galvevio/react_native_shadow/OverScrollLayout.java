/*
 * LinearLayout that adds an elastic over-scroll to a TabLayout, which must be its first child.
 * onLayout records the strip's resting bounds. When the strip cannot scroll further toward the
 * direction of the drag, dispatchTouchEvent shifts it by 60 percent of the drag and cancels the
 * children's touch handling. On release, animateBack slides it back to the recorded position.
 * Otherwise touches go to the children normally.
 */
package com.galvevio.react_native_shadow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

public class OverScrollLayout extends LinearLayout {

    private TabLayout tabLayout;
    /**
     * Resting bounds of the tab strip, refreshed on every layout. They serve as the base for drag
     * offsets and as the animation target.
     */
    private Rect contentRect = new Rect();
    private boolean dragging = false;    // 是否在滑动中
    private float downX;   // 按下的X值
    private int offsetX;
    private ValueAnimator animator;    // 动画
    private ScrollListener scrollListener;    // 可滑动监听
    private boolean disabled;    // 是否禁用滚动效果，默认启用
    /**
     * Records whether the current gesture was last being forwarded, which decides if ACTION_UP
     * reaches the children.
     */
    private boolean passToChild = false;

    public OverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OverScrollLayout(Context context) {
        this(context, null);
    }

    public OverScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Assumes child 0 is a TabLayout, so the cast fails for any other first child.
        tabLayout = (TabLayout) getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        contentRect.set(tabLayout.getLeft(), tabLayout.getTop(),
                tabLayout.getRight(), tabLayout.getBottom());
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // falls through to the move handling
            case MotionEvent.ACTION_MOVE: {
                int deltaX = (int) (ev.getX() - downX);

                boolean scrollable = false;
                // A positive deltaX is a rightward drag, which counts only when the strip is
                // already at its start edge. For example, a 100 px drag gives offsetX 60.
                boolean isOverThresholdL = deltaX > 0 && canScrollLeft();
                boolean isOverThresholdR = deltaX < 0 && canScrollRight();
                if (isOverThresholdL || isOverThresholdR) {
                    scrollable = true;
                } else {
                    scrollable = false;
                }
                if (scrollable) {
                    //忽略内部事件的处理
                    cancelTouch(ev);
                    offsetX = (int) (deltaX * 0.6f);
                    tabLayout.layout(contentRect.left + offsetX, contentRect.top,
                            contentRect.right + offsetX, contentRect.bottom);
                    if (scrollListener != null) scrollListener.onScroll();
                    dragging = true;
                    passToChild = false;
                    return true;
                } else {//恢复正常
                    // Re-anchors downX while the strip can still scroll, so an overscroll is
                    // measured from where the edge was reached and not from the original press.
                    downX = ev.getX();
                    dragging = false;
                    passToChild = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) animateBack();
                // After an overscroll the release is consumed without being forwarded, so children
                // never see the UP.
                return passToChild ? super.dispatchTouchEvent(ev) : true;
            default:
                // Any other action, such as ACTION_CANCEL or extra pointers, is consumed here and
                // never reaches the children.
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void cancelTouch(MotionEvent ev) {
        ev.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(ev);
    }

    // 动画回去的效果
    public void animateBack() {
        // Animates the strip's left edge from its current dragged position back to
        // contentRect.left over 400 ms.
        animator = ValueAnimator.ofInt(tabLayout.getLeft(), contentRect.left).setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tabLayout.layout((Integer) animation.getAnimatedValue(), contentRect.top,
                        contentRect.right + (Integer) animation.getAnimatedValue(), contentRect.bottom);
            }
        });
        animator.start();
    }

    /**
     * When disabled, both edge checks are false, so every touch takes the normal dispatch path.
     */
    private boolean canScrollLeft() {
        if (disabled) return false;
        // canScrollHorizontally(-1) being false means the strip is already at its start edge.
        return !tabLayout.canScrollHorizontally(-1);
    }

    private boolean canScrollRight() {
        if (disabled) return false;
        return !tabLayout.canScrollHorizontally(1);
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Notified on every move event that shifts the strip.
     */
    public interface ScrollListener {
        void onScroll();
    }
}
