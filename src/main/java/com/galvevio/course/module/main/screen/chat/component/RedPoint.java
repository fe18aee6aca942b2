/*
 * Draws a filled red circle with an optional short white label centred in it. Its size comes from
 * the diameter field, not from the view's measured bounds. setText triggers a redraw, while
 * setSize only changes what later draws use.
 */
package com.galvevio.course.module.main.screen.chat.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.galvevio.base.util.ScreenUtil;

public class RedPoint extends View {

    /**
     * Defaults to 22dp in pixels; getContext works here because field initializers run after the
     * View constructor has stored the context.
     */
    int diameter = ScreenUtil.dpToPx(getContext(), 22f);
    private Paint backgroundPaint;
    private Paint textPaint;

    private String text = "2";

    public RedPoint(Context context) {
        this(context, null);
    }

    public RedPoint(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#F74C32"));
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backgroundPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(0xffffffff);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenUtil.spToPx(getContext(), 14f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses integer division: a 63px diameter gives a centre and radius of 31. The circle is
        // anchored at the view's top-left corner whatever size the view has.
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, backgroundPaint);

        // An empty or null label leaves just the circle.
        if (!TextUtils.isEmpty(text)) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float top = fontMetrics.top;
            float bottom = fontMetrics.bottom;

            // Puts the text's vertical middle on the circle's centre: with top -40, bottom 10 and
            // diameter 66, the baseline is 33 + 20 - 5 = 48.
            int baseLineY = (int) (diameter / 2 - top / 2 - bottom / 2);

            canvas.drawText(text, diameter / 2, baseLineY, textPaint);
        }
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setSize(int size) {
        diameter = size;
    }
}
