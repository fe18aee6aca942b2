/*
 * Forwards each frame of a float-valued animation to the bar's progress hook, always flagged as an
 * up-down move.
 */
package com.zy.course.module.main.shop.component;

import android.animation.ValueAnimator;

class TopGradeSubjectBarAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    TopGradeSubjectBar bar;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        bar.onAnimationProgress(true, progress);
    }
}
