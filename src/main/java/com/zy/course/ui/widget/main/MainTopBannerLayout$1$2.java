package com.zy.course.ui.widget.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class MainTopBannerLayout$1$2 extends AnimatorListenerAdapter {
    final MainTopBannerLayout$1 listener;
    final boolean switchPage;

    MainTopBannerLayout$1$2(MainTopBannerLayout$1 listen, boolean switchPage) {
        this.listener = listen;
        this.switchPage = switchPage;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.switchPage) {
            // Only a completed switch re-centres the images. A snap-back ends at 0, which already
            // restored the resting alphas.
            listener.banner.backgroundView.setCurrentIndex(listener.selectedPage);
        }

        listener.banner.pageAnimator = null;
    }
}
