/*
 * Extends XBanner so that a MainTopBackgroundView cross-fades in step with the banner's pages, and
 * clips the banner to rounded corners. While a finger moves, dispatchTouchEvent feeds the drag
 * offset straight to the background. After release, BannerPageChangeListener starts a
 * ValueAnimator that carries the fade either to a full switch or back to zero, and autoplay page
 * selections get a full forward fade. The flags userDragging, touchReleased and scrolling,
 * together with the shared pageAnimator, coordinate these paths, and touches are refused while an
 * animation runs. setBackgroundView must be called first, since it installs the page listener.
 */
package com.zy.course.ui.widget.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.statistics.LogUtil;
import com.stx.xhb.androidx.XBanner;

public class MainTopBannerLayout extends XBanner {
	/**
	 * Stays null until setBackgroundView is called; touch handling skips all background work while
	 * it is null.
	 */
	MainTopBackgroundView backgroundView;
	/* 切换页面的时候，过度的封面背景图切换 */
	ValueAnimator pageAnimator;
	/**
	 * Set once a fade has started for the current page movement, so onPageScrolled starts at most
	 * one fade. It is cleared when the pager reports zero offset or a new drag begins.
	 */
	boolean scrolling = false;
	/**
	 * Fade length in ms for a full-width switch; drag fades use a share of it proportional to the
	 * distance left.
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
	/**
	 * maskPaint composites with SRC_IN, so banner content survives only where fillPaint drew the
	 * rounded rect.
	 */
	private final Paint maskPaint = new Paint();
	private final Paint fillPaint = new Paint();
	private float cornerRadius = 10F;

	public MainTopBannerLayout(Context context, AttributeSet attrs) throws Throwable {
		super(context, attrs);
		this.context = context;
		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


		fillPaint.setAntiAlias(true);
		fillPaint.setColor(Color.WHITE);

		// The 8 dp value in pixels replaces the default of 10 set in the field initializer.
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
			// Returning false without calling super drops the event, so a new drag cannot fight a
			// running fade.
			return false;
		}

