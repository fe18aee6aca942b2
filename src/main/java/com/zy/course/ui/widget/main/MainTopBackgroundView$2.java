package com.zy.course.ui.widget.main;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class MainTopBackgroundView$2 extends SimpleTarget {
    int position;
    MainTopBackgroundView view;

    @Override
    public void onResourceReady(Object obj, GlideAnimation arg2) {
        cacheBitmap(((Bitmap) obj), arg2);
    }

    public void cacheBitmap(Bitmap resource, GlideAnimation<? super Bitmap> arg3) {
        // Keyed by banner position. setCurrentIndex reads these keys, and a later load for the
        // same position replaces the earlier bitmap.
        view.bitmapCache.put(position, resource);
    }
}
