/*
 * Glide target that casts the loaded resource to a Bitmap and shows it in the image view of the
 * PersonalTabEntranceView held in entranceView, so that field must be set before the load
 * completes.
 */
package com.zy.course.module.personal.ui.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class EntranceImageTarget extends SimpleTarget {

    PersonalTabEntranceView entranceView;

    @Override
    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
        applyBitmap((Bitmap) resource, glideAnimation);
    }
    public void applyBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation){

        entranceView.imageView.setImageBitmap(bitmap);
    }
    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
    }
}
