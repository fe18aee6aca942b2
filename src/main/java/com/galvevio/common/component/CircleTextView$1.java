package com.galvevio.common.component;

import android.animation.ValueAnimator;

/**
 * 绘制圆环 动画
 */
class CircleTextView$1 implements ValueAnimator.AnimatorUpdateListener {
    CircleTextView circleTextView;

    /**
     * The animated value must be a Float or the cast throws ClassCastException.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // 获取当前进度
        circleTextView.progress = ((Float) animation.getAnimatedValue()).floatValue();
        // 主动重新绘制
        circleTextView.invalidate();
    }
}
