/*
 * Measures every visible child and packs the children into rows with a fixed horizontal gap. A new
 * row, placed after a vertical gap, starts when the next child would cross the content width.
 * onMeasure sizes the view from the widest row and the stacked row heights. onLayout repeats the
 * same wrap test to place each child, so the two passes must stay in step. Children marked GONE
 * are skipped in both passes and take no gap.
 */
package com.zy.course.module.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galvevio.base.util.ScreenUtil;

/**
 * Lays its children out left to right and wraps them onto a new line when the width runs out.
 * The gaps between children and between lines are given in dp.
 */
public class FlexBoxLayout extends ViewGroup
{
	/**
	 * Gaps in pixels; the setters convert from dp and request a new layout.
	 */
	private int horizontalSpace;
	private int verticalSpace;

	public FlexBoxLayout(Context context)
	{
		super(context);
	}

	public FlexBoxLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setHorizontalSpace(int dp)
	{
		horizontalSpace = ScreenUtil.dpToPx(getContext(), dp);
		requestLayout();
	}

	public void setVerticalSpace(int dp)
	{
		verticalSpace = ScreenUtil.dpToPx(getContext(), dp);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// An UNSPECIFIED width means no limit, so all children stay on one row.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int usedHeight = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
			{
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// The first child of a row never wraps, even if it is wider than the limit. Example
			// with limit 300, gap 10 and widths 120, 120, 100: 120+10+120 = 250 fits, but
			// 250+10+100 = 360 does not. So 100 starts a second row, and usedWidth becomes 250.
			if (lineWidth > 0 && lineWidth + horizontalSpace + childWidth > maxLineWidth)
			{
				usedWidth = Math.max(usedWidth, lineWidth);
				usedHeight += lineHeight + verticalSpace;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? horizontalSpace : 0) + childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		usedWidth = Math.max(usedWidth, lineWidth);
		usedHeight += lineHeight;

		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		// resolveSize keeps the size within an AT_MOST limit and uses an EXACTLY size as given.
		int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
			{
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// Same test as onMeasure: x already includes the gap after the previous child, so x +
			// childWidth > maxRight matches lineWidth + gap + childWidth exceeding the content
			// width.
			if (x > getPaddingLeft() && x + childWidth > maxRight)
			{
				x = getPaddingLeft();
				y += lineHeight + verticalSpace;
				lineHeight = 0;
			}
			child.layout(x, y, x + childWidth, y + childHeight);
			x += childWidth + horizontalSpace;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}
}