		if (backgroundView != null) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					/* 记录触摸的X坐标 */
					touchDownX = (int) ev.getX();
					// A new gesture starts from zero offset, so a tap does not reuse the previous
					// drag's direction.
					dragOffset = 0;
					LogUtil.info("lly_log", "touch down: " + touchDownX);
					// touchReleased gates onPageScrolled, so the settle fade starts only after the
					// finger lifts.
					touchReleased = false;
					break;
				case MotionEvent.ACTION_UP:
					LogUtil.info("lly_log", "touch up");
					touchReleased = true;
					break;
				case MotionEvent.ACTION_MOVE:
					/* 获取拖动的偏移 */
					dragOffset = (int) ev.getX() - touchDownX;
					/* 做透明度的即时过度渐变 */
					backgroundView.applyScrollOffset(dragOffset);
					break;
			}
		}
		// The event still reaches XBanner, which does the actual paging.
		return super.dispatchTouchEvent(ev);
	}


	@Override
	public void setPageChangeDuration(int duration) {
		super.setPageChangeDuration(duration);
		/* 时长不小于1500时，背景动画时间比翻页时长少1000 */
		if (duration >= 1500) {
			// For example, a 3000 ms page change gives a 2000 ms fade; durations under 1500 keep
			// the previous value, which is 500 by default.
			switchDuration = duration - 1000;
		}
	}

	/***
	 * 适配圆角 & 蒙层
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The layers are pushed before super draws, so the drawing that follows lands in the
		// SRC_IN layer.
		drawRoundClip(canvas);
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The clip rectangle tracks the current size after each layout, so the mask always covers
		// the whole banner.
		updateClipRect(getWidth(), getHeight());
	}

	private void updateClipRect(int width, int height) {
		clipRect.set(0, 0, width, height);
	}

	private void drawRoundClip(Canvas canvas) {
		// The first layer receives the white rounded rect. The second uses maskPaint, so when it
		// is composited onto the first, only pixels inside the rounded rect remain.
		canvas.saveLayer(clipRect, fillPaint, Canvas.ALL_SAVE_FLAG);
		canvas.drawRoundRect(clipRect, cornerRadius, cornerRadius, fillPaint);
		canvas.saveLayer(clipRect, maskPaint, Canvas.ALL_SAVE_FLAG);
	}

	/* 记录拖动的偏移量 */
	int dragOffset = 0;

	public void setBackgroundView(MainTopBackgroundView bgView) {
		backgroundView = bgView;
		// The page listener is installed here because its callbacks dereference backgroundView.
		setOnPageChangeListener(new BannerPageChangeListener(this));
	}

	/**
	 * 调整banner本身的宽高比例和封面图一样大
	 */
	public void adjustHeightOnLayout() {
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// Width is taken as the screen width less 40 dp. On a 1080 px screen at density 3
				// that is 960 px, which gives a height of 366 px with the phone ratio. The cast
				// below requires a LinearLayout parent.
				int viewWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context, 40);
				/* 适配宽度 */
				LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) getLayoutParams();
				bannerParams.height = (int) (viewWidth * MainTopBannerLayout.heightRatio);
				setLayoutParams(bannerParams);
			}
		});
	}

	public void stopPageAnimation() {
		if (pageAnimator != null) {
			// cancel() also delivers onAnimationEnd, so the end listeners can still rebind the
			// background before the animator is dropped.
			pageAnimator.cancel();
			pageAnimator = null;
		}
		scrolling = false;
		userDragging = false;
	}

	/* 为false时，页面切换不带动背景切换 */
	boolean autoScrollEnabled = true;

	public void setAutoScrollEnabled(boolean enabled) {
		this.autoScrollEnabled = enabled;
	}

	private static class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
		int selectedPage;
		final MainTopBannerLayout banner;

		BannerPageChangeListener(MainTopBannerLayout banner) {
			this.banner = banner;
		}

		@Override
		public void onPageScrolled(int position, float ratio, int distancePixel) {
			// A fade starts only once per settle: after a drag, once the finger has lifted, while
			// the pager is still moving, and only if none has started yet.
			if (banner.userDragging && banner.touchReleased && distancePixel != 0 && !banner.scrolling) {
				int startX = -1;
				int toEndX = -1;
				boolean reverse = false;
				boolean shouldScroll = false;
				banner.scrolling = true;
				if (banner.pageAnimator != null) {
					banner.pageAnimator.cancel();
					banner.pageAnimator = null;
				}
				// On a right drag, position is the page on the left. If selectedPage equals
				// position, the pager has already selected the previous page and the fade
				// completes; otherwise it fades back to 0. startX = width - distancePixel resumes
				// from how far the previous page has come in.
				if (banner.dragOffset > 0) {
					if (selectedPage == position) {
						LogUtil.info("lly_log", "往右滑，切换: " + distancePixel);
						startX = banner.backgroundView.viewWidth - distancePixel;
						toEndX = banner.backgroundView.viewWidth;
						shouldScroll = true;
					} else {
						LogUtil.info("lly_log", "往右滑，不切换: " + distancePixel);
						startX = banner.backgroundView.viewWidth - distancePixel;
						toEndX = 0;
					}
				} else if (banner.dragOffset < 0) {
					// On a left drag the values are negated so applyScrollOffset takes its
					// next-image branch. If selectedPage differs from position, the next page is
					// already selected.
					reverse = true;
					if (selectedPage != position) {
						LogUtil.info("lly_log", "往左滑，切换: " + distancePixel);
						startX = distancePixel;
						toEndX = banner.backgroundView.viewWidth;
						shouldScroll = true;
					} else {
						LogUtil.info("lly_log", "往左滑，不切换: " + distancePixel);
						startX = distancePixel;
						toEndX = 0;
					}
				}
				// A zero dragOffset leaves both values at -1, so no animator starts even though
				// scrolling was set.
				if (startX != -1 && toEndX != -1) {
					// Duration scales with the distance left: with switchDuration 500 and width
					// 1000, going from 700 to 1000 takes 150 ms, and going back from 700 to 0
					// takes 350 ms.
					int animDuration = (int) (((float) this.banner.switchDuration) * (((float) Math.abs(toEndX - startX)) / ((float) this.banner.backgroundView.viewWidth)));
					banner.pageAnimator = ValueAnimator.ofInt(new int[]{startX, toEndX});
					banner.pageAnimator.addUpdateListener(new DragFadeUpdateListener(this, reverse));
					banner.pageAnimator.addListener(new DragFadeEndListener(this, shouldScroll));
					banner.pageAnimator.setDuration((long) animDuration);
					banner.pageAnimator.setInterpolator(new LinearInterpolator());
					banner.pageAnimator.start();
				}
			}
			// A zero pixel offset means the pager has settled, so the flags reset for the next
			// drag or autoplay page.
			if (distancePixel == 0 && this.banner.scrolling) {
				this.banner.scrolling = false;
				this.banner.userDragging = false;
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (banner.autoScrollEnabled) {
				// selectedPage is tracked only while autoScrollEnabled is true, and the other
				// callbacks use it as the index to rebind around.
				selectedPage = position;
				if (!banner.userDragging) {
					banner.scrolling = true;
					if (banner.pageAnimator != null) {
						banner.pageAnimator.cancel();
						banner.pageAnimator = null;
					}
					// Autoplay fades across the full width, and the update listener negates the
					// values, so this fade always goes from current to next.
					banner.pageAnimator = ValueAnimator.ofInt(new int[]{0, banner.backgroundView.viewWidth});
					banner.pageAnimator.addUpdateListener(new PageFadeUpdateListener(this));
					banner.pageAnimator.addListener(new PageFadeEndListener(this));
					banner.pageAnimator.setDuration((long) banner.switchDuration);
					banner.pageAnimator.setInterpolator(new LinearInterpolator());
					banner.pageAnimator.start();
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				banner.userDragging = true;
				banner.scrolling = false;
				// A new drag rebinds the three images around the selected page with rest alphas,
				// so the live offset fades from a clean state. Clearing scrolling lets the release
				// start a fresh fade.
				banner.backgroundView.setCurrentIndex(selectedPage);
			}
		}

		private static class DragFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
			final BannerPageChangeListener listener;
			final boolean reverse;

			DragFadeUpdateListener(BannerPageChangeListener listen, boolean reverse) {
				this.listener = listen;
				this.reverse = reverse;
			}

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// reverse flips the sign so that left-drag fades reach the next-image branch.
				listener.banner.backgroundView.applyScrollOffset((Integer) animation.getAnimatedValue() * (this.reverse ? -1 : 1));
			}
		}

		private static class DragFadeEndListener extends AnimatorListenerAdapter {
			final BannerPageChangeListener listener;
			final boolean switchPage;

			DragFadeEndListener(BannerPageChangeListener listen, boolean switchPage) {
				this.listener = listen;
				this.switchPage = switchPage;
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// On a switch, the new page becomes the current image with reset alphas; otherwise
				// the final update of 0 has already restored the rest state.
				if (this.switchPage) {
					listener.banner.backgroundView.setCurrentIndex(listener.selectedPage);
				}

				listener.banner.pageAnimator = null;
			}
		}

		private static class PageFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
			final BannerPageChangeListener listener;

			PageFadeUpdateListener(BannerPageChangeListener listen) {
				this.listener = listen;
			}

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int val = ((Integer) animation.getAnimatedValue() );
				listener.banner.backgroundView.applyScrollOffset(- val);
			}
		}

		private static class PageFadeEndListener extends AnimatorListenerAdapter {
			final BannerPageChangeListener listener;

			PageFadeEndListener(BannerPageChangeListener listen) {
				this.listener = listen;
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// With autoplay fades disabled, the background is left as the animation finished.
				if (!listener.banner.autoScrollEnabled) {
					return;
				}

				listener.banner.backgroundView.setCurrentIndex(listener.selectedPage);
				listener.banner.pageAnimator = null;
			}
		}
	}
}
