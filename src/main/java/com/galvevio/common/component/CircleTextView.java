/*
 * Custom view that draws a filled circle with a line of centered text and a ring around it, sized
 * to fit the circle plus half the ring width. Its style comes from XML attributes or built-in
 * defaults. Each setter stores a value and calls invalidate so that the next onDraw uses it. The
 * package-visible progress field, which ProgressUpdateListener writes from a ValueAnimator, sets
 * how much of the ring is drawn.
 */
package com.galvevio.common.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.galvevio.common.R;
import com.galvevio.common.utils.TextFontUtil;

public class CircleTextView extends View {

    /**
     * 文字样式
     */
    private int textSize;
    private int textColor;
    private String text;

    /**
     * 圆样式
     */
    private int circleRadius;
    private int circleColor;

    /**
     * 环样式
     */
    private int arcWidth;
    private int arcColor;
    private Paint textPaint;
    private Paint circlePaint;
    private Paint arcPaint;
    float progress = 0;


    public CircleTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CircleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CircleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Falls back to the same defaults that the no-attrs branch uses, and recycles the TypedArray
     * after reading. A missing text attribute becomes an empty string, as setText also ensures, so
     * drawText never gets null.
     */
    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.CircleTextView, 0, 0);
            textSize = typedArray.getDimensionPixelSize(R.styleable.CircleTextView_textSize, dp2px(14));
            textColor = typedArray.getColor(R.styleable.CircleTextView_textColor, 0xccffffff);
            text = typedArray.getString(R.styleable.CircleTextView_text);
            if (text == null) {
                text = "";
            }

            circleRadius = typedArray.getDimensionPixelSize(R.styleable.CircleTextView_circleRadius,
                    dp2px(25));
            circleColor = typedArray.getColor(R.styleable.CircleTextView_circleColor, 0x4d444444);

            arcWidth = typedArray.getDimensionPixelSize(R.styleable.CircleTextView_arcWidth, dp2px(2));
            arcColor = typedArray.getColor(R.styleable.CircleTextView_arcColor, 0xffffffff);
            typedArray.recycle();
        } else {
            textSize = dp2px(14);
            textColor = Color.parseColor("#CCFFFFFF");
            text = "";
            circleRadius = dp2px(25);
            circleColor = Color.parseColor("#4D444444");
            arcWidth = dp2px(2);
            arcColor = Color.parseColor("#FFFFFF");
        }

        // The paints are created once; each draw method sets their color, size and stroke width,
        // so a setter only needs to invalidate.
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        invalidate();
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setArcWidth(int arcWidth) {
        this.arcWidth = arcWidth;
        invalidate();
    }

    public void setArcColor(int arcColor) {
        this.arcColor = arcColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division halves the ring width. Radius 50 and arcWidth 4 give (50 + 2) * 2 = 104
        // px square; with arcWidth 5 the half is still 2, so the result is also 104. The incoming
        // measure specs are overridden.
        int size = (circleRadius + arcWidth / 2) * 2;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Circle, then text, then ring, so each later layer paints over the earlier ones.
        drawCircle(canvas);
        drawText(canvas);
        drawArc(canvas);

    }

    private PointF getCenterPointF() {
        PointF pointF = new PointF();

        // Both coordinates equal radius plus half the ring width, the middle of the square that
        // onMeasure sets.
        pointF.x = pointF.y = (circleRadius + arcWidth / 2);
        return pointF;
    }

    /**
     * 绘制圆
     *
     * @param canvas
     */
    private void drawCircle(Canvas canvas) {
        circlePaint.setColor(circleColor);
        PointF pointF = getCenterPointF();
        canvas.drawCircle(pointF.x, pointF.y, circleRadius, circlePaint);
    }

    /**
     * 绘制文字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        PointF pointF = getCenterPointF();
        float x = pointF.x;
        // With CENTER alignment, x is the horizontal middle; TextFontUtil turns the center y into
        // the baseline y that drawText expects.
        float y = TextFontUtil.getBaselineForCenter(textPaint, pointF.y);
        canvas.drawText(text, x, y, textPaint);
    }

    /**
     * 绘制环
     *
     * @param canvas
     */
    private void drawArc(Canvas canvas) {
        // The ring always ends at the top (-90 + sweep = 270) and its start moves clockwise with
        // progress. At 0 the start is -90 and the sweep 360, a full ring; at 0.25 the start is 0
        // and the sweep 270; at 1 the sweep is 0.
        float startAngle = -90 + progress * 360;
        RectF arcRect = new RectF(arcWidth / 2, arcWidth / 2, circleRadius * 2, circleRadius * 2);

        arcPaint.setColor(arcColor);
        arcPaint.setStrokeWidth(arcWidth);
        canvas.drawArc(arcRect, startAngle, 270 - startAngle, false, arcPaint);

    }

    /**
     * Also sets the default text size, so that default does not follow the font scale.
     */
    public int dp2px(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 绘制圆环 动画
     */
    private static class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        CircleTextView circleTextView;

        /**
         * Copies the animator's current Float into progress and invalidates, so each frame redraws
         * the ring with a new start angle.
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // 获取当前进度
            circleTextView.progress = ((Float) animation.getAnimatedValue()).floatValue();
            // 主动重新绘制
            circleTextView.invalidate();
        }
    }
}
