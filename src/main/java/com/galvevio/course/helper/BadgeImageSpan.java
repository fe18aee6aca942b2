package com.galvevio.course.helper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan that centres its drawable vertically on the text line instead of resting it on the
 * baseline.
 */
public class BadgeImageSpan extends ImageSpan {
    public BadgeImageSpan(Drawable d) {
        super(d);
    }

    /**
     *
     * @param paint 画笔
     * @param text 文字
     * @param start 开始位置
     * @param end 结束位置
     * @param fm 字体metrics
     * @return Drawable的right属性代表宽度
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();

        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // The line metrics are centred on the drawable. With drHeight 40 and fontHeight 48,
            // top is 8 and bottom is 32, so ascent is -32 and descent is 8, a 40px line.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = fontHeight / 4 + drHeight / 2;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        // bounds.right equals the drawable width only when the bounds start at left 0.
        return rect.right;
    }

    /**
     *  绘制字符串和图片
     * @param canvas 画布
     * @param text 字符串
     * @param start 开始位置
     * @param end 结束位置
     * @param x X起点坐标
     * @param top 建议值, 字符布局上边缘
     * @param y 建议值, 字符的baseline
     * @param bottom 建议值, 字符布局下边缘
     * @param paint 画笔
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Centres the drawable on the midpoint of ascent and descent. With y 100, ascent -30,
        // descent 10 and bounds bottom 40, the midpoint is 90 and transY is 70.
        int transY = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 - drawable.getBounds().bottom / 2;
        // Saving and restoring keeps the translation from affecting later drawing on this canvas.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
