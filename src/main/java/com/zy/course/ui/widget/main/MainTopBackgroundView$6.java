package com.zy.course.ui.widget.main;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class MainTopBackgroundView$6 extends SimpleTarget {
    MainTopBackgroundView view;

    @Override
    public void onResourceReady(Object obj, GlideAnimation arg2) {
        showNextImage(((Bitmap) obj), arg2);
    }

    public void showNextImage(Bitmap resource, GlideAnimation<? super Bitmap> arg3) {
        view.nextImage.setImageBitmap(resource);
        // Stays hidden until a left drag or page animation fades it in.
        view.nextImage.setAlpha(0f);
    }
}
