package com.zy.course.ui.widget.main;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class MainTopBackgroundView$4 extends SimpleTarget {
    MainTopBackgroundView view;

    @Override
    public void onResourceReady(Object obj, GlideAnimation arg2) {
        showLastImage(((Bitmap) obj), arg2);
    }

    public void showLastImage(Bitmap resource, GlideAnimation<? super Bitmap> arg3) {
        view.lastImage.setImageBitmap(resource);
        // Kept invisible after loading. A right drag fades it in from 0.
        view.lastImage.setAlpha(0f);
    }
}
