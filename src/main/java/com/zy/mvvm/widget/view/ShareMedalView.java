/*
 * Builds a medal share picture from a name and two image URLs. The constructor stores the three
 * values and runs measureAndLayout, which inflates the layout, sets the name, starts two Glide
 * loads and then calls the base measureAndLayout.
 */
package com.zy.mvvm.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zy.course.R;

/**
 * 用于生成Medal获取页的分享图
 */

public class ShareMedalView extends BaseShareView {

    private ImageView medalImage;
    private ImageView qrcodeImage;
    private TextView nameText;

    private final String medalImageUrl;
    private final String qrcodeUrl;
    /**
     * Final values held for measureAndLayout, which the constructor calls only after assigning
     * them.
     */
    private final String nameTextValue;


    public ShareMedalView(Context context, int width, int height, String medalImageUrl, String qrcodeUrl, String nameTextValue) {
        super(context, width, height);
        this.medalImageUrl = medalImageUrl;
        this.qrcodeUrl = qrcodeUrl;
        this.nameTextValue = nameTextValue;
        measureAndLayout();
    }

    @Override
    protected void measureAndLayout() {
        // The layout must be set before the view lookups below.
        setLayout(R.layout.layout_share_medal);

        medalImage = findViewById(R.id.ivMedal);
        qrcodeImage = findViewById(R.id.ivQRcode);
        nameText = findViewById(cn.udesk.R.id.text);

        nameText.setText(nameTextValue);

        // Loads run asynchronously, so the medal and QR bitmaps may arrive after the base
        // measureAndLayout has already run; each callback just sets its image.
        Glide.with(getContext())
                .load(medalImageUrl)
                .asBitmap()
                .placeholder(R.mipmap.ic_default_avatar_gray)
                .error(R.mipmap.ic_default_avatar_gray)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        onBitmapReady(resource, glideAnimation);
                    }

                    // Helper reached from onResourceReady that writes the loaded medal bitmap into
                    // its view.
                    public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                       medalImage.setImageBitmap(bitmap);
                    }
                });

        // The QR code here is fetched from a URL as an image rather than generated locally.
        Glide.with(getContext())
                .load(qrcodeUrl)
                .asBitmap()
                .placeholder(R.mipmap.ic_default_avatar_gray)
                .error(R.mipmap.ic_default_avatar_gray)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        onBitmapReady(resource, glideAnimation);
                    }

                    public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        qrcodeImage.setImageBitmap(bitmap);
                    }
                });

        // Called last, after the name is set and both loads are started.
        super.measureAndLayout();
    }

}
