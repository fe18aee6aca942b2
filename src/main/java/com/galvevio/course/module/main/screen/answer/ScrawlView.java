/*
 * Keeps two matrices that combine into displayMatrix: baseMatrix fits the rotated picture to the
 * view, and zoomMatrix holds the user's zoom and pan in view pixels. Drawing maps stored points
 * through that product and each new touch point goes through its inverse, so one set of normalized
 * points serves both screen and bitmap. onTouchEvent routes each gesture to stroke building, zoom
 * and pan, or tap lookup; zoom comes from the scale detector and pan from move events. getBitmap
 * rebuilds the rotation without any zoom to render the picture and the user's strokes at picture
 * size.
 */
package com.galvevio.course.module.main.screen.answer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.module.main.screen.answer.ScrawlBean.TrackPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture (the drawable, sized by setDrawableSize) that can be rotated and zoomed, with
 * strokes on top. In PURE_DRAW mode one finger draws a stroke; in PURE_VIEW mode a tap on a
 * numbered mark's bubble reports that mark, and a tap elsewhere reports type -1. Two fingers zoom
 * and pan in either mode unless zoom is disabled.
 * Stroke points are kept normalized to the drawable (0..1), so they follow rotation and zoom and
 * can be rendered into getBitmap at the picture's own size.
 */
public class ScrawlView extends View {

    public enum Mode {
        PURE_DRAW,
        PURE_VIEW
    }

    public interface OnMessageBubbleClickedListener {
        /**
         * @param messageType 5 for a numbered mark's bubble (index into the marks given to
         *                    setScrawlBeans), -1 for a tap anywhere else (index -1)
         */
        void onBubbleClicked(int messageType, int index, ScrawlView view);
    }

    /**
     * Set when a zoom gesture changed the scale. The owner reads and clears it.
     */
    public boolean zoomed;

    /**
     * In PURE_VIEW a single finger pans only once the picture is zoomed; it never draws.
     */
    private Mode viewMode = Mode.PURE_VIEW;
    /**
     * When false the scale detector gets no events, a second finger does not start zoom and pan,
     * and a single finger never pans.
     */
    private boolean enableZoom = true;

    private Drawable scrawlDrawable;
    /**
     * Zero until setDrawableSize; while either is zero nothing is fitted or drawn, and points are
     * normalized by 1 instead.
     */
    private int drawableWidth;
    private int drawableHeight;
    /**
     * 0, 90, 180 or 270.
     */
    private int rotation;

    /**
     * Fits the rotated drawable into the view; zoomMatrix applies the user's zoom on top of it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Identity when not zoomed; changed only by the scale detector, finger pans, animateToFit and
     * the resets, so it holds only scale and translation.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Scratch result of computeDisplayMatrix, rebuilt before every use instead of being kept in
     * step.
     */
    private final Matrix displayMatrix = new Matrix();
    /**
     * Cancelled before any other change to zoomMatrix so that a running animation cannot overwrite
     * it.
     */
    private ValueAnimator fitAnimator;

    private final Paint paint;
    private final Paint markPaint;
    private final Paint bubblePaint;
    private final Paint bubbleTextPaint;
    private final int bubbleRadius;

    private final List<List<TrackPoint>> trackPointLists = new ArrayList<>();
    /**
     * The stroke being drawn, null when there is none; it joins trackPointLists only on ACTION_UP.
     */
    private List<TrackPoint> currentStroke;
    /**
     * Marks set from outside: drawn with markPaint under the user's strokes, but not returned by
     * getTrackPointLists and not drawn into getBitmap.
     */
    private final List<ScrawlBean> scrawlBeans = new ArrayList<>();

    private OnMessageBubbleClickedListener bubbleListener;

    private final ScaleGestureDetector scaleDetector;
    /**
     * True once a second finger starts zoom and pan, until the gesture ends, so moves pan instead
     * of drawing and the final lift never counts as a tap.
     */
    private boolean multiTouch;
    private float lastTouchX;
    private float lastTouchY;
    private float downX;
    private float downY;

