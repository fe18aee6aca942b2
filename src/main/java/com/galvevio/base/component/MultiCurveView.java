/*
 * Draws a line chart of one or more smoothed curves over a shared grid, with Y labels on the left,
 * X labels along the bottom and optional bitmap markers. onDraw first measures the labels to size
 * the plot area, then draws Y labels, X labels, horizontal grid lines, the curves and the markers,
 * in that order. The data comes from a Model passed to setModel, which requests a redraw.
 * drawCurve records marker positions in pointMap and drawMarkers reads them afterwards, so markers
 * land above every curve and the map is rebuilt on each frame.
 */
package com.galvevio.base.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiCurveView extends View {

    /**
     * Raw pixel gaps, not scaled by density: leftPadding is added to the widest Y label to set the
     * plot's left edge, bottomPadding is taken off the height when placing xTop.
     */
    private int leftPadding = 8;
    private int bottomPadding = 12;

    private Paint linePaint;
    private Paint fillPaint;
    private TextPaint textPaint;
    private Paint gridPaint;

    /**
     * Marker top-left positions keyed by curve instance; CurveLine does not override equals, so
     * lookups match by identity.
     */
    private Map<CurveLine, PointF> pointMap = new HashMap<>();

    public MultiCurveView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(1);
    }

    private @Nullable
    Model model;

    /**
     * Replaces the data and requests a redraw; passing null makes onDraw return before drawing
     * anything.
     */
    public void setModel(Model model) {
        this.model = model;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (null == model) {
            return;
        }

        // Cleared first so a curve that lost its marker, or left the model, leaves no stale entry
        // for drawMarkers.
        pointMap.clear();

        //Y轴字体尺寸，及最大字体尺寸
        int maxYTextWidth = 0;
        int maxYTextHeight = 0;

        // Y labels can have different text sizes, so each is measured at its own size; the widest
        // sets the plot's left edge and the tallest sets its top.
        List<Label> yLabels = model.getYLabels();
        if (null != yLabels) {
            for (Label yLabel : yLabels) {
                textPaint.setTextSize(yLabel.textSize);
                Rect bounds = new Rect();
                textPaint.getTextBounds(yLabel.text, 0, yLabel.text.length(), bounds);
                if (maxYTextWidth < bounds.width()) {
                    maxYTextWidth = bounds.width();
                }
                if (maxYTextHeight < bounds.height()) {
                    maxYTextHeight = bounds.height();
                }
            }
        }

        //X轴最大字体高度
        int maxXTextHeight = 0;
        List<Label> xLabels = model.getXLabels();
        if (null != xLabels) {
            for (Label xLabel : xLabels) {
                textPaint.setTextSize(xLabel.textSize);
                Rect bounds = new Rect();
                textPaint.getTextBounds(xLabel.text, 0, xLabel.text.length(), bounds);
                if (maxXTextHeight < bounds.height()) {
                    maxXTextHeight = bounds.height();
                }
            }
        }

        int canvasWidth = c.getWidth();
        int canvasHeight = c.getHeight();
        // Bottom of the plot: the row where a value of zero lands and where the first Y label and
        // grid line sit.
        int xTop = canvasHeight - bottomPadding - maxXTextHeight - maxXTextHeight;
        int xLeft = leftPadding + maxYTextWidth;
        int yTop = maxYTextHeight;
        // The plot runs from just right of the widest Y label to the right edge of the canvas.
        int graphWidth = canvasWidth - xLeft;

        //画Y轴
        PointF yStart = new PointF(0, xTop);
        PointF yEnd = new PointF(0, yTop);
        drawYLabels(c, yLabels, yStart, yEnd);

        Label xLabel = null;
        if (null != xLabels && !xLabels.isEmpty()) {
            xLabel = xLabels.get(xLabels.size() - 1);
        }

        //画X轴
        PointF xStart = new PointF(xLeft, canvasHeight - maxXTextHeight - maxXTextHeight);
        // The last X label's width is taken off the right end so that label, drawn with its left
        // edge at xEnd, stays inside the canvas.
        PointF xEnd = new PointF(canvasWidth - measureLabelWidth(xLabel), xStart.y);
        drawXLabels(c, xLabels, xStart, xEnd);

        //画Y辅助线
        PointF gridStart = new PointF(xStart.x, yStart.y);
        PointF gridEnd = new PointF(xStart.x, yEnd.y);
        drawGridLines(c, yLabels, gridStart, gridEnd, graphWidth);

        //画线
        drawCurves(c, model.getCurves(), xLeft, xTop, graphWidth, xTop - yTop);
        //画marker
        drawMarkers(c, model.getCurves());
    }

    /**
     * Width of the label's text bounds at its own size, or 0 for null; used to keep the last X
     * label inside the canvas.
     */
    private int measureLabelWidth(Label label) {
        int labelWidth = 0;

        if (null != label) {
            Rect bounds = new Rect();
            String text = label.text;
            float textSize = label.textSize;

            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            labelWidth = bounds.width();
        }

        return labelWidth;
    }

    /**
     * Gap between neighbouring labels when the first sits at fromPosition and the last at
     * toPosition; e.g. 300 to 50 with 6 labels gives 50, placing them at 300, 250, …, 50. Fewer
     * than two labels gives 0, so a lone label sits at fromPosition.
     */
    private float computeLabelSpacing(@Nullable List<Label> labels, float fromPosition,
            float toPosition) {
        if (null == labels || labels.size() <= 1) {
            return 0;
        }
        return (fromPosition - toPosition) / (labels.size() - 1);
    }

    private void drawYLabels(Canvas canvas, @Nullable List<Label> yLabels, PointF yStart,
            PointF yEnd) {
        if (null == yLabels) {
            return;
        }

        float spacing = computeLabelSpacing(yLabels, yStart.y, yEnd.y);
        for (int i = 0; i < yLabels.size(); ++i) {
            Label label = yLabels.get(i);
            textPaint.setColor(label.color);
            textPaint.setTextSize(label.textSize);
            // Subtracting moves upward, so the first label is at the bottom; the list runs bottom
            // to top, matching getYMax reading the last label as the top.
            canvas.drawText(label.text, yStart.x, yStart.y - spacing * i, textPaint);
        }
    }

    private void drawGridLines(Canvas canvas, @Nullable List<Label> yLabels, PointF gridStart,
            PointF gridEnd, int gridLength) {
        if (null == yLabels) {
            return;
        }

        float spacing = computeLabelSpacing(yLabels, gridStart.y, gridEnd.y);
        for (int i = 0; i < yLabels.size(); ++i) {
            Label label = yLabels.get(i);
            // Each grid line takes the colour of its Y label.
            gridPaint.setColor(label.color);
            float y = gridStart.y - spacing * i;
            canvas.drawLine(gridStart.x, y, gridStart.x + gridLength, y, gridPaint);
        }
    }

    private void drawXLabels(Canvas canvas, @Nullable List<Label> xLabels, PointF xStart,
            PointF xEnd) {
        if (null == xLabels) {
            return;
        }

        // Same even spread as computeLabelSpacing, but left to right along x.
        float spacing = 0;
        if (xLabels.size() > 1) {
            spacing = (xEnd.x - xStart.x) / (xLabels.size() - 1);
        }
        for (int i = 0; i < xLabels.size(); ++i) {
            Label label = xLabels.get(i);
            textPaint.setColor(label.color);
            textPaint.setTextSize(label.textSize);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // ascent is negative, so subtracting it pushes the baseline down and lines the text's
            // top up with xStart.y.
            canvas.drawText(label.text, xStart.x + spacing * i, xStart.y - fm.ascent, textPaint);
        }
    }

    private void drawCurves(Canvas c, @Nullable List<CurveLine> curves, int startX, int startY,
            int graphWidth, int yLabelGap) {
        if (null == curves) {
            return;
        }

        for (CurveLine curve : curves) {
            drawCurve(c, curve, startX, startY, graphWidth, yLabelGap);
        }
    }

    private void drawCurve(Canvas c, @Nullable CurveLine curve, int startX, int startY,
            int graphWidth, int yLabelGap) {
        if (null == curve) {
            return;
        }

        List<Float> values = curve.getValues();
        if (null == values || values.isEmpty()) {
            return;
        }

        int valueCount = values.size();
        // Horizontal step between values; e.g. graphWidth 600 with 4 values gives 200, placing
        // them at startX, +200, +400, +600. A single value keeps 0 and sits at startX.
        float widthPerValue = 0;
        if (valueCount > 1) {
            widthPerValue = (float) graphWidth / (valueCount - 1);
        }

        /*
       查看当前MultiCurve是否需要画marker
     */
        boolean isMarkerNeeded = false;
        // A marker is drawn only when both an index and a bitmap are set.
        if (null != curve.markerIndex && null != curve.marker) {
            isMarkerNeeded = true;
        }
        PointF markerPoint = new PointF();

    /*
      绘制Path
    */
        //准备点序列
        List<PointF> points = new ArrayList<>();
        for (int i = 0; i < valueCount; ++i) {
            float value = values.get(i);
            float x = startX + i * widthPerValue;
            // Maps a value linearly up from the baseline by its share of getYMax; e.g. startY 300,
            // yLabelGap 250, yMax 100 and value 40 give 300 − 100 = 200.
            float y = (startY - value * yLabelGap / model.getYMax());
            PointF point = new PointF(x, y);
            points.add(point);

            // Places the marker bitmap with its left edge 10 px left of the curve point and its
            // bottom edge 7 px below it.
            if (isMarkerNeeded && i == curve.markerIndex) {
                markerPoint.x = x - 10;
                markerPoint.y = y - curve.marker.getHeight() + 7;
            }
        }

        //进行贝塞尔曲线坐标计算，控制点等等
        Path bezierPath = new Path();
        int pointCount = points.size();
        // The NaN sentinels matter only on the first pass, where point 0 seeds current, previous
        // and the one before; later passes reuse the values shifted at the end of the loop.
        float prevPrevPointX = Float.NaN;
        float prevPrevPointY = Float.NaN;
        float prevPointX = Float.NaN;
        float prevPointY = Float.NaN;
        float currPointX = Float.NaN;
        float currPointY = Float.NaN;
        float nextPointX = Float.NaN;
        float nextPointY = Float.NaN;
        for (int i = 0; i < pointCount; ++i) {
            if (Float.isNaN(currPointX)) {
                PointF currPoint = points.get(i);
                currPointX = currPoint.x;
                currPointY = currPoint.y;
            }

            if (Float.isNaN(prevPointX)) {
                if (i > 0) {
                    PointF prevPoint = points.get(i - 1);
                    prevPointX = prevPoint.x;
                    prevPointY = prevPoint.y;
                } else {
                    prevPointX = currPointX;
                    prevPointY = currPointY;
                }
            }

            if (Float.isNaN(prevPrevPointX)) {
                if (i > 1) {
                    PointF prevPrevPoint = points.get(i - 2);
                    prevPrevPointX = prevPrevPoint.x;
                    prevPrevPointY = prevPrevPoint.y;
                } else {
                    prevPrevPointX = prevPointX;
                    prevPrevPointY = prevPointY;
                }
            }

            // The last point uses itself as its next neighbour.
            if (i < pointCount - 1) {
                PointF nextPoint = points.get(i + 1);
                nextPointX = nextPoint.x;
                nextPointY = nextPoint.y;
            } else {
                nextPointX = currPointX;
                nextPointY = currPointY;
            }

            if (0 == i) {
                bezierPath.moveTo(currPointX, currPointY);
            } else {
                // Each segment from prev to curr uses control points prev + 0.16·(curr − prevPrev)
                // and curr − 0.16·(next − prev), so the tangents follow the neighbours. For
                // (0,100), (50,50), (100,100) the first segment's controls are (8,92) and (34,50).
                float firstDiffX = (currPointX - prevPrevPointX);
                float firstDiffY = (currPointY - prevPrevPointY);
                float secondDiffX = (nextPointX - prevPointX);
                float secondDiffY = (nextPointY - prevPointY);
                float curv = 0.16f;
                bezierPath.cubicTo(prevPointX + curv * firstDiffX, prevPointY + curv * firstDiffY,
                        currPointX - curv * secondDiffX, currPointY - curv * secondDiffY, currPointX,
                        currPointY);
            }

            // Moves the window one point forward; curr takes next, so the NaN branch for curr is
            // not entered again.
            prevPrevPointX = prevPointX;
            prevPrevPointY = prevPointY;
            prevPointX = currPointX;
            prevPointY = currPointY;

            currPointX = nextPointX;
            currPointY = nextPointY;
        }

        //准备画笔样式
        linePaint.setColor(curve.color);
        linePaint.setStrokeWidth(curve.strokeWidth);
        // Straight clears any dash pattern an earlier curve left on the shared linePaint.
        if (curve.lineType == LineType.Straight) {
            linePaint.setPathEffect(null);
        } else if (curve.lineType == LineType.Dashed) {
            // 5 px drawn, 5 px skipped.
            DashPathEffect effect = new DashPathEffect(new float[]{5, 5}, 0);
            linePaint.setPathEffect(effect);
        }
        c.drawPath(bezierPath, linePaint);

        //完善Path构建
        if (curve.isFilled()) {
            // Runs after the stroke is drawn because it extends the same path down to the baseline
            // at both ends of the plot, closing the area under the curve.
            bezierPath.lineTo(startX + graphWidth, startY);
            bezierPath.lineTo(startX, startY);
            bezierPath.close();

            // Vertical gradient from white at the baseline to the curve's colour at the top of the
            // plot; REPEAT tiles it past that range.
            Shader shader = new LinearGradient(startX, startY, startX, startY - yLabelGap,
                    Color.parseColor("#ffffff"), curve.color, Shader.TileMode.REPEAT);
            fillPaint.setShader(shader);
            c.drawPath(bezierPath, fillPaint);
        }

        //存储marker的坐标
        if (isMarkerNeeded) {
            pointMap.put(curve, markerPoint);
        }
    }

    private void drawMarkers(Canvas canvas, @Nullable List<CurveLine> lines) {
        if (null == lines) {
            return;
        }

        for (CurveLine line : lines) {
            drawMarker(canvas, line);
        }
    }

    private void drawMarker(Canvas canvas, @Nullable CurveLine line) {
        if (null == line) {
            return;
        }

        // Only curves that drawCurve recorded in this frame have a position; the rest are skipped.
        PointF point = pointMap.get(line);
        if (null == point) {
            return;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawBitmap(line.marker, point.x, point.y, paint);
    }

    /**
     * Chart data: X labels, Y labels ordered bottom to top, and the curves; any list may be null,
     * and each draw step skips a null list.
     */
    public static class Model {
        private @Nullable
        List<Label> xLabels;

        private @Nullable
        List<Label> yLabels;

        private @Nullable
        List<CurveLine> curves;

        public @Nullable
        List<Label> getXLabels() {
            return xLabels;
        }

        public @Nullable
        List<Label> getYLabels() {
            return yLabels;
        }

        public @Nullable
        List<CurveLine> getCurves() {
            return curves;
        }

        /**
         * Top of the scale is the last Y label's value, or 0 when there are no Y labels.
         */
        public float getYMax() {
            float yMax = 0.0f;

            if (null != yLabels && !yLabels.isEmpty()) {
                yMax = yLabels.get(yLabels.size() - 1).value;
            }

            return yMax;
        }
    }

    /**
     * value is read only from the last Y label, through getYMax; text, color and textSize drive
     * the drawing.
     */
    public static class Label {
        private float value;
        private String text;
        @ColorInt
        private int color;
        private float textSize;
    }

    /**
     * One series, plotted left to right at equal steps; color sets the stroke, the fill gradient
     * and the legend dot in PredictionView, and markerIndex picks the value that gets the marker
     * bitmap.
     */
    public static class CurveLine {
        private List<Float> values;
        private @ColorInt
        int color;
        private boolean filled;
        private String description;
        private int strokeWidth;

        private Integer markerIndex;
        private Bitmap marker;
        private @LineType
        int lineType;

        public int getColor() {
            return color;
        }

        public List<Float> getValues() {
            return values;
        }

        public boolean isFilled() {
            return filled;
        }

        public String getDescription() {
            return description;
        }
    }

    @IntDef({LineType.Straight, LineType.Dashed})
    public @interface LineType {
        int Straight = 1;
        int Dashed = 2;
    }

}
