package com.zy.course.ui.widget.main;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.statistics.LogUtil;
import com.stx.xhb.androidx.XBanner;

/**
 * Banner that drives a MainTopBackgroundView. Drags and page changes become cross-fade offsets,
 * and the content is clipped to rounded corners.
 */
public class MainTopBannerLayout extends XBanner {
	MainTopBackgroundView backgroundView;
	/* 切换页面的时候，过度的封面背景图切换 */
	ValueAnimator pageAnimator;
	boolean scrolling = false;
	/**
	 * Time in ms for a full-width background fade. Partial fades scale it down by the distance
	 * left.
	 */
	int switchDuration = 500;
	boolean userDragging = false;
	boolean touchReleased = false;
	private Context context;

	/*
	 * 适配平板 高度=宽度 * 比例
	 * */
	public static float heightRatio = ScreenUtil.isTablet(LiveApplicationLike.application) ? 0.27012986f : 0.38208956f;

	/**
	 * 适配圆角 & 蒙层
	 */
	private final RectF clipRect = new RectF();
	private final Paint maskPaint = new Paint();
	private final Paint fillPaint = new Paint();
	/**
	 * Replaced by 8dp in the constructor.
	 */
	private float cornerRadius = 10F;

	public MainTopBannerLayout(Context context, AttributeSet attrs) throws Throwable {
		super(context, attrs);
		this.context = context;
		maskPaint.setAntiAlias(true);
		// SRC_IN keeps the banner content only where the rounded rect was drawn.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


		fillPaint.setAntiAlias(true);
		fillPaint.setColor(Color.WHITE);

		cornerRadius = ScreenUtil.dpToPx(this.context, 8);
	}

	private int touchDownX;

	/**
	 * 监听滑动事件，用于实时切换背景图
	 *
	 * @param ev
	 * @return
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		/* 如果动画正在进行，不允许继续手动滑动 */
		if (pageAnimator != null && pageAnimator.isRunning()) {
			// The whole gesture is dropped while a page animation runs, including ACTION_DOWN, so
			// touchDownX keeps its old value.
			return false;
		}

		if (backgroundView != null) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					/* 记录触摸的X坐标 */
					touchDownX = (int) ev.getX();
					// Reset so a tap without a move cannot reuse the previous drag's direction.
					dragOffset = 0;
					LogUtil.info("lly_log", "touch down: " + touchDownX);
					touchReleased = false;
					break;
				case MotionEvent.ACTION_UP:
					LogUtil.info("lly_log", "touch up");
					touchReleased = true;
					break;
				// A positive offset means the finger moved right.
				case MotionEvent.ACTION_MOVE:
					/* 获取拖动的偏移 */
					dragOffset = (int) ev.getX() - touchDownX;
					/* 做透明度的即时过度渐变 */
					backgroundView.applyScrollOffset(dragOffset);
					break;
			}
		}
		// Always forwarded, so XBanner still pages on its own.
		return super.dispatchTouchEvent(ev);
	}


	@Override
	public void setPageChangeDuration(int duration) {
		super.setPageChangeDuration(duration);
		/* 时长不小于1500时，背景动画时间比翻页时长少1000 */
		if (duration >= 1500) {
			// For example, 3000 gives 2000. Below 1500 the previous value is kept (500 by
			// default).
			switchDuration = duration - 1000;
		}
	}

	/***
	 * 适配圆角 & 蒙层
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The mask layers are opened before super draws, so the banner content is composited
		// through the rounded rect.
		drawRoundClip(canvas);
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateClipRect(getWidth(), getHeight());
	}

	private void updateClipRect(int width, int height) {
		clipRect.set(0, 0, width, height);
	}

	private void drawRoundClip(Canvas canvas) {
		// The first layer receives the rounded rect shape. The second layer masks everything drawn
		// after it.
		canvas.saveLayer(clipRect, fillPaint, Canvas.ALL_SAVE_FLAG);
		canvas.drawRoundRect(clipRect, cornerRadius, cornerRadius, fillPaint);
		canvas.saveLayer(clipRect, maskPaint, Canvas.ALL_SAVE_FLAG);
	}

	/* 记录拖动的偏移量 */
	int dragOffset = 0;

	public void setBackgroundView(MainTopBackgroundView bgView) {
		backgroundView = bgView;
		// Background sync starts only once a background view is set. Each call creates a new
		// listener whose selectedPage starts at 0.
		setOnPageChangeListener(new MainTopBannerLayout$1(this));
	}

	/**
	 * 调整banner本身的宽高比例和封面图一样大
	 */
	public void adjustHeightOnLayout() {
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// Uses the screen width minus 40dp, not this view's own width. For example, 1080 −
				// 120 (at 3x density) = 960 gives 366 px on a phone.
				int viewWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context, 40);
				/* 适配宽度 */
				LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) getLayoutParams();
				// The cast requires a LinearLayout parent.
				bannerParams.height = (int) (viewWidth * MainTopBannerLayout.heightRatio);
				setLayoutParams(bannerParams);
			}
		});
	}

	public void stopPageAnimation() {
		if (pageAnimator != null) {
			// cancel() still runs the end listeners, which may re-centre the background on
			// selectedPage.
			pageAnimator.cancel();
			pageAnimator = null;
		}
		scrolling = false;
		userDragging = false;
	}

	/* 为false时，页面切换不带动背景切换 */
	boolean autoScrollEnabled = true;

	/**
	 * When false, onPageSelected does nothing, and an ending page animation skips the index
	 * update.
	 */
	public void setAutoScrollEnabled(boolean enabled) {
		this.autoScrollEnabled = enabled;
	}
}