    public ScrawlView(Context context) {
        this(context, null);
    }

    public ScrawlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.parseColor("#FF4A4A"));
        paint.setStrokeWidth(ResourcesManager.getInstance().dpToPx(3.0F));

        // Copied at construction, so later changes made through getPaint restyle the user's
        // strokes but never the marks.
        markPaint = new Paint(paint);

        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubblePaint.setColor(Color.parseColor("#FF4A4A"));

        bubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubbleTextPaint.setColor(Color.WHITE);
        bubbleTextPaint.setTextAlign(Paint.Align.CENTER);
        bubbleTextPaint.setTextSize(ResourcesManager.getInstance().dpToPx(12.0F));
        bubbleRadius = ResourcesManager.getInstance().dpToPx(10.0F);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the fingers' focus keeps that point still: factor 1.1 at focus
                // (100, 100) moves a point at (200, 100) to (210, 100).
                zoomMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                zoomed = true;
                invalidate();
                return true;
            }
        });
    }

    public Paint getPaint() {
        // The live paint used for every user stroke, so a colour change here recolours earlier
        // strokes too.
        return paint;
    }

    public void setViewMode(Mode mode) {
        viewMode = mode;
    }

    public Mode getViewMode() {
        return viewMode;
    }

    public void setEnableZoom(boolean enableZoom) {
        this.enableZoom = enableZoom;
    }

    public void setOnMessageBubbleClickedListener(OnMessageBubbleClickedListener listener) {
        this.bubbleListener = listener;
    }

    protected Drawable getScrawlDrawable() {
        return scrawlDrawable;
    }

    public void setScrawlDrawable(Drawable drawable) {
        // Shown only once setDrawableSize gives a positive size; the drawable's own bounds are
        // replaced at each draw.
        scrawlDrawable = drawable;
        updateLayout();
        invalidate();
    }

    /**
     * The picture's size in its own pixels; strokes and marks are relative to it.
     */
    public void setDrawableSize(int width, int height) {
        drawableWidth = width;
        drawableHeight = height;
        updateLayout();
        invalidate();
    }

    /**
     * Fits the rotated picture into the view again. The user's zoom stays as it is.
     */
    public void updateLayout() {
        // Reset before the guard, so that without a size the base is identity rather than a stale
        // fit.
        baseMatrix.reset();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        boolean swap = rotation % 180 != 0;
        float rotatedWidth = swap ? drawableHeight : drawableWidth;
        float rotatedHeight = swap ? drawableWidth : drawableHeight;
        // Example: a 400x300 picture at rotation 90 in a 1080x720 view is treated as 300x400,
        // giving scale min(3.6, 1.8) = 1.8, so it shows as 540x720.
        float scale = Math.min(viewWidth / rotatedWidth, viewHeight / rotatedHeight);
        // The post calls apply in order: move the picture's centre to the origin, rotate and scale
        // about it, then move it to the view's centre.
        baseMatrix.postTranslate(-drawableWidth / 2f, -drawableHeight / 2f);
        baseMatrix.postRotate(rotation);
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

    /**
     * Drops rotation and zoom.
     */
    public void resetMatrix() {
        cancelFitAnimation();
        rotation = 0;
        zoomMatrix.reset();
        zoomed = false;
        updateLayout();
        invalidate();
    }

    public void rotateImage() {
        rotateBy90();
    }

    /**
     * Turns the picture, with its strokes, a quarter turn clockwise and fits it again.
     */
    public void rotateBy90() {
        rotation = (rotation + 90) % 360;
        reapplyRotation();
    }

    /**
     * Fits the picture again at its current rotation, dropping any zoom.
     */
    public void reapplyRotation() {
        cancelFitAnimation();
        zoomMatrix.reset();
        updateLayout();
        invalidate();
    }

    /**
     * Animates any zoom back to the fitted picture.
     */
    public void animateToFit() {
        cancelFitAnimation();
        if (zoomMatrix.isIdentity()) {
            return;
        }
        // Interpolates each of the nine entries linearly towards identity; the result stays a
        // plain zoom because zoomMatrix only holds scale and translation, so a scale of 2 is 1.5
        // halfway.
        final float[] from = new float[9];
        zoomMatrix.getValues(from);
        final float[] identity = new float[9];
        new Matrix().getValues(identity);
        final float[] values = new float[9];
        fitAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Runs for 200 ms; a touch down cancels it, leaving the zoom where it stopped.
        fitAnimator.setDuration(200);
        fitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                for (int i = 0; i < 9; i++) {
                    values[i] = from[i] + (identity[i] - from[i]) * fraction;
                }
                zoomMatrix.setValues(values);
                invalidate();
            }
        });
        fitAnimator.start();
    }

    private void cancelFitAnimation() {
        if (fitAnimator != null) {
            fitAnimator.cancel();
            fitAnimator = null;
        }
    }

    /**
     * The strokes drawn here, oldest first, each a list of normalized points.
     */
    public List<List<TrackPoint>> getTrackPointLists() {
        // The list itself, not a copy, so changes a caller makes show up at the next draw.
        return trackPointLists;
    }

    /**
     * Removes the last stroke drawn here.
     */
    public void undo() {
        if (!trackPointLists.isEmpty()) {
            // Only finished user strokes are undone; the stroke in progress and the marks stay.
            trackPointLists.remove(trackPointLists.size() - 1);
            invalidate();
        }
    }

    public void clearStrokes() {
        // Drops the stroke in progress as well, so the ongoing gesture adds nothing on lift.
        trackPointLists.clear();
        currentStroke = null;
        invalidate();
    }

    /**
     * Removes the strokes drawn here and the marks given by setScrawlBeans.
     */
    public void clearAll() {
        trackPointLists.clear();
        currentStroke = null;
        scrawlBeans.clear();
        invalidate();
    }

    /**
     * Marks to show over the picture; a numbered mark gets a bubble with its number.
     */
    public void setScrawlBeans(List<ScrawlBean> beans) {
        scrawlBeans.clear();
        // The view keeps its own list, so later changes to the caller's list are not seen; null
        // just clears the marks.
        if (beans != null) {
            scrawlBeans.addAll(beans);
        }
        invalidate();
    }

    /**
     * The picture with the strokes drawn here, at the picture's size and current rotation (the
     * view's size when no picture size is set). Null when there is nothing to size it by.
     */
    public Bitmap getBitmap() {
        // Falls back to the view's size, but the picture itself is drawn only with a real picture
        // size.
        int width = drawableWidth > 0 ? drawableWidth : getWidth();
        int height = drawableHeight > 0 ? drawableHeight : getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        boolean swap = rotation % 180 != 0;
        // A quarter turn swaps the sides: a 400x300 picture at rotation 90 gives a 300x400 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(swap ? height : width, swap ? width : height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        // Same steps as baseMatrix without the scale or the user's zoom, so the picture lands
        // unscaled at the bitmap's centre.
        matrix.postTranslate(-width / 2f, -height / 2f);
        matrix.postRotate(rotation);
        matrix.postTranslate(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);

        Drawable drawable = getScrawlDrawable();
        if (drawable != null && drawableWidth > 0 && drawableHeight > 0) {
            canvas.save();
            canvas.concat(matrix);
            drawable.setBounds(0, 0, drawableWidth, drawableHeight);
            drawable.draw(canvas);
            canvas.restore();
        }

        // Strokes keep the thickness they had on screen relative to the picture.
        Paint bitmapPaint = new Paint(paint);
        float screenScale = getScale();
        if (screenScale > 0) {
            // Example: a 9 px stroke shown at screen scale 2 is drawn 4.5 px wide in the bitmap.
            bitmapPaint.setStrokeWidth(paint.getStrokeWidth() / screenScale);
        }
        Matrix pointMatrix = new Matrix();
        // Normalized points go to picture pixels first, then through the same rotation as the
        // picture.
        pointMatrix.setScale(Math.max(drawableWidth, 1), Math.max(drawableHeight, 1));
        pointMatrix.postConcat(matrix);
        for (List<TrackPoint> stroke : trackPointLists) {
            drawStroke(canvas, stroke, pointMatrix, bitmapPaint);
        }
        return bitmap;
    }

    /**
     * How many screen pixels one picture pixel takes now.
     */
    private float getScale() {
        computeDisplayMatrix();
        float[] values = new float[9];
        displayMatrix.getValues(values);
        // Taking the length of the first column keeps this right under rotation: at 90 degrees
        // MSCALE_X is 0 and MSKEW_Y carries the whole scale.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    private void computeDisplayMatrix() {
        // Base first, then zoom, so the zoom's scale and pan act in view pixels on the fitted
        // picture.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(zoomMatrix);
    }

    /**
     * Maps normalized points to view coordinates.
     */
    private Matrix getPointMatrix() {
        computeDisplayMatrix();
        Matrix matrix = new Matrix();
        matrix.setScale(Math.max(drawableWidth, 1), Math.max(drawableHeight, 1));
        matrix.postConcat(displayMatrix);
        return matrix;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view has no size until laid out, so a picture size set earlier is fitted only here.
        updateLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeDisplayMatrix();

        Drawable drawable = getScrawlDrawable();
        if (drawable != null && drawableWidth > 0 && drawableHeight > 0) {
            canvas.save();
            canvas.concat(displayMatrix);
            drawable.setBounds(0, 0, drawableWidth, drawableHeight);
            drawable.draw(canvas);
            canvas.restore();
        }

        // The drawing order puts marks beneath user strokes, the stroke in progress above those,
        // and bubbles on top of everything.
        Matrix pointMatrix = getPointMatrix();
        for (ScrawlBean bean : scrawlBeans) {
            if (!bean.isHidden()) {
                drawStroke(canvas, bean.getTrackPoints(), pointMatrix, markPaint);
            }
        }
        for (List<TrackPoint> stroke : trackPointLists) {
            drawStroke(canvas, stroke, pointMatrix, paint);
        }
        if (currentStroke != null) {
            drawStroke(canvas, currentStroke, pointMatrix, paint);
        }
        for (ScrawlBean bean : scrawlBeans) {
            float[] center = getBubbleCenter(bean, pointMatrix);
            if (center != null) {
                canvas.drawCircle(center[0], center[1], bubbleRadius, bubblePaint);
                // Ascent is negative, so this centres the text vertically: ascent -28 and descent
                // 8 put the baseline 10 px below the centre.
                float textY = center[1] - (bubbleTextPaint.descent() + bubbleTextPaint.ascent()) / 2;
                canvas.drawText(String.valueOf(bean.getIndex()), center[0], textY, bubbleTextPaint);
            }
        }
    }

    private void drawStroke(Canvas canvas, List<TrackPoint> points, Matrix pointMatrix, Paint strokePaint) {
        if (points == null || points.isEmpty()) {
            return;
        }
        float[] point = new float[2];
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            point[0] = points.get(i).pointX;
            point[1] = points.get(i).pointY;
            pointMatrix.mapPoints(point);
            if (i == 0) {
                path.moveTo(point[0], point[1]);
            } else {
                path.lineTo(point[0], point[1]);
            }
        }
        // A path with a single point draws nothing, so a one-point stroke is drawn as a dot,
        // rounded by the paint's round cap.
        if (points.size() == 1) {
            canvas.drawPoint(point[0], point[1], strokePaint);
        } else {
            canvas.drawPath(path, strokePaint);
        }
    }

    /**
     * A numbered mark's bubble sits on its first point; unnumbered or hidden marks have none.
     */
    private float[] getBubbleCenter(ScrawlBean bean, Matrix pointMatrix) {
        if (!bean.hasIndex() || bean.isHidden() || bean.getTrackPoints().isEmpty()) {
            return null;
        }
        TrackPoint first = bean.getTrackPoints().get(0);
        float[] point = {first.pointX, first.pointY};
        pointMatrix.mapPoints(point);
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enableZoom) {
            // Fed every event before the switch so it sees the whole gesture, including the down.
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops the fit animation so it does not fight the user's zoom or pan.
                cancelFitAnimation();
                multiTouch = false;
                downX = lastTouchX = event.getX();
                downY = lastTouchY = event.getY();
                if (viewMode == Mode.PURE_DRAW) {
                    currentStroke = new ArrayList<>();
                    addStrokePoint(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns the gesture into zoom and pan, dropping the stroke.
                if (enableZoom) {
                    multiTouch = true;
                    currentStroke = null;
                    lastTouchX = focusX(event);
                    lastTouchY = focusY(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch) {
                    float x = focusX(event);
                    float y = focusY(event);
                    // The detector has already scaled; this adds the movement of the fingers' mean
                    // position as pan.
                    zoomMatrix.postTranslate(x - lastTouchX, y - lastTouchY);
                    lastTouchX = x;
                    lastTouchY = y;
                } else if (currentStroke != null) {
                    addStrokePoint(event.getX(), event.getY());
                } else if (viewMode == Mode.PURE_VIEW && enableZoom && !zoomMatrix.isIdentity()) {
                    zoomMatrix.postTranslate(event.getX() - lastTouchX, event.getY() - lastTouchY);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (multiTouch) {
                    // Re-anchor the pan on the fingers that stay down.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    lastTouchX = event.getX(remaining);
                    lastTouchY = event.getY(remaining);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentStroke != null) {
                    trackPointLists.add(currentStroke);
                    currentStroke = null;
                    invalidate();
                } else if (viewMode == Mode.PURE_VIEW && !multiTouch && isTap(event)) {
                    onTap(event.getX(), event.getY());
                }
                multiTouch = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                currentStroke = null;
                multiTouch = false;
                invalidate();
                break;
        }
        return true;
    }

    private float focusX(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getX(i);
        }
        return sum / event.getPointerCount();
    }

    private float focusY(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getY(i);
        }
        return sum / event.getPointerCount();
    }

    private boolean isTap(MotionEvent event) {
        // Movement under 8 dp on both axes still counts as a tap.
        float slop = ResourcesManager.getInstance().dpToPx(8.0F);
        return Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop;
    }

    private void addStrokePoint(float x, float y) {
        computeDisplayMatrix();
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one scaled to zero, leaves the point out.
        if (!displayMatrix.invert(inverse)) {
            return;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Example: a touch that maps to picture pixel (200, 150) on a 400x300 picture is stored as
        // (0.5, 0.5); without a picture size points are divided by 1.
        currentStroke.add(new TrackPoint(point[0] / Math.max(drawableWidth, 1), point[1] / Math.max(drawableHeight, 1)));
    }

    private void onTap(float x, float y) {
        if (bubbleListener == null) {
            return;
        }
        Matrix pointMatrix = getPointMatrix();
        for (int i = 0; i < scrawlBeans.size(); i++) {
            float[] center = getBubbleCenter(scrawlBeans.get(i), pointMatrix);
            // Hits count within twice the bubble radius, and the first matching mark in list order
            // wins.
            if (center != null && Math.hypot(center[0] - x, center[1] - y) <= bubbleRadius * 2) {
                bubbleListener.onBubbleClicked(5, i, this);
                return;
            }
        }
        bubbleListener.onBubbleClicked(-1, -1, this);
    }
}
