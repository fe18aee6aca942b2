/*
 * Draws a gauge: a wide track arc of 240 degrees starting at 150 degrees, a thinner progress arc
 * over it, and the current number in the middle. setProgress turns a value into a target angle and
 * restarts two three-second animators from zero, one for the angle and one for the number. Each
 * animator update stores its value and calls postInvalidate, so onDraw repaints from those fields.
 * The Listener is told when the number animator ends on its target. Colors and text size come from
 * XML attributes, with fixed defaults.
 */
package com.galvevio.course.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.galvevio.course.R;

public class ArcView extends View {

    private Paint progressPaint;
    private Paint trackPaint;
    private Paint textPaint;
    private int progressColor;
    private int trackColor;
    private int textColor;
    private int textSize;
    /**
     * Android measures arc angles clockwise from three o'clock, so 150 to 390 degrees leaves a
     * 120-degree gap centred straight down.
     */
    private final int startAngle = 150;
    private final int sweepAngle = 240;
    private float currentAngle;
    private float targetAngle;
    private int currentValue;
    private int targetValue;
    private final int defaultMaxProgress = 100;
    private int maxProgress = defaultMaxProgress;
    private final int defaultProgressColor = Color.RED;
    private final int defaultTrackColor = Color.DKGRAY;
    private final int defaultTextColor = Color.BLACK;
    private final int defaultTextSize = 40;
    private final Rect textBounds = new Rect();
    private Listener listener;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressColor = defaultProgressColor;
        trackColor = defaultTrackColor;
        textColor = defaultTextColor;
        textSize = defaultTextSize;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ArcView);
        progressColor = typedArray.getColor(R.styleable.ArcView_progress_color, defaultProgressColor);
        trackColor = typedArray.getColor(R.styleable.ArcView_track_color, defaultTrackColor);
        textColor = typedArray.getColor(R.styleable.ArcView_text_color, defaultTextColor);
        // The dimension attribute is read in pixels. Without it, 40 sp is converted to pixels
        // using the display metrics. Either result is truncated to int.
        textSize = (int) typedArray.getDimension(R.styleable.ArcView_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, defaultTextSize, getResources().getDisplayMetrics()));
        typedArray.recycle();
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        // The progress stroke is 8 wide with butt caps, while the track is 20 wide with round
        // caps. Both are centred on the same oval, so the progress arc lies inside the track.
        progressPaint.setStrokeWidth(8f);
        progressPaint.setDither(true);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);

        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(20f);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setStrokeWidth(4f);
        int textSizePx = textSize;
        textPaint.setTextSize(textSizePx);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int width = getWidth() - paddingLeft - paddingRight;
        int height = getHeight() - paddingTop - paddingBottom;
        // The side of the arc's square is the smaller content dimension, and the square is
        // anchored at the top-left padding corner rather than centred. For example, content of 300
        // by 200 gives radius 100 and a 200-pixel square on the left.
        int diameter = Math.min(width, height);
        int radius = diameter / 2;
        int left = paddingLeft;
        int right = left + radius * 2;
        int top = paddingTop;
        int bottom = top + radius * 2;
        // The track is drawn first so that the progress arc paints over it.
        canvas.drawArc(
                new RectF(left, top, right, bottom),
                startAngle,
                sweepAngle,
                false,
                trackPaint
        );
        canvas.drawArc(
                new RectF(left, top, right, bottom),
                startAngle,
                currentAngle,
                false,
                progressPaint
        );
        String currentProgressText = currentValue + "";
        textPaint.getTextBounds(currentProgressText, 0, currentProgressText.length(), textBounds);
        // Text x is the square's centre minus half the text width. Text y is the baseline, placed
        // half the text height below the centre, so the glyphs sit roughly centred.
        canvas.drawText(
                currentProgressText,
                (left + right) / 2 - textBounds.width() / 2,
                (top + bottom) / 2 + textBounds.height() / 2,
                textPaint
        );
    }

    public void setProgress(int progress) {
        // Values outside 0..maxProgress are ignored, leaving the current drawing and any running
        // animation unchanged.
        if (progress < 0 || progress > maxProgress) {
            return;
        }
        // Integer arithmetic truncates before the float store: progress 33 of 100 gives 7920 / 100
        // = 79 degrees.
        targetAngle = progress * sweepAngle / maxProgress;
        targetValue = progress;
        // Both values restart from zero, so every call replays the fill from empty.
        currentAngle = 0;
        currentValue = 0;
        startAnimation();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMaxProgress(int maxProgress) {
        // Only later setProgress calls use the new maximum; the current target angle is not
        // recomputed.
        this.maxProgress = maxProgress;
    }

    public void startAnimation() {
        // The angle eases in and out while the number moves linearly over the same 3000 ms. The
        // two are out of step mid-animation, but both end on their targets.
        ValueAnimator va = ValueAnimator.ofFloat(currentAngle, targetAngle);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.setDuration(3000);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAngle = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        va.start();
        ValueAnimator vaValue = ValueAnimator.ofInt(currentValue, targetValue);
        vaValue.setDuration(3000);
        vaValue.setInterpolator(new LinearInterpolator());
        vaValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentValue = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        vaValue.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener fires once when the displayed number reaches the target.
                if (currentValue == targetValue && null != listener) {
                    listener.onProgressReached();
                }
            }
        });
        vaValue.start();
    }

    public interface Listener {
        void onProgressReached();
    }

}
