/*
 * Places text vertically centered for Paint.drawText.
 */
package com.galvevio.common.utils;

import android.graphics.Paint;

public class TextFontUtil {
    /**
     * 返回Paint.drawText使得文字按照中心位置对齐所需的Y轴位置（文字baseLine）
     */
    public static float getBaselineForCenter(Paint paint, float centerY) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        // Ascent is negative. For ascent -30, descent 10 and centerY 100: 100 - 10 + 40 / 2 = 110,
        // so the text spans 80 to 120.
        return centerY - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
    }
}
