/*
 * A Glide ImageViewTarget that scales a loaded bitmap so its longer relative side fills the
 * ImageView while keeping its aspect ratio. It then sets the result on the view.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * 文件名 : TransformationUtils
 * 用   途 : 图片按比例缩放后显示在imageView上
 */

@Deprecated
public class TransformationUtils extends ImageViewTarget<Bitmap> {
    private ImageView target;

    public TransformationUtils(ImageView view) {
        super(view);
        target = view;
    }

    @Override
    protected void setResource(Bitmap bitmap) {
        int moreW = 0;
        int moreH = 0;
        //计算图片与imageView的宽高比
        //宽的比例更大时宽铺满整个imageView，否则高铺满
        float scaleW = ((float) bitmap.getWidth() / target.getWidth());
        float scaleH = ((float) bitmap.getHeight() / target.getHeight());


        // Example: a 800x400 bitmap in a 400x400 view gives scaleW 2 and scaleH 1, so the width
        // fills the view: moreW is 400 and moreH is 400 × 0.5 = 200.
        if (scaleW > scaleH) {
            moreW = target.getWidth();

            moreH = (int) (moreW * (bitmap.getHeight() * 1.0f / bitmap.getWidth() * 1.0f));

        } else if (scaleW <= scaleH) {
            moreH = target.getHeight();
            moreW = (int) (moreH * (bitmap.getWidth() * 1.0f / bitmap.getHeight() * 1.0f));
        }
        if (moreW != 0 && moreH != 0) {
            // The bitmap is copied to RGB_565 before scaling, which drops alpha. Scaling is
            // skipped when either target size works out to 0.
            bitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
            bitmap = Bitmap.createScaledBitmap(bitmap, moreW, moreH, true);
        }
        target.setImageBitmap(bitmap);
    }
}
