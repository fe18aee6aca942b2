/*
 * Small helpers around a Lottie animation view. They start a looping animation from a raw resource
 * with its image folder, start looping with an added listener, cancel playback and detach the view
 * from its parent.
 */
package com.zy.mvvm.utils;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;

public class LottieAnimationUtil {

    public static void playAnimation(Context context, LottieAnimationView animationView, String imagePath, int resId){
        animationView.setImageAssetsFolder(imagePath);
        animationView.setAnimation(resId);
        // With looping on, the animation keeps running until cancelAnimation is called.
        animationView.loop(true);
        animationView.playAnimation();
    }

    public static void playAnimationWithListener(LottieAnimationView animationView, AnimatorListenerAdapter listenerAdapter){
        // Listeners added here stay on the view; no method in this class removes them.
        animationView.addAnimatorListener(listenerAdapter);
        animationView.loop(true);
        animationView.playAnimation();
    }


    public static void cancelAnimation(LottieAnimationView animationView){
        animationView.cancelAnimation();
    }

    public static void removeFromParent(LottieAnimationView animationView){
        // A view with no parent is left alone; the cast assumes the parent is a ViewGroup.
        if(animationView.getParent() != null){
            ((ViewGroup)animationView.getParent()).removeView(animationView);
        }
    }
}
