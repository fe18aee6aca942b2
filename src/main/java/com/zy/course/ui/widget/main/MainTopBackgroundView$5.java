package com.zy.course.ui.widget.main;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.course.utils.PictureOrderLoadManager;

class MainTopBackgroundView$5 extends SimpleTarget {
    MainTopBackgroundView view;

    @Override
    public void onResourceReady(Object obj, GlideAnimation arg2) {
        showCurrentImage(((Bitmap) obj), arg2);
    }

    public void showCurrentImage(Bitmap resource, GlideAnimation<? super Bitmap> arg3) {
        view.currentImage.setImageBitmap(resource);
        // Forces full opacity so a half-finished fade cannot hide the new image, then reports the
        // load as successful.
        view.currentImage.setAlpha(1f);
        PictureOrderLoadManager.getInstance().onBannerLoadResultUpdated(true);
    }
}
