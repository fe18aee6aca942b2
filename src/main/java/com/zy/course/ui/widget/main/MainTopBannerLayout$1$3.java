package com.zy.course.ui.widget.main;

import android.animation.ValueAnimator;

class MainTopBannerLayout$1$3 implements ValueAnimator.AnimatorUpdateListener {
    final MainTopBannerLayout$1 listener;

    MainTopBannerLayout$1$3(MainTopBannerLayout$1 listen) {
        this.listener = listen;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int val = ((Integer) animation.getAnimatedValue() );
        // Negated so a page change without a drag fades toward the next image, like a left drag.
        listener.banner.backgroundView.applyScrollOffset(- val);
    }
}
