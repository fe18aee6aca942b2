/*
 * Draws a rounded horizontal track, fills part of it according to a progress fraction of the
 * measured width, and draws an anchor image at the fill edge. onDraw paints the grey track first.
 * It then repaints the filled part with the same paint in XOR mode, so the overlap is cleared.
 * setProgress jumps straight to a value and redraws. animateProgress animates from 0 up to a
 * target and reports each step to a listener.
 */
package com.zy.course.module.live.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.zy.course.R;
import com.galvevio.base.util.ScreenUtil;

public class LiveAchievementProgressShadeView extends View {
    private float measuredWidth;
    /**
     * Used as a fraction of measuredWidth; for example, 0.5 on a 300 px view fills 150 px.
     */
    private float progress = 0.0f;
    private Paint trackPaint;
    private Paint bitmapPaint;
    private Context     context;
    private Bitmap      anchorBitmap;

    public LiveAchievementProgressShadeView(Context context) {
        super(context);
    }

    /**
     * Inflation from XML uses this constructor, which creates the paints and decodes the anchor
     * bitmap through initView.
     */
    public LiveAchievementProgressShadeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // A software layer gives the view its own offscreen pixels, so the XOR mode in onDraw
        // combines with the track drawn just before it.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        trackPaint = new Paint();
        // 设置背景画笔为灰色
        trackPaint.setColor(getResources().getColor(R.color._737373));
        trackPaint.setAntiAlias(true); // 画笔消除锯齿
        bitmapPaint = new Paint();
        anchorBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_live_achievement_progress_anchor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is cached here because onDraw and the anchor placement multiply it by
        // progress.
        measuredWidth = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(getResources().getColor(R.color.transparent)); // 初始化视图颜色为透明
        // 绘制灰色部分
        RectF rect = new RectF(0, ScreenUtil.dpToPx(context, 4.0f), canvas.getWidth(), canvas.getHeight() - ScreenUtil.dpToPx(context, 5.0f));
        // The track is inset 4 dp from the top and 5 dp from the bottom, with 3 dp corner radii;
        // the filled part uses the same bounds.
        canvas.drawRoundRect(rect, ScreenUtil.dpToPx(context, 3.0f), ScreenUtil.dpToPx(context, 3.0f), trackPaint);
        // 异或模式：与灰色部分重叠的区域被清除
        trackPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        //绘制已完成的进度部分
        RectF r2 = new RectF(0, ScreenUtil.dpToPx(context, 4.0f), measuredWidth * progress, canvas.getHeight() - ScreenUtil.dpToPx(context, 5.0f));
        canvas.drawRoundRect(r2, ScreenUtil.dpToPx(context, 3.0f), ScreenUtil.dpToPx(context, 3.0f), trackPaint);

        // Exact 0 and 1 skip the anchor, so it appears only while the fill is strictly between the
        // two ends.
        if (progress != 0.0f && progress != 1.0f) {
            //绘制进度锚点图片
            Rect src = new Rect(0, 0, anchorBitmap.getWidth(), anchorBitmap.getHeight()); //要绘制图片的大小
            // The anchor spans 7 dp on each side of the fill edge across the full height; for
            // example, at width 300 px and progress 0.5 it is centred on x = 150.
            Rect des = new Rect((int) (measuredWidth * progress - ScreenUtil.dpToPx(context, 7.0f)), 0, (int) (measuredWidth * progress + ScreenUtil.dpToPx(context, 7.0f)), canvas.getHeight()); //需要将图片放置的区域
            canvas.drawBitmap(anchorBitmap, src, des, bitmapPaint);
        }
    }

    /**
     * Always animates from 0, not from the current progress, and listener must be non-null. On the
     * last frame the animated value is 0 + 1 × target, which equals the target and triggers
     * onProgressEnd.
     */
    public void animateProgress(float progress, long duration, OnProgressAnimListener listener) {
        // 创建动画
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, progress);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LiveAchievementProgressShadeView.this.progress = (float) animation.getAnimatedValue();
                listener.onProgressChanged(LiveAchievementProgressShadeView.this.progress);
                if (LiveAchievementProgressShadeView.this.progress == progress) {
                    listener.onProgressEnd();
                }
                // postInvalidate requests a redraw of the updated progress on the UI thread.
                postInvalidate();
            }
        });
        valueAnimator.start();
    }

    /**
     * Sets the fraction without animating and without calling any listener.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    public interface OnProgressAnimListener {
        void onProgressEnd();

        void onProgressChanged(float currentProgress);
    }
}
