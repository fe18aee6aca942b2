/*
 * Loads images through the Fresco pipeline and builds circular Drawee hierarchies for avatars.
 * fetchBitmap decodes the image at a URI and hands the result to a Handler as a Message, so the
 * caller reacts on that Handler's thread. Every hierarchy builder rounds the image into a circle.
 * Each uses one drawable resource as both the placeholder and the failure image, and scales the
 * placeholder, failure and actual images with CENTER_INSIDE. They differ only in the drawable and
 * in whether a border is drawn.
 */
package com.galvevio.course.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;

/**
 * 用于加载图片和生成头像层级的工具类
 */

public class FrescoHelper {


    /**
     * Success and failure both arrive with what equal to 0. The receiving Handler must tell them
     * apart by msg.obj, which holds a Bitmap on success and is null otherwise.
     */
    public static void fetchBitmap(Handler handler, Uri uri, Context context) {

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();


        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);
        // CallerThreadExecutor runs these callbacks on whichever pipeline thread completes the
        // request. The Handler is what moves the result onto its own thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (bitmap == null) {
                    handler.sendEmptyMessage(0);
                    return;
                }
                Message msg = new Message();
                // Falls back to ARGB_8888 when the decoded bitmap reports no config, so copy
                // always gets a concrete config.
                Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
                // The pipeline keeps ownership of the bitmap passed to this callback. An immutable
                // copy is what travels in the Message, and it stays usable after the callback
                // returns.
                msg.obj = bitmap.copy(config, false);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                handler.sendEmptyMessage(0);
            }
        }, CallerThreadExecutor.getInstance());

    }


    /**
     * Both default-avatar variants go through createHierarchy and differ only in the drawable
     * resource.
     */
    public static GenericDraweeHierarchy getDefaultAvatarHierarchy(@NonNull Context context) {
        return createHierarchy(context, R.mipmap.ic_default_avatar);
    }

    public static GenericDraweeHierarchy getDefaultGrayAvatarHierarchy(@NonNull Context context) {
        return createHierarchy(context, R.mipmap.ic_default_avatar_gray);
    }

    /**
     * Adds a white border on top of the shared circle, placeholder and failure settings.
     * RoundingParams takes the border width in pixels, so it is 2 px whatever the screen density.
     */
    private static GenericDraweeHierarchy createHierarchy(@NonNull Context context, int resId) {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        roundingParams.setBorderColor(Color.parseColor("#FFFFFF"));
        roundingParams.setBorderWidth(2);
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(ResourcesManager.getInstance().getDrawable(resId))
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setFailureImage(ResourcesManager.getInstance().getDrawable(resId))
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setRoundingParams(roundingParams)
                .build();
    }

    /**
     * Unlike createHierarchy, this sets no border. The placeholder and failure image are the fixed
     * ic_avatar_default_user drawable.
     */
    public static GenericDraweeHierarchy getUserAvatarHierarchy(@NonNull Context context) {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(ResourcesManager.getInstance().getDrawable(R.drawable.ic_avatar_default_user))
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setFailureImage(ResourcesManager.getInstance().getDrawable(R.drawable.ic_avatar_default_user))
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setRoundingParams(roundingParams)
                .build();
    }

    /**
     * Same as getUserAvatarHierarchy, but the caller's resource id supplies the placeholder and
     * failure image.
     */
    public static GenericDraweeHierarchy getHierarchy(@NonNull Context context, int mipmapResId) {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(ResourcesManager.getInstance().getDrawable(mipmapResId))
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setFailureImage(ResourcesManager.getInstance().getDrawable(mipmapResId))
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setRoundingParams(roundingParams)
                .build();
    }

    /**
     * The border is 0.5 dp converted to pixels for this screen, so it looks equally thin on every
     * density; borderColor is a packed color int.
     */
    public static GenericDraweeHierarchy getBorderedHierarchy(@NonNull Context context, int mipmapResId, int borderColor) {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        roundingParams.setBorder(borderColor, ScreenUtil.dpToPx(context,0.5f));
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(ResourcesManager.getInstance().getDrawable(mipmapResId))
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setFailureImage(ResourcesManager.getInstance().getDrawable(mipmapResId))
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .setRoundingParams(roundingParams)
                .build();
    }
}
