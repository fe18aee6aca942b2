/*
 * Replay seek bar that draws a track, buffered and played fills, a draggable thumb, time nodes and
 * labelled anchors, mapping each time onto pixels as barLeft + barWidth * time / totalDuration.
 * onDraw recomputes barLeft and barWidth from the canvas on every pass, and the touch handler and
 * timeToX reuse those last values for hit testing. A drag stores the starting finger x and play
 * time, then turns finger movement into a time offset. The drag reports progress, the drag end and
 * the final seek through the status listener. Node taps, and reaching a node exactly while
 * drawing, are reported to the same listener.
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

public class PlayIJKProgressBar extends View implements PlayProgressInterface {


    /**
     * The colors and sizes below come from the PlayProgressBar styleable in init and stay 0 when
     * no attributes are given.
     */
    private int baseColor;
    private int nodeColor;
    private int nodeWidth;
    private int bufferColor;
    private int playColor;
    private int thumbColor;
    private int thumbBorderColor;
    private int haloColor;
    private int thumbBorderRadius;
    private int thumbRadius;
    private int haloRadius;
    private int barHeight;

    /**
     * Set on each onDraw: the track starts haloRadius px in and is two halo radii narrower than
     * the view, so the halo fits at both ends.
     */
    private int barLeft;
    private long barWidth;

    private int viewWidth;
    private int viewHeight;

    private boolean dragging = false;

    /**
     * All three durations share one unit; setPlayDuration keeps playDuration within
     * 0..totalDuration.
     */
    private int totalDuration;
    private int bufferDuration;
    private int playDuration;
    private Bitmap anchorBitmap;
    private List<Anchor> anchors;
    private List<Integer> nodes;
    private Paint paint;
    /**
     * The thumb's touch area, rebuilt on each draw; it stays null until the first draw, so no drag
     * can start before then.
     */
    private RectF operatorRect;
    private PlayProgressBar.OnStatusListener statusListener;

    /**
     * 记录手按下的时候的坐标
     */
    private float touchStartX;
    /**
     * 记录开始的时候视屏播放的时间
     */
    private int startPlayDuration;

    /**
     * Screen x of the view's left edge (raw minus local x), saved on every touch and used to give
     * node clicks screen coordinates.
     */
    private float xOffset;

    public PlayIJKProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public PlayIJKProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PlayIJKProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Attributes are read by position in the PlayProgressBar styleable, so the indices must follow
     * its declared order. Colors and sizes fall back to 0. The anchor bitmap and list are created
     * even without attributes, so drawAnchors can rely on them.
     */
    public void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PlayProgressBar, 0, 0);
            baseColor = a.getInteger(0, 0);
            bufferColor = a.getInteger(1, 0);
            playColor = a.getInteger(2, 0);

            nodeColor = a.getInteger(3, 0);
            nodeWidth = a.getDimensionPixelSize(4, 0);

            thumbBorderColor = a.getInteger(5, 0);
            thumbColor = a.getInteger(7, 0);
            haloColor = a.getInteger(9, 0);

            thumbBorderRadius = a.getDimensionPixelSize(6, 0);
            thumbRadius = a.getDimensionPixelSize(8, 0);
            haloRadius = a.getDimensionPixelSize(10, 0);

            barHeight = a.getDimensionPixelSize(11, 0);

            a.recycle();
        }
        initPaint();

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

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
        invalidate();
    }

    public void setBufferDuration(int bufferDuration) {
        this.bufferDuration = bufferDuration;
        invalidate();
    }

    public void setPlayDuration(int playDuration) {
        // Clamps before storing: with totalDuration 600, -5 becomes 0 and 700 becomes 600. Because
        // the upper bound is the current total, the total must be set first, or a play time is
        // clamped to the old total.
        if (playDuration < 0) {
            playDuration = 0;
        } else if (playDuration > totalDuration) {
            playDuration = totalDuration;
        }
        this.playDuration = playDuration;
        invalidate();
    }

    /**
     * Appends anchors without clearing earlier ones. It adds a point anchor for teaching start and
     * another for teaching stop when present, plus one span per rest period. Each timestamp is the
     * stored time minus getRealStartTime() divided by 1000. drawAnchors later multiplies it by
     * 1000 before dividing by totalDuration. No invalidate is done here.
     */
    public void setAnchorData(LiveReplayBean.DataBean.ClazzPlanBean dataBean) {
        if (dataBean.getTeaching_start_time() != null) {
            Anchor anchor = new Anchor(1, "正式上课");
            anchor.timestamps.put(0, dataBean.getTeaching_start_time() - dataBean.getRealStartTime() / 1000L);
            anchors.add(anchor);
        }
        if (dataBean.getTeaching_stop_time() != null) {
            Anchor anchor = new Anchor(1, "课后答疑");
            anchor.timestamps.put(0, dataBean.getTeaching_stop_time() - dataBean.getRealStartTime() / 1000L);
            anchors.add(anchor);
        }
        if (dataBean.getRest_times() != null && dataBean.getRest_times().size() > 0) {
            for (LiveReplayBean.DataBean.ClazzPlanBean.RestTimeBean rest : dataBean.getRest_times()) {
                Anchor anchor = new Anchor(2, "课间休息");
                // Key 0 holds the span start and key 1 its end; drawAnchors reads both for type 2.
                anchor.timestamps.put(0, rest.getStart_time() - dataBean.getRealStartTime() / 1000L);
                anchor.timestamps.put(1, rest.getStop_time() - dataBean.getRealStartTime() / 1000L);
                anchors.add(anchor);
            }
        }
    }

    public void setNodes(List<Integer> nodes) {
        this.nodes = nodes;
        invalidate();
    }

    public void setOnStatusListener(PlayProgressBar.OnStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a width of 400 and haloRadius 12 give barLeft 12 and barWidth 376.
        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();
        barWidth = viewWidth - haloRadius * 2;
        barLeft = haloRadius;

        // This order sets the stacking: track and fills first, then the thumb, then nodes and
        // anchors on top.
        drawProgressBase(canvas);
        drawOperator(canvas);
        drawNodes(canvas);
        drawAnchors(canvas);
    }

    private void resetPaint() {
        paint.reset();
        configurePaint();
    }

    private Paint getProgressBasePaint() {
        resetPaint();
        return paint;
    }

    /**
     * 主进度条
     */
    private void drawProgressBase(Canvas canvas) {
        // 移动画笔位置
        canvas.save();
        // The bar's top sits 32 dp down; getPlayPos uses the same offset so the thumb is centred
        // on the bar.
        int mt = ScreenUtil.dpToPx(getContext(), 32);
        canvas.translate(barLeft, mt);
        Paint paint = getProgressBasePaint();
        // Integer division, so an odd barHeight rounds the corner radius down.
        float bradius = barHeight / 2;
        // 底条
        paint.setColor(baseColor);
        canvas.drawRoundRect(new RectF(0, 0, barWidth, barHeight), bradius, bradius, paint);
        // 缓冲条
        paint.setColor(bufferColor);
        // Each fill scales the track by its time share in long math and is drawn from x 0 over the
        // previous one. With barWidth 376, bufferDuration 300 and totalDuration 600, the buffer
        // fill is 188 px. A zero total gives empty fills instead of dividing by zero.
        long bbarWidth = totalDuration != 0 ? barWidth * bufferDuration / totalDuration: 0;
        canvas.drawRoundRect(new RectF(0, 0, bbarWidth, barHeight), bradius, bradius, paint);
        // 已播放条
        paint.setColor(playColor);
        long pbarWidth = totalDuration != 0 ? barWidth * playDuration / totalDuration : 0;
        canvas.drawRoundRect(new RectF(0, 0, pbarWidth, barHeight), bradius, bradius, paint);
        // 还原画笔位置
        canvas.restore();
    }

    /**
     * Thumb centre: x = barLeft + barWidth * playDuration / totalDuration, and y is the bar's
     * centre. For example, barLeft 12, barWidth 376 and play 150 of 600 give x 106.
     */
    private Point getPlayPos() {
        long playPosX = barLeft;
        if (totalDuration != 0) {
            playPosX += barWidth * playDuration / totalDuration;
        }
        int centerY = ScreenUtil.dpToPx(getContext(), 32) + barHeight / 2;
        return new Point((int) playPosX, centerY);
    }

    private Paint getOperatorBasePaint() {
        resetPaint();
        return paint;
    }

    /**
     * Reuses one RectF, so each draw copies into it instead of keeping the passed object.
     */
    private void setOperatorRectF(RectF rectF) {
        if (operatorRect == null) {
            operatorRect = new RectF();
        }
        operatorRect.set(rectF);
    }

    /**
     * 绘制功能按钮
     */
    private void drawOperator(Canvas canvas) {
        Point point = getPlayPos();
        int drawPlayPosX = point.x;
        int drawPlayPosY = point.y;

        Paint paint = getOperatorBasePaint();
        // The halo is drawn first and only while dragging, so the thumb covers its centre.
        if (dragging) {
            // 光圈
            paint.setColor(haloColor);
            canvas.drawCircle(drawPlayPosX, drawPlayPosY, haloRadius, paint);
        }

        // 滑块
        paint.setColor(thumbColor);
        canvas.drawCircle(drawPlayPosX, drawPlayPosY, thumbRadius, paint);
        // The touch area spans 1.5 thumb radii on each side and the full view height. For example,
        // thumbRadius 8 at x 106 gives 94..118.
        setOperatorRectF(new RectF(drawPlayPosX - 3 * thumbRadius / 2,
                0, drawPlayPosX + 3 * thumbRadius / 2,
                getHeight()));

        // 滑块轮廓
        paint.setColor(thumbBorderColor);
        canvas.drawCircle(drawPlayPosX, drawPlayPosY, thumbBorderRadius, paint);
    }

    private Paint getNodeBasePaint() {
        resetPaint();
        return paint;
    }

    /**
     * 时间节点
     */
    private void drawNodes(Canvas canvas) {
        // Returning early on a zero total also keeps the division below safe.
        if (nodes == null || nodes.isEmpty() || totalDuration == 0) {
            return;
        }

        // 移动画笔位置
        canvas.save();
        // Nodes are centred vertically in the view rather than placed at the bar's 32 dp offset.
        int mt = (viewHeight - barHeight) / 2;
        canvas.translate(barLeft, mt);
        Paint paint = getNodeBasePaint();
        paint.setColor(nodeColor);
        float bradius = barHeight / 2;
        // 绘制时间节点
        long nodeX;
        for (int node : nodes) {
            // Each node sits at its time share of the track, relative to barLeft after the
            // translate, and is nodeWidth px wide around that point.
            nodeX = barWidth * node / totalDuration;
            canvas.drawRoundRect(new RectF(nodeX - (nodeWidth / 2), 0,
                            nodeX + (nodeWidth / 2), barHeight),
                    bradius, bradius, paint);
            // Fires only when playDuration equals the node exactly, and again on every draw while
            // it does. The point adds barLeft back to x, and y is barHeight / 2.
            if (node == playDuration && statusListener != null) {
                statusListener.onNodeReached(node, new Point((int) (nodeX + barLeft), (barHeight / 2)));
            }
        }

        // 还原画笔位置
        canvas.restore();
    }

    private void drawAnchors(Canvas canvas){
        // anchors is never null, because init always creates it.
        if (anchors.isEmpty() || totalDuration == 0){
            return;
        }
        anchorBitmap = BitmapUtil.scaleBitmap(anchorBitmap, ScreenUtil.dpToPx(getContext(), 6), ScreenUtil.dpToPx(getContext(), 4));
        // 移动画笔位置
        canvas.save();
        // Anchors sit 12 dp below the bottom edge of a vertically centred bar.
        int mt = (viewHeight + barHeight) / 2 + ScreenUtil.dpToPx(getContext(), 12);
        canvas.translate(barLeft, mt);

        for (Anchor anchor : anchors){
            Paint paint = getNodeBasePaint();

            if (anchor.type == 1){
                // The timestamp is multiplied by 1000 before taking its share of totalDuration.
                // For example, barWidth 376, timestamp 30 and totalDuration 60000 give startX 188.
                int startX = (int) (barWidth * anchor.timestamps.get(0) * 1000/ totalDuration);
                canvas.drawBitmap(anchorBitmap, startX - anchorBitmap.getWidth() / 2, 0, paint);

                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(ScreenUtil.dpToPx(getContext(), 10));
                float textWidth = paint.measureText(anchor.getLabel());
                // The label is centred on the marker, one marker height plus the text height plus
                // 2 dp down.
                canvas.drawText(anchor.getLabel(), startX - textWidth / 2, anchorBitmap.getHeight() + ScreenUtil.getTextHeight(paint) + ScreenUtil.dpToPx(getContext(), 2), paint);

            } else if (anchor.type == 2){
                // 开始
                int startX = (int) (barWidth * anchor.timestamps.get(0) * 1000 / totalDuration);
                canvas.drawBitmap(anchorBitmap, startX - anchorBitmap.getWidth() / 2, 0, paint);
                // 结束
                int endX = (int) (barWidth * anchor.timestamps.get(1) * 1000 / totalDuration);
                canvas.drawBitmap(anchorBitmap, endX - anchorBitmap.getWidth() / 2, 0, paint);

                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(ScreenUtil.dpToPx(getContext(), 10));

                float textWidth = paint.measureText(anchor.getLabel());
                // A span's label is centred halfway between its start and end markers.
                canvas.drawText(anchor.getLabel(), (startX + endX) / 2 - textWidth / 2, anchorBitmap.getHeight() + ScreenUtil.getTextHeight(paint) + ScreenUtil.dpToPx(getContext(), 2), paint);
            }
        }

        // 还原画笔位置
        canvas.restore();
    }

    /**
     * 是否消费touch事件，true-消费，false-不消费
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean processed = false;
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Refreshed on every event, before the switch.
        xOffset = event.getRawX() - event.getX(); // x方向的偏移量

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下，如果点击的是PlayOperator，开始拖拽
                if (operatorRect != null && operatorRect.contains(x, y)) {
                    // The finger x and play time at press; moves are measured from these rather
                    // than step by step.
                    touchStartX = x;
                    dragging = true;
                    processed = true;
                    startPlayDuration = playDuration;
                    if (statusListener != null) {
                        statusListener.onDragStart();
                    }
                } else if (statusListener != null) {
                    // 如果点击的是时间节点图标
                    if (nodes != null && !nodes.isEmpty()) {
                        for (int node : nodes) {
                            // The hit zone is two node widths on either side of the node's x.
                            // Every node in range is reported, so overlapping zones give several
                            // clicks. processed stays false, so the tap still reaches
                            // super.onTouchEvent.
                            int nodeLeft = timeToX(node) - nodeWidth * 2;
                            int nodeRight = timeToX(node) + nodeWidth * 2;
                            if (x >= nodeLeft && x <= nodeRight) {
                                statusListener.onNodeClick(node, timeToX(node) + (int)xOffset);
                            }
                        }

                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // This local is finger movement, not the field. For example, totalDuration
                    // 600, barWidth 376 and a 94 px move give an offset of 150, and
                    // setPlayDuration clamps the sum.
                    float xOffset = x - touchStartX;
                    int timeOffset = (int) (totalDuration * xOffset / barWidth);
                    setPlayDuration(startPlayDuration + timeOffset);
                    processed = true;
                    if (statusListener != null) {
                        statusListener.onProgressChanging(playDuration);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Uses the up or cancel x, then sends onDragEnd before onSeekTo with the
                    // clamped time; a cancel also seeks.
                    float xOffset = x - touchStartX;
                    int timeOffset = (int) (totalDuration * xOffset / barWidth);
                    setPlayDuration(startPlayDuration + timeOffset);
                    if (statusListener != null) {
                        statusListener.onDragEnd();
                    }
                    if (statusListener != null) {
                        statusListener.onSeekTo(playDuration);
                    }

                }
                // Cleared on every up or cancel; setPlayDuration here only invalidates, so the
                // halo is no longer drawn.
                dragging = false;
                setPlayDuration(playDuration);
                break;

            default:
                break;
        }

        // Falls back to View handling when nothing here consumed the event.
        return processed || super.onTouchEvent(event);
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public int getBufferDuration() {
        return bufferDuration;
    }

    public int getPlayDuration() {
        return playDuration;
    }

    public List<Integer> getNodes() {
        return nodes;
    }

    /**
     * Same mapping as getPlayPos, using barLeft and barWidth from the last draw. Both are 0 before
     * the first draw, so every time maps to x 0.
     */
    public int timeToX(int time) {
        int x = barLeft;
        if (totalDuration != 0) {
            x += (int) (barWidth * time / totalDuration );
        }
        return x;
    }

    public float getxOffset() {
        return xOffset;
    }

    /**
     * 上课节点
     */
    public static class Anchor {
        private String label;
        /**
         * Type 1 is a single point read from key 0, and type 2 is a span from key 0 to key 1;
         * drawAnchors draws no other types.
         */
        private int type; // 1 点，2 段
        private Map<Integer, Long> timestamps = new HashMap<>(); // 位置

        public Anchor(int type, String label) {
            this.type = type;
            this.label = label;
        }

        public Map<Integer, Long> getTimestamps() {
            return timestamps;
        }

        public String getLabel() {
            return label;
        }
    }
}
