/*
 * Lets the scrolled child be pulled past the top or bottom edge with drag resistance, springs it
 * back on release, and reports scroll position and overscroll to an optional listener. onMeasure
 * caches the first child and the largest scroll offset. While at an edge, onTouchEvent moves the
 * child by a third of each finger step and saves its pre-drag bounds in originalRect once. On
 * ACTION_UP or ACTION_CANCEL, animateToOrigin plays a 150 ms return and replays the shift to the
 * listener in steps. It then restores the layout and clears originalRect, and NestedScrollView
 * still handles every event.
 */
package com.zy.course.ui.widget.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.galvevio.statistics.LogUtil;

public class OverNestedScrollView extends NestedScrollView {

	public static final String TAG = "OverNestedScrollView";

	private int width;
	private int height;

	/**
	 * First child, cached once in onMeasure; while it is null, touch events go to NestedScrollView
	 * unchanged.
	 */
	private View innerView;
	/**
	 * Y of the previous move event; only ACTION_MOVE updates it, so it is stale at the first move
	 * of a new drag.
	 */
	private float lastTouchY;

	/**
	 * Example: a 1500 px child with no margins in a 1000 px view gives 500, the scrollY of the
	 * bottom edge; a child shorter than the view gives a negative value, so every scrollY counts
	 * as an edge.
	 */
	private int maxYOffset;
	/**
	 * Bounds of innerView before the current overscroll; empty means the child is in place,
	 * non-empty means it is displaced and must be restored.
	 */
	private Rect originalRect = new Rect();

	//是否在拖动
	private boolean dragging = false;

	/**
	 * Listener total already sent during the return animation, so each update sends only the new
	 * step.
	 */
	private int animatedOffset;

	private OnScrollOverListener scrollOverListener;

	/**
	 * onOverScroll gets a pixel shift of innerView, positive meaning it moved up, with
	 * withAnimation true for steps replayed by the return animation.
	 */
	public interface OnScrollOverListener {
		void onScrollPosition(int position);
		void onOverScroll(int offset, boolean withAnimation);
	}

	public OverNestedScrollView(@NonNull Context context) {
		super(context);
	}

	public OverNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (innerView == null && getChildCount() > 0) {
			innerView = getChildAt(0);
		}

		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);

		//计算最大距离，innerView高度大于scrollView高度时要减去差值
		if (innerView != null) {
			ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) innerView.getLayoutParams();
			maxYOffset = innerView.getMeasuredHeight() - layoutParams.topMargin - layoutParams.bottomMargin - height;
			LogUtil.info(TAG, "mHeight " + height + " mInnerView Height " + innerView.getMeasuredHeight());
			LogUtil.info(TAG, "mMaxYOffset " + maxYOffset);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (innerView == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				//手指松开执行回弹动画
				if (isOffsetChanged()) {
					animateToOrigin();
				}
				dragging = false;
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				int offset = (int) (lastTouchY - event.getY());
				lastTouchY = event.getY();
				// The first move of a drag reports 0 because lastTouchY still holds a value from
				// the previous gesture.
				offset = dragging ? offset : 0;
				dragging = true;
				//在边缘才进行处理，中间区域直接走默认的处理逻辑
				if (isAtScrollEdge()) {
					//保存初始的位置
					if (originalRect.isEmpty()) {
						// Captured once per drag so repeated edge moves add up against the same
						// origin. Example: the finger moves down 30 px, offset -30 becomes -10,
						// and innerView is laid out 10 px lower.
						originalRect.set(innerView.getLeft(), innerView.getTop(),
								innerView.getRight(), innerView.getBottom());
					}
					// 1/3的增加实现过度滑动时阻力效果
					offset = offset / 3;
					//移动innerView的位置
					innerView.layout(innerView.getLeft(), innerView.getTop() - offset,
							innerView.getRight(), innerView.getBottom() - offset);
					if (scrollOverListener != null) {
						scrollOverListener.onOverScroll(offset, false);
					}
				}
				if (scrollOverListener != null) {
					scrollOverListener.onScrollPosition(getScrollY());
				}
				break;
			default:
				break;
		}
		// Returning super's result keeps normal scrolling and flinging alongside the overscroll
		// shift.
		return super.onTouchEvent(event);
	}

	/**
	 * 回弹的动画
	 */
	public void animateToOrigin() {

		// Expects innerView and a saved originalRect, which onTouchEvent ensures by calling this
		// only when isOffsetChanged is true.
		LogUtil.info(TAG, "translateAnimator from " + innerView.getTop() + " to " + originalRect.top);
		//位移回弹动效
		TranslateAnimation translateAnimator = new TranslateAnimation(0, 0, innerView.getTop(), originalRect.top);
		translateAnimator.setDuration(150);
		innerView.startAnimation(translateAnimator);

		//为了获取底部过度滑动数值
		if (scrollOverListener != null) {
			animatedOffset = 0;
			// A child 40 px below its origin yields values 0 to 40, whose differences sent to the
			// listener add up to 40.
			ValueAnimator valueAnimator = ValueAnimator.ofInt(0, innerView.getTop() - originalRect.top);
			valueAnimator.setDuration(150);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (int) animation.getAnimatedValue();
					scrollOverListener.onOverScroll(value - animatedOffset, true);
					animatedOffset = value;
				}
			});
			valueAnimator.start();
		}

		//位移恢复初始状态
		innerView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
		// The layout snaps back at once while the translate animation covers the visual return;
		// clearing the rect lets the next edge drag capture fresh bounds.
		originalRect.setEmpty();
	}

	public boolean isOffsetChanged() {
		return !originalRect.isEmpty();
	}

	public boolean isAtScrollEdge() {
		LogUtil.info(TAG, " ScrollY " + getScrollY());
		// Top edge is scrollY 0; bottom edge is any scrollY at or past maxYOffset.
		return getScrollY() == 0 || getScrollY() >= maxYOffset;
	}

	public void setScrollOverListener(OnScrollOverListener scrollOverListener) {
		this.scrollOverListener = scrollOverListener;
	}
}
