package com.zy.course.ui.widget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One row marker of a {@link TimeLineLayout}: a dot on a vertical line. The line runs through the
 * whole row by default, starts at the dot for the first row and ends at the dot for the last row.
 */
public class LineView extends View {

    /** Line through the whole height. */
    public static final int LINE_TYPE_FULL = 1;
    /** Last row: line from the top down to the dot. */
    public static final int LINE_TYPE_END = 2;
    /** First row: line from the dot down to the bottom. */
    public static final int LINE_TYPE_START = 3;

    /** Dot placed dotMarginTop below the top edge. */
    public static final int DOT_ALIGN_TOP = 11;
    /** Dot placed in the vertical centre. */
    public static final int DOT_ALIGN_CENTER = 12;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int lineType = LINE_TYPE_FULL;
    private int dotAlign = DOT_ALIGN_TOP;
    private int dotRadius = 4;
    private int dotMarginTop;
    private int lineWidth = 1;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.RED);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.GRAY);
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
        invalidate();
    }

    public void setDotAlign(int dotAlign) {
        this.dotAlign = dotAlign;
        invalidate();
    }

    public void setDotColor(int dotColor) {
        dotPaint.setColor(dotColor);
        invalidate();
    }

    /**
     * In pixels.
     */
    public void setDotRadius(int dotRadius) {
        this.dotRadius = dotRadius;
        requestLayout();
    }

    /**
     * In pixels; used with DOT_ALIGN_TOP.
     */
    public void setDotMarginTop(int dotMarginTop) {
        this.dotMarginTop = dotMarginTop;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        linePaint.setColor(lineColor);
        invalidate();
    }

    /**
     * In pixels.
     */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.max(dotRadius * 2, lineWidth) + getPaddingLeft() + getPaddingRight();
        int height = dotRadius * 2 + dotMarginTop + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float dotY;
        if (dotAlign == DOT_ALIGN_CENTER) {
            dotY = getHeight() / 2f;
        } else {
            dotY = getPaddingTop() + dotMarginTop + dotRadius;
        }
        float lineTop = lineType == LINE_TYPE_START ? dotY : 0;
        float lineBottom = lineType == LINE_TYPE_END ? dotY : getHeight();
        canvas.drawRect(centerX - lineWidth / 2f, lineTop, centerX + lineWidth / 2f, lineBottom, linePaint);
        canvas.drawCircle(centerX, dotY, dotRadius, dotPaint);
    }
}
