/*
 * Shows one web image at full screen width inside a scroll view and lets the user save it to the
 * device gallery, either from the action-bar button or by long-pressing the image. updateContent
 * sets the title and starts a Fresco load through the inner content view. That view's controller
 * listener resizes the image to the screen width with the image's own aspect ratio as soon as its
 * dimensions are known. Saving reads the downloaded bytes from Fresco's main disk cache, copies
 * them into the app image directory, registers the copy with MediaStore and asks the media scanner
 * to index it. createActionBar and createContentView must run before updateContent or
 * onActionButtonClick, because those methods use the fields they assign.
 */
package com.galvevio.course.module.main.screen.loadwebpic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.ui.ActionButton;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.service.storage.file.FileUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

public class ScreenLoadWebPic extends Screen {

    private ScreenLoadWebPicContentView contentView;
    private MainActionBar actionBar;

    public ScreenLoadWebPic(Context context) {
        super(context);
    }

    public ScreenLoadWebPic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLoadWebPic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScreenLoadWebPic(Context context,
                            IObserver observer) {
        super(context, observer);
    }

    /**
     * A null or empty title keeps the current title, and a null or empty content keeps the current
     * image; content is used as the image URL.
     */
    public void updateContent(String title, String content) {
        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.loadImage(content);
        }
    }

    @Override
    protected MainActionBar createActionBar() {
        // Kept in a field so updateContent can change the title after the bar has been built.
        actionBar = new MainActionBar(getContext(), this);
        ActionButton actionButton = new ActionButton(getContext());
        actionButton.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
        actionButton.setText("保存到相册");
        actionBar.setActionButton(actionButton);
        return actionBar;
    }

    @Override
    public void onActionButtonClick(int position, View view) {
        super.onActionButtonClick(position, view);
        // If no URL has been loaded yet, saveImageToAlbum returns without any message.
        contentView.saveImageToAlbum();
    }

    @Override
    protected int getPageId() {
        return PageId.pageIdFifteen;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    @Override
    protected ViewGroup createContentView() {
        contentView = new ScreenLoadWebPicContentView(getContext());
        return contentView;
    }

    /**
     * Scrollable holder for the image view; it remembers the last loaded URL so the save can
     * rebuild the same cache key.
     */
    private class ScreenLoadWebPicContentView extends ScrollView {

        private FrameLayout container;
        private SimpleDraweeView imageView;
        private ControllerListener listener;
        /**
         * Set by loadImage and read by saveImageToAlbum; while it is null or empty, saving does
         * nothing.
         */
        private String imageUrl;

        public ScreenLoadWebPicContentView(@NonNull Context context) {
            super(context);
            container = new FrameLayout(getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            imageView = new SimpleDraweeView(getContext());
            // Starts at the whole screen size; adjustAspectRatio later replaces the height once
            // the image dimensions are known.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(getContext()),
                    ScreenUtil.getScreenHeight(getContext())));
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            // Fresco's AutoRotateDrawable takes its interval in milliseconds, so the loading icon
            // turns once every 1400 ms until the image arrives.
            hierarchy.setProgressBarImage(new AutoRotateDrawable(getContext().getResources().getDrawable(R.drawable.ic_loading), 1400), ScalingUtils.ScaleType.CENTER_INSIDE);
            imageView.setHierarchy(hierarchy);

            // Intermediate (progressive) and final images both go to adjustAspectRatio, so the
            // view takes its final shape from the first partial image onward.
            listener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                    setImageInfoWithAnimatable(id, (ImageInfo)imageInfo, animatable);
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                    setImageInfo(id, (ImageInfo)imageInfo);
                }

                public void setImageInfo(String id, @Nullable ImageInfo imageInfo) {
                    adjustAspectRatio(imageInfo);
                }

                public void setImageInfoWithAnimatable(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    adjustAspectRatio(imageInfo);
                }
            };

            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    saveImageToAlbum();
                    // Returning false leaves the long click unconsumed, so the system can still
                    // handle it after the save.
                    return false;
                }
            });

            container.addView(imageView);
            addView(container);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public void loadImage(String url) {
            // Stored before the controller is built so that a save started during the download
            // already uses this URL.
            this.imageUrl = url;
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setUri(Uri.parse(url))
                    .build();
            // Setting a new controller replaces any load that is still running for an earlier URL.
            imageView.setController(controller);
        }

        /**
         * A null ImageInfo leaves the size unchanged.
         */
        public void adjustAspectRatio(@Nullable ImageInfo imageInfo) {
            if (imageInfo != null) {
                final int widthPixels = ScreenUtil.getScreenWidth(getContext());
                imageView.getLayoutParams().width = widthPixels;
                imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Example: a 1080x1920 image gives a ratio of 0.5625; on a 1080 px wide screen,
                // WRAP_CONTENT height plus this ratio makes the view 1080 / 0.5625 = 1920 px tall,
                // and the scroll view scrolls through it.
                imageView.setAspectRatio(imageInfo.getWidth() / (float)imageInfo.getHeight());
            }
        }

        public void saveImageToAlbum() {
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }
            ImageRequest imageRequest = ImageRequest.fromUri(imageUrl);
            // The encoded key is built from the same URI that loadImage used, so it matches the
            // disk entry Fresco wrote when it downloaded that image.
            CacheKey cacheKey   = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, getContext());
            // Only an image already in the disk cache can be saved; while it is still downloading,
            // the else branch shows the "not yet downloaded" toast.
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                File src = ((FileBinaryResource)ImagePipelineFactory.getInstance().getMainFileCache()
                        .getResource(cacheKey)).getFile();

                String imageDirPath = FileUtil.Path.imageDir;
                FileUtil.ensureDirectory(imageDirPath);

                // The name is the current time in milliseconds with a .jpg suffix, so separate
                // saves get separate files unless they happen in the same millisecond.
                String imageNameInAlbum = System.currentTimeMillis() + ".jpg";
                // The directory path and the file name are joined directly, so imageDir has to end
                // with a path separator.
                String imagePathInAlbum = imageDirPath + imageNameInAlbum;

                File dst = new File(imagePathInAlbum);
                try {
                    // Only this copy can throw the caught IOException; the MediaStore insert and
                    // the scan broadcast run only after it succeeds.
                    FileUtil.copyFile(src, dst);
                    MediaStore.Images.Media.insertImage(getContext().getContentResolver(), dst.getAbsolutePath(),imageNameInAlbum,  null);
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePathInAlbum)));
                    ToastUtil.Temp.make(activity, "已保存", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    // The failure toast adds the exception message in brackets.
                    ToastUtil.Temp.make(activity, "保存失败[" + e.getMessage() + "]", Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastUtil.Temp.make(activity, "保存失败，图片尚未下载", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
