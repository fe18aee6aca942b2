/*
 * Draws a horizontal playback progress bar and lets the user drag a thumb along it to seek.
 * Setters store total, buffered and played durations, node positions and replay anchors, then
 * request a redraw. onDraw works out the track geometry and paints the track, thumb, nodes and
 * anchors in that order. The thumb's hit rectangle recorded while drawing is what onTouchEvent
 * tests to start a drag. Drag, seek, node-reached and node-click events go to an optional
 * OnStatusListener.
 */
package com.zy.mvvm.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayProgressBar extends View implements PlayProgressInterface {

    /*基本*/
    private int baseColor;
    private int bufferColor;
    private int playColor;
    private int nodeColor;
    private int nodeWidth;
    private int ringColor;
    private int thumbColor;
    private int highlightColor;
    private int ringRadius;
    private int thumbRadius;
    private int highlightRadius;
    private int trackHeight;
    private int paddingStart;
    /**
     * canvasWidth, canvasHeight and trackWidth are recomputed on every onDraw, so they stay zero
     * until the first draw.
     */
    private int canvasWidth;
    private int canvasHeight;
    private int trackWidth;

    /**
     * The three durations share one unit, and positions on the track are proportional to them.
     */
    private int totalDuration;
    private int bufferDuration;
    private int playDuration;
    private List<Integer> nodes;
    /**
     * Anchors are only ever appended, in setAnchorData, and are never cleared.
     */
    private List<Anchor> anchors;

    private Paint paint;
    private boolean dragging = false;
    /**
     * Drag state: the x where the drag began and the play duration at that moment, so each move is
     * measured from the start of the drag.
     */
    private float touchDownX;
    private int dragStartDuration;
    /**
     * Set in drawThumb, so it is null until the first draw and touches before then never start a
     * drag.
     */
    private RectF operatorRect;
    private float touchOffsetX;
    private Bitmap anchorBitmap;

    private OnStatusListener statusListener;

    public PlayProgressBar(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public PlayProgressBar(Context context,
                           @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public PlayProgressBar(Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * Attributes are read by index within the PlayProgressBar styleable, and each defaults to 0
     * when it is absent or attrs is null.
     */
    public void initAttrs(Context context, AttributeSet attrs) {
        // 设置自定义属性
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.PlayProgressBar,
                    0, 0);
            baseColor = typedArray.getInteger(0, 0);
            bufferColor = typedArray.getInteger(1, 0);
            playColor = typedArray.getInteger(2, 0);
            nodeColor = typedArray.getInteger(3, 0);
            nodeWidth = typedArray.getDimensionPixelSize(4, 0);
            ringColor = typedArray.getInteger(5, 0);
            thumbColor = typedArray.getInteger(7, 0);
            highlightColor = typedArray.getInteger(9, 0);
            ringRadius = typedArray.getDimensionPixelSize(6, 0);
            thumbRadius = typedArray.getDimensionPixelSize(8, 0);
            highlightRadius = typedArray.getDimensionPixelSize(10, 0);
            trackHeight = typedArray.getDimensionPixelSize(11, 0);
            typedArray.recycle();
        }
        initPaint();
        // Decoded once here, then rescaled in drawAnchors before anchors are painted.
        anchorBitmap = BitmapFactory.decodeResource(getContext().getResources(), com.zy.course.R.drawable.ic_playback_anchor);
        anchors = new ArrayList<>();
    }

    private void initPaint() {
        paint = new Paint();
        configurePaint();
    }

    private void configurePaint() {
        paint.setAntiAlias(true);
    }

    /**
     * 设置总时长
     */
    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
        invalidate();
    }

    /**
     * 设置缓存时长
     */
    public void setBufferDuration(int bufferDuration) {
        this.bufferDuration = bufferDuration;
        invalidate();
    }

    /**
     * 设置播放时长
     */
    public void setPlayDuration(int playDuration) {
        // Clamps to [0, totalDuration], so totalDuration should be set first; while it is 0, every
        // play duration becomes 0.
        if (playDuration < 0) {
            playDuration = 0;
        } else if (playDuration > this.totalDuration) {
            playDuration = this.totalDuration;
        }
        this.playDuration = playDuration;
        invalidate();
    }

    /**
     * Builds anchors from the replay bean without calling invalidate, so they appear on the next
     * redraw. Calling it again appends duplicates.
     */
    public void setAnchorData(LiveReplayBean.DataBean.ClazzPlanBean bean) {
        if (bean.getTeaching_start_time() != null) {
            // 上课锚点
            Anchor anchor = new Anchor(1, "正式上课");
            bean.getRealStartTime();
            // A single-point anchor stores its offset under key 0, computed from the teaching
            // start time and the bean's real start time.
            anchor.getTimeOffsets().put(0, bean.getTeaching_start_time() - bean.getRealStartTime() / 1000L);
            anchors.add(anchor);
        }
        if (bean.getTeaching_stop_time() != null) {
            // 下课答疑锚点
            Anchor anchor = new Anchor(1, "课后答疑");
            anchor.getTimeOffsets().put(0, bean.getTeaching_stop_time() - bean.getRealStartTime() / 1000L);
            anchors.add(anchor);
        }
        if (bean.getRest_times() != null && bean.getRest_times().size() > 0) {
            for (LiveReplayBean.DataBean.ClazzPlanBean.RestTimeBean restTimeBean : bean.getRest_times()) {
                // 课间休息锚点
                Anchor anchor = new Anchor(2, "课间休息");
                // A rest anchor is a range: its start offset goes under key 0 and its stop offset
                // under key 1.
                anchor.getTimeOffsets().put(0, restTimeBean.getStart_time() - bean.getRealStartTime() / 1000L);
                anchor.getTimeOffsets().put(1, restTimeBean.getStop_time() - bean.getRealStartTime() / 1000L);
                anchors.add(anchor);
            }
        }
    }

    /**
     * 设置节点位置
     */
    public void setNodes(List<Integer> nodes) {
        this.nodes = nodes;
        invalidate();
    }

    public void setOnStatusListener(OnStatusListener onStatusListener) {
        statusListener = onStatusListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();
        // A highlightRadius margin on each side keeps the dragging highlight inside the view. For
        // example, a 400px canvas with a 10px radius gives a 380px track starting at x=10.
        trackWidth = canvasWidth - 2 * highlightRadius;
        paddingStart = highlightRadius;
        drawTrack(canvas);
        drawThumb(canvas);
        drawNodes(canvas);
        drawAnchors(canvas);
    }

    /**
     * 重置画笔。
     */
    private void resetPaint() {
        paint.reset();
        configurePaint();
    }

    /**
     * 获取进度条基础画笔。
     */
    private Paint getProgressBasePaint() {
        resetPaint();
        return paint;
    }

    /**
     * 绘制进度条。
     */
    private void drawTrack(Canvas canvas) {
        canvas.save();
        // 将坐标系移动到原点
        int translateBottom = ScreenUtil.dpToPx(getContext(), 32.0F);
        canvas.translate(paddingStart, translateBottom);
        Paint progressBasePaint = getProgressBasePaint();

        int radius = trackHeight / 2;
        // 基础轨道
        progressBasePaint.setColor(baseColor);
        canvas.drawRoundRect(new RectF(0, 0, trackWidth, trackHeight), radius, radius, progressBasePaint);

        // 缓存进度
        progressBasePaint.setColor(bufferColor);
        int bufferWidth = 0;
        if (totalDuration != 0) {
            // Integer proportion, e.g. 380 * 30 / 120 = 95px. A zero total leaves the width at 0,
            // which avoids division by zero.
            bufferWidth = trackWidth * bufferDuration / totalDuration;
        }

        // Base, buffer and play bars are drawn in that order from the same origin, so the played
        // part covers the buffered part, which covers the base.
        canvas.drawRoundRect(new RectF(0, 0, bufferWidth, trackHeight), radius, radius, progressBasePaint);

        // 播放进度
        progressBasePaint.setColor(playColor);
        int playWidth = 0;
        if (totalDuration != 0) {
            playWidth = trackWidth * playDuration / totalDuration;
        }

        canvas.drawRoundRect(new RectF(0, 0, playWidth, trackHeight), radius, radius, progressBasePaint);
        canvas.restore();
    }

    /**
     * 获取播放点位置。
     */
    private Point getPlayPos() {
        int playX = paddingStart;
        if (totalDuration != 0) {
            // Same mapping as drawTrack, shifted by paddingStart into view coordinates. playY is
            // the vertical centre of the track.
            playX = trackWidth * playDuration / totalDuration + paddingStart;
        }

        int playY = ScreenUtil.dpToPx(getContext(), 32.0F) + trackHeight / 2;
        return new Point(playX, playY);
    }

    /**
     * 获取操作点基础画笔。
     */
    private Paint getOperatorBasePaint() {
        resetPaint();
        return paint;
    }

    /**
     * 设置操作点矩形区域，用于进行位置判断。
     */
    private void setOperatorRectF(RectF rectF) {
        if (operatorRect == null) {
            operatorRect = new RectF();
        }
        operatorRect.set(rectF);
    }

    /**
     * 绘制操作点。
     */
    private void drawThumb(Canvas canvas) {
        Point playPos = getPlayPos();
        int playX = playPos.x;
        int playY = playPos.y;

        Paint operatorBasePaint = getOperatorBasePaint();
        // 按下拖动状态，绘制高光
        if (dragging) {
            operatorBasePaint.setColor(highlightColor);
            canvas.drawCircle(playX, playY, highlightRadius, operatorBasePaint);
        }

        // 圆点
        operatorBasePaint.setColor(thumbColor);
        canvas.drawCircle(playX, playY, thumbRadius, operatorBasePaint);

        // 设置矩形区域
        int left = playX - thumbRadius * 3 / 2;
        int top = thumbRadius;
        int right = playX + thumbRadius * 3 / 2;
        int bottom = thumbRadius;
        // The hit area is 1.5 thumb radii either side of the thumb and spans the full view height.
        // For example, a radius of 8 gives a 24px-wide strip.
        setOperatorRectF(new RectF(left, 0, right, getHeight()));

        // 绘制圆环
        operatorBasePaint.setColor(ringColor);
        // The ring is painted last, over the thumb.
        canvas.drawCircle(playX, playY, ringRadius, operatorBasePaint);
    }

    /**
     * 获取节点基础画笔。
     */
    private Paint getNodeBasePaint() {
        resetPaint();
        return paint;
    }

    /**
     * 绘制节点。
     */
    private void drawNodes(Canvas canvas) {
        if (nodes != null && !nodes.isEmpty() && totalDuration != 0) {
            canvas.save();
            // 将坐标系移动到原点
            int translateBottom = (canvasHeight - trackHeight) / 2;
            canvas.translate(paddingStart, translateBottom);

            Paint nodeBasePaint = getNodeBasePaint();
            nodeBasePaint.setColor(nodeColor);
            int radius = trackHeight / 2;

            for (Integer node : nodes) {
                int nodeX = trackWidth * node / totalDuration;

                canvas.drawRoundRect(new RectF(
                                nodeX - nodeWidth / 2,
                                0,
                                nodeX + nodeWidth / 2,
                                trackHeight),
                        radius, radius,
                        nodeBasePaint);

                // Fires from inside onDraw whenever the play duration exactly equals a node value.
                // It can therefore fire again on every redraw while playback stays on that node.
                // The point is given in the track's x coordinates plus paddingStart.
                if (node == playDuration) {
                    if (statusListener != null) {
                        statusListener.onNodeReached(node, new Point(nodeX + paddingStart, trackHeight / 2));
                    }
                }
            }

            canvas.restore();
        }
    }

    private void drawAnchors(Canvas canvas) {
        if (anchors.isEmpty()) {
            return;
        }
        if (totalDuration == 0) {
            return;
        }

        // 缩放锚点
        anchorBitmap = BitmapUtil.scaleBitmap(anchorBitmap,
                ScreenUtil.dpToPx(getContext(), 6.0F),
                ScreenUtil.dpToPx(getContext(), 4.0F));

        canvas.save();
        // 将坐标系移动到原点
        int translateBottom = (canvasHeight + trackHeight) / 2
                + ScreenUtil.dpToPx(getContext(), 12.0F);
        canvas.translate(paddingStart, translateBottom);
        for (Anchor anchor : anchors) {
            Paint nodeBasePaint = getNodeBasePaint();
            if (anchor.type == 1) {
                // The long offset keeps the product in long arithmetic before it is cast back to
                // int.
                int startX = (int) (trackWidth * anchor.getTimeOffsets().get(0) / totalDuration);

                canvas.drawBitmap(anchorBitmap, startX - anchorBitmap.getWidth() / 2, 0, nodeBasePaint);

                nodeBasePaint.setColor(Color.WHITE);
                nodeBasePaint.setStyle(Paint.Style.FILL);
                nodeBasePaint.setTextSize(ScreenUtil.dpToPx(getContext(), 10.0F));

                float textWidth = nodeBasePaint.measureText(anchor.getText());
                canvas.drawText(anchor.getText(),
                        startX - textWidth / 2,
                        anchorBitmap.getHeight() + ScreenUtil.getTextHeight(nodeBasePaint) + ScreenUtil.dpToPx(getContext(), 2.0F),
                        nodeBasePaint);
            } else if (anchor.type == 2) {
                int startX = (int) (trackWidth * anchor.getTimeOffsets().get(0) / totalDuration);
                canvas.drawBitmap(anchorBitmap, startX - anchorBitmap.getWidth() / 2, 0, nodeBasePaint);
                int endX = (int) (trackWidth * anchor.getTimeOffsets().get(1) / totalDuration);
                canvas.drawBitmap(anchorBitmap, endX - anchorBitmap.getWidth() / 2, 0, nodeBasePaint);

                nodeBasePaint.setColor(Color.WHITE);
                nodeBasePaint.setStyle(Paint.Style.FILL);
                nodeBasePaint.setTextSize(ScreenUtil.dpToPx(getContext(), 10.0F));

                float textWidth = nodeBasePaint.measureText(anchor.getText());
                canvas.drawText(anchor.getText(),
                        (startX + endX) / 2 - textWidth / 2,
                        anchorBitmap.getHeight() + ScreenUtil.getTextHeight(nodeBasePaint) + ScreenUtil.dpToPx(getContext(), 2.0F),
                        nodeBasePaint);
            }

        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retValue = false;
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // The difference between screen and view x, kept so callers can turn view positions into
        // screen positions.
        touchOffsetX = event.getRawX() - event.getX();

        switch (action) {
            // 手指按下
            case MotionEvent.ACTION_DOWN:
                // 位于操作点区域，记录初始坐标
                if (operatorRect != null && operatorRect.contains(x, y)) {
                    retValue = true;
                    touchDownX = x;
                    dragging = true;
                    dragStartDuration = playDuration;
                    if (statusListener != null) {
                        statusListener.onDragStart();
                    }
                } else {
                    if (statusListener != null && nodes != null && !nodes.isEmpty()) {
                        for (Integer node : nodes) {
                            int nodeX = durationToX(node);
                            int nodeStart = nodeX - 2 * nodeWidth;
                            int nodeEnd = nodeX + 2 * nodeWidth;
                            // The click zone is twice nodeWidth either side of a node. Nodes close
                            // together can each report the same press.
                            if (x >= nodeStart && x <= nodeEnd) {
                                statusListener.onNodeClick(node, nodeX + (int) touchOffsetX);
                            }
                        }
                    }
                }
                break;
            // 移动
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    retValue = true;
                    float touchOffset = x - touchDownX;
                    // The drag distance is scaled to a duration change, e.g. 95px on a 380px track
                    // with a total of 120 gives 30. setPlayDuration then clamps the result.
                    int durationOffset = (int) (totalDuration * touchOffset / trackWidth);
                    setPlayDuration(dragStartDuration + durationOffset);
                    if (statusListener != null) {
                        statusListener.onProgressChanging(playDuration);
                    }
                }
                break;
            // 手指松开
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // The final position is recomputed from the release point, then onDragEnd and
                    // onSeekTo fire in that order.
                    float touchOffset = x - touchDownX;
                    int durationOffset = (int) (totalDuration * touchOffset / trackWidth);
                    setPlayDuration(dragStartDuration + durationOffset);
                    if (statusListener != null) {
                        statusListener.onDragEnd();
                    }
                    if (statusListener != null) {
                        statusListener.onSeekTo(playDuration);
                    }
                }
                // Clearing the flag and calling the setter again triggers a redraw without the
                // highlight.
                dragging = false;
                setPlayDuration(playDuration);
                break;
        }

        // Events that are not consumed fall through to View's default handling.
        return retValue || super.onTouchEvent(event);
    }

    /**
     * 获取进度条总时长。
     */
    public int getTotalDuration() {
        return totalDuration;
    }

    /**
     * 获取进度条缓存时长。
     */
    public int getBufferDuration() {
        return bufferDuration;
    }

    /**
     * 获取进度条播放时长。
     */
    public int getPlayDuration() {
        return playDuration;
    }

    /**
     * 获取进度条节点。
     */
    public List<Integer> getNodes() {
        return nodes;
    }

    /**
     * 将时间转换为X坐标值。
     */
    public int durationToX(int duration) {
        // Same mapping as getPlayPos. Returns paddingStart when the total is 0.
        int playX = paddingStart;
        if (totalDuration != 0) {
            playX = trackWidth * duration / totalDuration + paddingStart;
        }
        return playX;
    }

    /**
     * Returns the offset recorded by the most recent touch event.
     */
    public float getxOffset() {
        return touchOffsetX;
    }

    /**
     * A replay marker: type 1 is one point at key 0, type 2 is a range from key 0 to key 1.
     * drawAnchors skips any other type.
     */
    public static class Anchor {
        private Map<Integer, Long> timeOffsets = new HashMap<>();
        private int type;
        private String text;

        public Anchor(int type, String text) {
            this.type = type;
            this.text = text;
        }

        public Map<Integer, Long> getTimeOffsets() {
            return timeOffsets;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Callbacks are made on the thread that dispatches draw and touch events for this view.
     */
    public interface OnStatusListener {

        /**
         * 开始拖动时触发。
         */
        void onDragStart();

        /**
         * 正在拖动时触发。
         * 注意此时时间仅为预览，若要响应播放时间变化请使用 onSeekTo。
         */
        void onProgressChanging(int duration);

        /**
         * 拖动结束时触发。
         */
        void onDragEnd();

        /**
         * 播放时间到达节点时触发。
         */
        void onNodeReached(int nodeDuration, Point p);

        /**
         * x is the node's position in screen coordinates, made by adding the touch offset to its
         * view x.
         */
        void onNodeClick(int nodeDuration, int x);

        /**
         * 拖动结束定位播放时触发。
         */
        void onSeekTo(int duration);
    }
}
