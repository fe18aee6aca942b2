/*
 * Renders the share card off screen at a size fixed by the caller, for BaseShareView to save as an
 * image. measureAndLayout() inflates the card layout and fills in the avatar, name, commission
 * title and content, signature and QR code. It then hands control to the base class's own
 * measureAndLayout(). The avatar arrives asynchronously through Glide, and imageReady is set once
 * the load ends, whether it succeeded or failed.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.utils.QRCodeUtil;
import com.zy.course.module.live.repository.BeginRepository;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.utils.GlideUtil;
import com.zy.mvvm.widget.view.BaseShareView;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LiveBeginShareView extends BaseShareView {

    private ConstraintLayout shareLayout;
    private ImageView avatarImage;
    private TextView userNameView;
    private TextView flagView;
    private ImageView titleImage;
    private TextView contentView;
    private ImageView signImage;
    private ImageView sealImage;
    private ImageView qrCodeImage;

    private Context context;
    private BeginRepository.BaseInfoBean baseInfo;
    private int index;
    private Bitmap signBitmap;
    private String userName;

    /**
     * Every input is stored in a field before measureAndLayout() is called, because that method
     * reads the fields rather than the constructor arguments.
     */
    public LiveBeginShareView(Context context, int width, int height
            , BeginRepository.BaseInfoBean baseInfo, int index, String userName, Bitmap signBitmap) {
        super(context, width, height);
        this.context = context;
        this.baseInfo = baseInfo;
        this.index = index;
        this.userName = userName;
        this.signBitmap = signBitmap;

        measureAndLayout();
    }

    /**
     * Content has to be filled in before super.measureAndLayout() runs, so the base class measures
     * and lays out the finished card.
     */
    @Override
    protected void measureAndLayout() {

        setLayout(com.zy.course.R.layout.layout_live_begin_share);

        shareLayout = findViewById(com.zy.course.R.id.layout_share);
        avatarImage = findViewById(com.zy.course.R.id.img_avatar);
        userNameView = findViewById(com.zy.course.R.id.tv_user);
        flagView = findViewById(com.zy.course.R.id.tv_flag);
        titleImage = findViewById(com.zy.course.R.id.img_title);
        contentView = findViewById(com.zy.course.R.id.tv_content);
        signImage = findViewById(com.zy.course.R.id.img_sign);
        sealImage = findViewById(com.zy.course.R.id.img_seal);
        qrCodeImage = findViewById(com.zy.course.R.id.img_qrcode);

        // Loads the avatar into a SimpleTarget instead of straight into the view, so completion
        // can be tracked through imageReady. The load is asynchronous and may finish after the
        // layout below.
        if (GlideUtil.isValidContext(context)) {
            Glide.with(getContext())
                    .load(PersonManager.getInstance().getAvatarUrl())
                    .asBitmap() //强制 Glide 返回一个 Bitmap 对象
                    .transform(new Transformation[]{new CropCircleTransformation(context)})
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                            setAvatarBitmap((Bitmap) resource, glideAnimation);
                        }

                        public void setAvatarBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            avatarImage.setImageBitmap(bitmap);
                            // imageReady is set only after the bitmap is in the view. Anything
                            // checking it will see the avatar already applied.
                            imageReady = true;
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // A failed load also sets imageReady, so a missing avatar doesn't
                            // leave the view waiting forever. The avatar slot just keeps its
                            // default content.
                            imageReady = true;
                        }
                    });
        }
        titleImage.setImageResource(baseInfo.getCommissionTitle(index));
        userNameView.setText(userName);
        contentView.setText(baseInfo.getCommissionContent(index));
        signImage.setImageBitmap(signBitmap);

        // This view never goes through an on-screen layout pass that could supply a measured size,
        // so the QR code uses a fixed 60 dp square instead.
        int qrcodeSize = ScreenUtil.dpToPx(getContext(), 60);

        qrCodeImage.setImageBitmap(QRCodeUtil.createQrCodeWithMargin(TextUtils.isEmpty(baseInfo.getHintText()) ? "" : baseInfo.getHintText()
                , qrcodeSize, qrcodeSize, 0));
        // Runs last, after all content is set, so the base class works with the populated layout.
        super.measureAndLayout();
    }
}
