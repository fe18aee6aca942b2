package com.zy.course.ui.widget.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class MainTopBannerLayout$1$4 extends AnimatorListenerAdapter {
    final MainTopBannerLayout$1 listener;

    MainTopBannerLayout$1$4(MainTopBannerLayout$1 listen) {
        this.listener = listen;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // When disabled, the index is not updated and pageAnimator is left set.
        if (!listener.banner.autoScrollEnabled) {
            return;
        }

        listener.banner.backgroundView.setCurrentIndex(listener.selectedPage);
        listener.banner.pageAnimator = null;
    }
}
