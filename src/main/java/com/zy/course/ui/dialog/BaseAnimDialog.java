/*
 * Base dialog offering startAnimation, which switches a Lottie view to hardware rendering, makes
 * it loop and starts playback.
 */
package com.zy.course.ui.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;

public abstract class BaseAnimDialog<T extends DialogGroup> extends BaseDialog<T> {


    public BaseAnimDialog(@NonNull Context context) {
        super(context);
    }

    protected void startAnimation(LottieAnimationView lottieAnimationView) {
        lottieAnimationView.setRenderMode(RenderMode.HARDWARE);
        lottieAnimationView.loop(true);
        lottieAnimationView.playAnimation();
    }

}
