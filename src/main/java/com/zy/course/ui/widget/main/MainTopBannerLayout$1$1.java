package com.zy.course.ui.widget.main;

import android.animation.ValueAnimator;

class MainTopBannerLayout$1$1 implements ValueAnimator.AnimatorUpdateListener {
    final MainTopBannerLayout$1 listener;
    final boolean reverse;

    MainTopBannerLayout$1$1(MainTopBannerLayout$1 listen, boolean reverse) {
        this.listener = listen;
        this.reverse = reverse;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Negating makes left-drag values fade toward the next image instead of the previous one.
        listener.banner.backgroundView.applyScrollOffset((Integer) animation.getAnimatedValue() * (this.reverse ? -1 : 1));
    }
}
