package com.zy.course.ui.widget.main;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.course.utils.PictureOrderLoadManager;

class MainTopBackgroundView$3 extends SimpleTarget {
    MainTopBackgroundView view;

    @Override
    public void onResourceReady(Object obj, GlideAnimation arg2) {
        showLoadedCurrentImage(((Bitmap) obj), arg2);
    }

    /**
     * Alpha is left as it is. Reports a successful banner load to PictureOrderLoadManager.
     */
    public void showLoadedCurrentImage(Bitmap resource, GlideAnimation<? super Bitmap> arg3) {
        view.currentImage.setImageBitmap(resource);
        PictureOrderLoadManager.getInstance().onBannerLoadResultUpdated(true);
    }
}
