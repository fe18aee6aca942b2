/*
 * Replaces a run of text with a small tag: a rounded rectangle, outlined or filled, with the text
 * drawn inside at a smaller size. getSize reserves the width and stores it in measuredWidth, which
 * draw reads. draw therefore relies on getSize having run first for the same span.
 */
package com.galvevio.course.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;

public class SubjectTagSpan extends ReplacementSpan {

    /**
     * These values are computed when the class loads, so LiveApplicationLike.application must
     * already be set by then.
     */
    public static final int verticalPaddingPx = ScreenUtil
            .dpToPx(LiveApplicationLike.application, 5);
    public static final int horizontalPaddingPx = ScreenUtil
            .dpToPx(LiveApplicationLike.application, 6);

    private int fillColor;
    private int strokeColor;
    private int cornerRadius;
    private int style = 0;
    private int tagHeight;

    private Paint paint;
    private int measuredWidth;

    public SubjectTagSpan(Context ctx, int strokeColor, int cornerRadius, int style, int tagHeight) {
        // This constructor takes the fill color from R.color.brand; the other constructor receives
        // it as an argument.
        this.fillColor = ctx.getResources().getColor(R.color.brand);
        this.strokeColor = strokeColor;
        this.cornerRadius = cornerRadius;
        this.style = style;
        this.tagHeight = tagHeight;
        paint = new Paint();
    }

    public SubjectTagSpan(Context ctx, int fillColor, int strokeColor, int cornerRadius,
                          int style, int tagHeight) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.cornerRadius = cornerRadius;
        this.style = style;
        this.tagHeight = tagHeight;
        paint = new Paint();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        paint.setTextSize(paint.getTextSize());
        int length = end - start;
        // Width is the character count times tagHeight, so 2 characters with tagHeight 30 give 60.
        // fm is left unchanged, so the surrounding text sets the line height.
        measuredWidth = length * tagHeight;
        return measuredWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        this.paint.setAntiAlias(true);
        // A style of 1 outlines the rectangle in strokeColor; any other value fills it with
        // fillColor.
        if (style == 1) {
            this.paint.setColor(strokeColor);
            this.paint.setStyle(Paint.Style.STROKE);
        } else {
            this.paint.setColor(fillColor);
            this.paint.setStyle(Paint.Style.FILL);
        }

        // Example: text size 48, tagHeight 30 and 15 px vertical padding give factor 3 and diff 1.
        // The rectangle then starts 1 px below the ascent line, is 45 px tall and is measuredWidth
        // plus horizontalPaddingPx wide.
        int factor = (int) paint.getTextSize() - (tagHeight + verticalPaddingPx);
        int diff = factor / 2;
        RectF rectF = new RectF(x, y + paint.ascent() + diff, measuredWidth + x + horizontalPaddingPx, y + paint.ascent() + diff + verticalPaddingPx + tagHeight);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, this.paint);

        // The size and color of the passed paint are changed here and not restored.
        paint.setTextSize(tagHeight);
        paint.setColor(strokeColor);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // offsetY centers the font's top-to-bottom box on the rectangle's middle, and the text
        // starts half the horizontal padding in from x.
        float offsetY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float baseline = rectF.centerY() + offsetY;
        canvas.drawText(text, start, end, x + horizontalPaddingPx / 2, baseline, paint);
    }
}
