/*
 * Slides this animation view partly off to one side and back again while fading it. A collapse
 * request is delayed by 300 ms, and an expand request cancels it, so a quick collapse-then-expand
 * does not move the view. animateSlide acts only when the requested state differs from the stored
 * one. Because expanded starts false, a first collapse request has no effect.
 */
package com.zy.course.ui.widget.main;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zy.course.ui.widget.common.SszLottieAnimationView;

public class BaseSuspendView extends SszLottieAnimationView {
    private boolean expanded;
    /**
     * The delayed collapse posted by setExpanded(false).
     */
    Runnable hideRunnable = new Runnable() {
        public void run() {
            BaseSuspendView.this.animateSlide(false);
        }
    };

    public BaseSuspendView(Context context) {
        super(context);
    }

    public BaseSuspendView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setExpanded(boolean expanded) {
        if (expanded) {
            // Removing the pending collapse first keeps a collapse posted earlier from undoing
            // this expand.
            removeCallbacks(hideRunnable);
            animateSlide(expanded);
        } else {
            postDelayed(hideRunnable, 300);
        }
    }

    // Slides the view by half its width and fades it accordingly
    public void animateSlide(boolean expand) {
        // Calls that ask for the current state are ignored, so repeated calls start no further
        // animators.
        if (this.expanded != expand) {
            this.expanded = expand;
            int to = 0;
            // Expanding moves translationX from 0 to half the width, and collapsing moves it from
            // half the width back to 0.
            int from = expand ? 0 : getWidth() / 2;
            if (expand) {
                to = getWidth() / 2;
            }
            ValueAnimator animator = ValueAnimator.ofFloat(new float[]{(float) from, (float) to});
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                    BaseSuspendView.this.setTranslationX(floatValue);
                    // Alpha is (width - x) / width: for a 200px view, x runs 0 to 100, so alpha
                    // runs 1 to 0.5.
                    BaseSuspendView.this.setAlpha(
                            ((float) BaseSuspendView.this.getWidth() - floatValue) / ((float) BaseSuspendView.this.getWidth()));
                }
            });
            animator.start();
        }
    }
}
