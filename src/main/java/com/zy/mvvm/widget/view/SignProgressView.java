/*
 * Draws a horizontal progress track with a node for each reward rule and a character figure
 * standing at the end of the filled part. Each onDraw first recomputes every size from the canvas
 * and the current progress, total and rules. It then paints track, fill, nodes and figure in that
 * order, so later layers cover earlier ones. Fields written by layoutProgress and drawRules are
 * read by the later draw steps: drawRules sets finished and roleBitmap when progress sits exactly
 * on a rule, and drawRole then shows the lifting pose holding that rule's box. update and
 * increment change the inputs, clear the match flags and request a redraw.
 */
package com.zy.mvvm.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.galvevio.course.service.net.bean.AttendanceRecordResponseBean;
import com.zy.course.R;
import com.zy.course.module.live.repository.SignRepository;
import com.galvevio.base.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignProgressView extends View {
    private Context context;
    private Paint paint;

    private float canvasWidth;
    private float canvasHeight;

    /**
     * Left inset of the track, equal to half of iconSpacing, so the figure (iconSpacing wide,
     * starting at progressWidth) stays centered on the end of the fill.
     */
    private float offsetX;

    private float trackWidth;
    private float trackHeight;

    private float progressWidth;

    /**
     * Diameter of a rule's circle, recomputed on every draw as twice the width of one progress
     * step and capped at maxNodeSize.
     */
    private float nodeSize;

    private float maxNodeSize;
    /**
     * Side of the square inscribed in a node circle (diameter divided by the square root of 2);
     * box icons are drawn in this square so they fit inside the circle.
     */
    private double nodeInnerSize;

    /**
     * iconSize is the figure's height and equals nodeSize; iconSpacing, two thirds of that, is the
     * figure's width and the total horizontal inset of the track.
     */
    private float iconSize;
    private float iconSpacing;

    private int inactiveColor = Color.parseColor("#FEECCD");
    private int activeColor = Color.parseColor("#FE8201");
    private int whiteColor = Color.parseColor("#FFFFFF");
    private int textColor = Color.parseColor("#9F4A04");

    /**
     * Reward rules drawn as nodes; a rule's times value places it along the track, and its coin
     * value is shown in the bubble of a node not yet reached.
     */
    private List<AttendanceRecordResponseBean.Rule> rules;
    private int total = 0;
    private int progress = 0;
    /**
     * Only ever set true, by layoutProgress when some rule's times equals total; update and
     * increment clear it so a new total is checked afresh.
     */
    private boolean hasRuleMatch = false;
    /**
     * Set by drawRules when progress equals a rule's times and read by drawRole in the same frame;
     * like hasRuleMatch, it is cleared only by update and increment.
     */
    private boolean finished = false;

    /**
     * Open box icons keyed by level 1 to 6; the rule at index i uses level i + 1 through
     * getIconForLevel.
     */
    private Map<Integer, Integer> openIcons;
    private Bitmap roleCommonBitmap;
    private Bitmap roleLiftBitmap;
    /**
     * Closed box of the rule that progress currently sits on; set in drawRules and drawn above the
     * figure by drawRole only while finished is true.
     */
    private Bitmap roleBitmap;
    /**
     * Closed counterparts of openIcons with the same keys, used for nodes not yet reached and for
     * the box the figure holds.
     */
    private Map<Integer, Integer> closeIcons;
    private Bitmap bubbleBitmap;
    private Bitmap coinBitmap;

    public SignProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        paint = new Paint();
        trackHeight = ScreenUtil.dpToPx(context, 10.0F);
        maxNodeSize = ScreenUtil.dpToPx(context, 34.0F);

        // Default rules, used until update replaces the list.
        rules = new ArrayList<>();
        rules.add(new AttendanceRecordResponseBean.Rule(3, 6));
        rules.add(new AttendanceRecordResponseBean.Rule(7, 12));
        rules.add(new AttendanceRecordResponseBean.Rule(12, 12));
        rules.add(new AttendanceRecordResponseBean.Rule(18, 12));

        openIcons = new HashMap<>();
        openIcons.put(1, R.drawable.ic_clock_box_open_04);
        openIcons.put(2, R.drawable.ic_clock_box_open_08);
        openIcons.put(3, R.drawable.ic_clock_box_open_12);
        openIcons.put(4, R.drawable.ic_clock_box_open_16);
        openIcons.put(5, R.drawable.ic_clock_box_open_20);
        openIcons.put(6, R.drawable.ic_clock_box_open_24);

        closeIcons = new HashMap<>();
        closeIcons.put(1, R.drawable.ic_clock_box_close_04);
        closeIcons.put(2, R.drawable.ic_clock_box_close_08);
        closeIcons.put(3, R.drawable.ic_clock_box_close_12);
        closeIcons.put(4, R.drawable.ic_clock_box_close_16);
        closeIcons.put(5, R.drawable.ic_clock_box_close_20);
        closeIcons.put(6, R.drawable.ic_clock_box_close_24);

        // Figure, bubble and coin bitmaps are fetched once here; box icons are fetched per draw
        // because their level depends on the rule.
        roleCommonBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.ic_clock_role_common)).getBitmap();
        roleLiftBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.ic_clock_role_lift)).getBitmap();
        bubbleBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.bg_live_sign_bubble)).getBitmap();
        coinBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.ic_clock_coin)).getBitmap();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // layoutProgress must run first because every draw step reads the sizes it computes;
        // drawRules must precede drawRole because it sets finished and roleBitmap.
        layoutProgress(canvas);
        drawTrack(canvas);
        drawProgressFill(canvas);
        drawRules(canvas);
        drawRole(canvas);
    }

    public void increment() {
        progress++;
        // The flags are cleared because layoutProgress and drawRules only ever set them true, so a
        // stale true would otherwise survive the step; invalidate here must be called on the UI
        // thread.
        hasRuleMatch = false;
        finished = false;
        invalidate();
    }

    public void update(int progress, int total, List<AttendanceRecordResponseBean.Rule> rules) {
        // The rule list is held as given, not copied, and postInvalidate may be called off the UI
        // thread; layoutProgress and drawRules both divide by total.
        this.hasRuleMatch = false;
        this.finished = false;
        this.progress = progress;
        this.total = total;
        this.rules = rules;
        postInvalidate();
    }

    /**
     * Drops colour, text size and other state left by the previous step while keeping
     * anti-aliasing on for smooth circles and rounded ends.
     */
    private void resetPaint() {
        paint.reset();
        paint.setAntiAlias(true);
    }

    private void layoutProgress(Canvas canvas) {
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();
        // Each node is as wide as two progress steps. Example: a 600 px canvas with total 20 gives
        // 60 px, and with 34 dp at density 3 being 102 px, no capping happens.
        nodeSize = (canvasWidth / total) * 2;
        if (nodeSize > ScreenUtil.dpToPx(context, 34.0F)) {
            nodeSize = maxNodeSize;
        }

        // For 60 px nodes the inner box square is 60 / √2, about 42.4 px.
        nodeInnerSize = Math.sqrt(Math.pow(nodeSize, 2) / 2);
        iconSize = nodeSize;
        // With 60 px nodes the figure is 60 px tall and 40 px wide, and the track starts 20 px
        // from the left.
        iconSpacing = (iconSize * 2) / 3;

        // A rule at times == total sits at the right end of the track, so half a node is also
        // taken off the width to keep that circle on the canvas. Example: 600 - 40 - 30 = 530 px
        // instead of 560 px.
        for (AttendanceRecordResponseBean.Rule rule : rules) {
            if (rule.getTimes() == total) {
                hasRuleMatch = true;
                break;
            }
        }
        if (hasRuleMatch) {
            trackWidth = canvasWidth - iconSpacing - nodeSize / 2;
        } else {
            trackWidth = canvasWidth - iconSpacing;
        }

        offsetX = iconSpacing / 2;

        // Progress beyond total is clamped to a full track; otherwise the fill is proportional,
        // e.g. 5 of 20 on a 560 px track fills 140 px.
        if (progress >= total) {
            progressWidth = trackWidth;
        } else {
            progressWidth = ((float) progress / (float) total) * trackWidth;
        }
    }

    private void drawTrack(Canvas canvas) {
        canvas.save();
        // Shifts the canvas so the track is centered vertically and can be drawn from y 0; restore
        // undoes the shift for the later steps.
        canvas.translate(0, (canvasHeight - trackHeight) / 2);
        resetPaint();
        paint.setColor(inactiveColor);
        // A corner radius of half the height rounds each end into a semicircle.
        canvas.drawRoundRect(new RectF(offsetX, 0, trackWidth + offsetX, trackHeight), trackHeight / 2, trackHeight / 2, paint);
        canvas.restore();
    }

    private void drawRules(Canvas canvas) {
        resetPaint();
        for (int i = 0; i < rules.size(); i++) {
            AttendanceRecordResponseBean.Rule rule = rules.get(i);
            // Node center on the same scale as the fill, so a rule's node is reached exactly when
            // the fill ends there. Example: times 7, total 20, a 560 px track and a 20 px inset
            // give x = 216 px.
            float xPosition = (float) rule.getTimes() / total * trackWidth + offsetX;

            // Square for the box icon, centered on the node at the vertical middle of the canvas,
            // which is also the track's center line.
            int nodeInnerRectLeft = (int) (xPosition - nodeInnerSize / 2);
            int nodeInnerRectTop = (int) (canvasHeight / 2 - nodeInnerSize / 2);
            int nodeInnerRectRight = (int) (nodeInnerRectLeft + nodeInnerSize);
            int nodeInnerRectBottom = (int) (nodeInnerRectTop + nodeInnerSize);

            // The coin bubble is 46 dp wide, centered on the node and 19 dp tall, with its bottom
            // 2 dp below the top of the circle so the two overlap; the coin is a 10 dp square, 6
            // dp in from the bubble's left edge and 2.5 dp below its top.
            int coinBubbleRectLeft = (int) (xPosition - ScreenUtil.dpToPx(context, 46.0F) / 2);
            int coinBubbleRectBottom = ((int) (canvasHeight / 2 - nodeSize / 2)) + ScreenUtil.dpToPx(context, 2.0F);
            int coinBubbleRectTop = coinBubbleRectBottom - ScreenUtil.dpToPx(context, 19.0F);
            int coinBubbleRectRight = (int) (xPosition + ScreenUtil.dpToPx(context, 46.0F) / 2);
            int coinRectLeft = coinBubbleRectLeft + ScreenUtil.dpToPx(context, 6.0F);
            int coinRectRight = coinRectLeft + ScreenUtil.dpToPx(context, 10.0F);
            int coinRectTop = coinBubbleRectTop + ScreenUtil.dpToPx(context, 2.5f);
            int coinRectBottom = coinRectTop + ScreenUtil.dpToPx(context, 10.0F);

            // Each rule falls into one of three cases by comparing times with progress: exactly
            // reached, passed or ahead. On an exact hit only the filled circle is drawn here; the
            // closed box goes to drawRole through roleBitmap and finished so the figure appears to
            // hold it, and the index is published in SignRepository.currentBoxIndex.
            if (rule.getTimes() == progress) {
                finished = true;
                Drawable drawable = getContext().getResources().getDrawable(getIconForLevel(closeIcons, i));
                roleBitmap = ((BitmapDrawable) drawable).getBitmap();
                SignRepository.currentBoxIndex = i;
                paint.setColor(activeColor);
                canvas.drawCircle(xPosition, canvasHeight / 2, nodeSize / 2, paint);
            } else if (rule.getTimes() < progress) {
                paint.setColor(activeColor);
                canvas.drawCircle(xPosition, canvasHeight / 2, nodeSize / 2, paint);
                Drawable drawable = getContext().getResources().getDrawable(getIconForLevel(openIcons, i));
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                canvas.drawBitmap(
                        bitmap,
                        new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        new Rect(nodeInnerRectLeft, nodeInnerRectTop, nodeInnerRectRight, nodeInnerRectBottom),
                        paint
                );
            } else {
                // Rules still ahead show a pale circle, the closed box and, above them, a bubble
                // with the coin reward.
                paint.setColor(inactiveColor);
                canvas.drawCircle(xPosition, canvasHeight / 2, nodeSize / 2, paint);
                Drawable drawable = getContext().getResources().getDrawable(getIconForLevel(closeIcons, i));
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                canvas.drawBitmap(
                        bitmap,
                        new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                        new Rect(nodeInnerRectLeft, nodeInnerRectTop, nodeInnerRectRight, nodeInnerRectBottom),
                        paint
                );

                canvas.drawBitmap(bubbleBitmap,
                        new Rect(0, 0, bubbleBitmap.getWidth(), bubbleBitmap.getHeight()),
                        new Rect(coinBubbleRectLeft, coinBubbleRectTop, coinBubbleRectRight, coinBubbleRectBottom),
                        paint
                );

                canvas.drawBitmap(coinBitmap,
                        new Rect(0, 0, coinBitmap.getWidth(), coinBitmap.getHeight()),
                        new Rect(coinRectLeft, coinRectTop, coinRectRight, coinRectBottom),
                        paint
                );

                resetPaint();
                paint.setTextSize(ScreenUtil.dpToPx(context, 12.0F));
                paint.setColor(whiteColor);
                // The coin count is centered between the coin's right edge and the bubble's right
                // edge, nudged 2 dp left; y is a baseline, so adding the text height puts the text
                // just under the bubble's top.
                String label = String.valueOf(rule.getCoin());
                canvas.drawText(
                        label,
                        (coinRectRight + coinBubbleRectRight) / 2 - paint.measureText(label) / 2 - ScreenUtil.dpToPx(context, 2.0F),
                        coinBubbleRectTop + ScreenUtil.getTextHeight(paint) + ScreenUtil.dpToPx(getContext(), 0.5f),
                        paint
                );
            }

            resetPaint();
            paint.setTextSize(ScreenUtil.dpToPx(context, 12.0F));
            paint.setColor(textColor);
            // Every node, whatever its case, gets its times value with the suffix 次 below the
            // circle: 4 dp under its bottom edge, plus the text height for the baseline.
            String label = rule.getTimes() + "次";
            canvas.drawText(label, xPosition - paint.measureText(label) / 2, canvasHeight / 2 + nodeSize / 2 + ScreenUtil.dpToPx(getContext(), 4.0F) + ScreenUtil.getTextHeight(paint), paint);
        }
    }

    /**
     * Drawn after the track and before the nodes, so the fill covers the pale track and the nodes
     * cover the fill.
     */
    private void drawProgressFill(Canvas canvas) {
        canvas.save();
        canvas.translate(0, (canvasHeight - trackHeight) / 2);
        resetPaint();
        paint.setColor(activeColor);
        canvas.drawRoundRect(new RectF(offsetX, 0, progressWidth + offsetX, trackHeight), trackHeight / 2, trackHeight / 2, paint);
        canvas.restore();
    }

    private void drawRole(Canvas canvas) {
        // No figure is drawn once progress exceeds total; at exactly total it stands at the end of
        // the full track.
        if (progress > total) return;

        canvas.save();
        canvas.translate(0, (canvasHeight - trackHeight) / 2);
        resetPaint();

        int roleRectLeft = (int) progressWidth;
        // The figure rect is iconSpacing wide and iconSize tall, centered vertically on the track
        // in the shifted canvas. Its left edge at progressWidth puts its middle at the fill's end,
        // because the track starts offsetX (half of iconSpacing) to the right.
        int roleRectTop = (int) (trackHeight / 2 - iconSize / 2);
        int roleRectRight = (int) (roleRectLeft + iconSpacing);
        int roleRectBottom = (int) (roleRectTop + iconSize);

        if (finished) {
            // In the finished pose the held box is centered above the figure, half a box square
            // above the figure's top and then raised 5 dp more.
            int boxRectLeft = (int) ((roleRectLeft + roleRectRight) / 2 - nodeInnerSize / 2);
            int boxRectTop = (int) (roleRectTop - nodeInnerSize / 2) - ScreenUtil.dpToPx(context, 5.0F);
            int boxRectRight = (int) (boxRectLeft + nodeInnerSize);
            int boxRectBottom = (int) (boxRectTop + nodeInnerSize);
            canvas.drawBitmap(
                    roleLiftBitmap,
                    new Rect(0, 0, roleCommonBitmap.getWidth(), roleCommonBitmap.getHeight()),
                    new Rect(roleRectLeft, roleRectTop, roleRectRight, roleRectBottom),
                    paint
            );
            canvas.drawBitmap(
                    roleBitmap,
                    new Rect(0, 0, roleBitmap.getWidth(), roleBitmap.getHeight()),
                    new Rect(boxRectLeft, boxRectTop, boxRectRight, boxRectBottom),
                    paint
            );
        } else {
            canvas.drawBitmap(
                    roleCommonBitmap,
                    new Rect(0, 0, roleCommonBitmap.getWidth(), roleCommonBitmap.getHeight()),
                    new Rect(roleRectLeft, roleRectTop, roleRectRight, roleRectBottom),
                    paint
            );
        }
        canvas.restore();
    }

    // Falls back to the icon of level 6 when the level has no entry
    private Integer getIconForLevel(Map<Integer, Integer> icons, int i) {
        // Rule indexes start at 0 and keys at 1, so index 0 uses key 1, while index 6 asks for key
        // 7, which is absent.
        if (icons.containsKey(i + 1)) {
            return icons.get(i + 1);
        }
        return icons.get(6);
    }
}
