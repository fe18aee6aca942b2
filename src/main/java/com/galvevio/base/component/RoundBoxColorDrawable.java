/*
 * Recomputes the capsule rect from the current bounds on every draw, so it follows resizes. Alpha
 * and colour filter both go to the single paint and trigger a redraw.
 */
package com.galvevio.base.component;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Outline of a box with fully rounded ends (a capsule), drawn in one colour with the given stroke
 * width in pixels; the inside stays transparent.
 */
public class RoundBoxColorDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RoundBoxColorDrawable(int color, int strokeWidth) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Insetting by half the stroke keeps the whole stroke inside the bounds; for example,
        // 100x40 bounds with stroke 4 give a 96x36 rect with radius 18.
        float inset = paint.getStrokeWidth() / 2f;
        rect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        float radius = rect.height() / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the interior is left transparent and alpha can be
        // changed.
        return PixelFormat.TRANSLUCENT;
    }
}
