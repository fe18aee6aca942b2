package com.zy.course.ui.widget.main;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.galvevio.statistics.LogUtil;

/**
 * Maps ViewPager callbacks to background fades. A page change with no drag runs a full fade. A
 * released drag animates the rest of the fade from where the finger left it.
 */
class MainTopBannerLayout$1 implements ViewPager.OnPageChangeListener {
    /**
     * Starts at 0 and only changes while autoScrollEnabled is true.
     */
    int selectedPage;
    final MainTopBannerLayout banner;

    MainTopBannerLayout$1(MainTopBannerLayout banner) {
        this.banner = banner;
    }

    @Override
    public void onPageScrolled(int position, float ratio, int distancePixel) {
        // Runs once per release: a drag has started, the finger is up, the pager is still moving,
        // and no animation has begun for this gesture yet.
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
            if (banner.dragOffset > 0) {
                // Equal means the pager already selected the page to the left, so the fade runs to
                // completion.
                if (selectedPage == position) {
                    LogUtil.info("lly_log", "往右滑，切换: " + distancePixel);
                    // For example, width 1000 and distancePixel 700 give a fade from 300 to 1000.
                    startX = banner.backgroundView.viewWidth - distancePixel;
                    toEndX = banner.backgroundView.viewWidth;
                    shouldScroll = true;
                } else {
                    LogUtil.info("lly_log", "往右滑，不切换: " + distancePixel);
                    startX = banner.backgroundView.viewWidth - distancePixel;
                    toEndX = 0;
                }
            } else if (banner.dragOffset < 0) {
                // reverse negates the animated values so applyScrollOffset treats them as a left
                // drag.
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
            // With dragOffset 0 both stay -1 and no animation starts, yet scrolling stays true
            // until the pager settles.
            if (startX != -1 && toEndX != -1) {
                // For example, 500 ms × 700/1000 = 350 ms.
                int animDuration = (int) (((float) this.banner.switchDuration) * (((float) Math.abs(toEndX - startX)) / ((float) this.banner.backgroundView.viewWidth)));
                banner.pageAnimator = ValueAnimator.ofInt(new int[]{startX, toEndX});
                banner.pageAnimator.addUpdateListener(new MainTopBannerLayout$1$1(this, reverse));
                banner.pageAnimator.addListener(new MainTopBannerLayout$1$2(this, shouldScroll));
                banner.pageAnimator.setDuration((long) animDuration);
                banner.pageAnimator.setInterpolator(new LinearInterpolator());
                banner.pageAnimator.start();
            }
        }
        // distancePixel 0 means the pager has settled. Clears the flags for the next gesture.
        if (distancePixel == 0 && this.banner.scrolling) {
            this.banner.scrolling = false;
            this.banner.userDragging = false;
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (banner.autoScrollEnabled) {
            selectedPage = position;
            // Page changes without a drag get a full-width fade over switchDuration.
            if (!banner.userDragging) {
                banner.scrolling = true;
                if (banner.pageAnimator != null) {
                    banner.pageAnimator.cancel();
                    banner.pageAnimator = null;
                }
                banner.pageAnimator = ValueAnimator.ofInt(new int[]{0, banner.backgroundView.viewWidth});
                banner.pageAnimator.addUpdateListener(new MainTopBannerLayout$1$3(this));
                banner.pageAnimator.addListener(new MainTopBannerLayout$1$4(this));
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
            // At the start of a drag, the three images are realigned to the selected page so the
            // fades start from rest.
            banner.backgroundView.setCurrentIndex(selectedPage);
        }
    }
}
