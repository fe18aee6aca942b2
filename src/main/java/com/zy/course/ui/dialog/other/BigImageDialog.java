/*
 * Shows one image full screen over an undimmed window, choosing between a zoomable PhotoView and a
 * SubsamplingScaleImageView by comparing the decoded bitmap's size with the screen size. GIF URLs
 * skip the size check and go straight to the PhotoView. A tap on either view closes the dialog,
 * and an optional download button saves the image to the gallery off the main thread. When scene
 * is non-empty, statistics events are recorded for entering (show), saving (download click) and
 * viewing time, which runs from onStart to onStop and is held in viewStartTime.
 */
package com.zy.course.ui.dialog.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.mvvm.function.task.TaskManager;
import com.zy.mvvm.utils.ToastUtil;

import java.text.DecimalFormat;

import rx.Observable;
import rx.Subscriber;

public class BigImageDialog extends BaseDialog {

    private PhotoView photoView;
    private SubsamplingScaleImageView longPicView;
    private View loadingView;
    private ImageView downloadButton;

    /**
     * show() only ever sets the download button visible when this is true; no code here hides it.
     */
    private boolean showDownload = false;

    /**
     * Wall-clock millis set in onStart; 0 means no interval is open. recordWatchDuration resets it
     * to 0 after each report, so a second onStop without a new onStart reports nothing.
     */
    private long viewStartTime;
    private String clazzId;
    private String enterClazzId;
    private String scene;
    private String fileId;
    /**
     * The constructor always overwrites this default with its argument, even when that argument is
     * null.
     */
    private String clazzPlanId = "0";

    /**
     * All views are wired and the image load starts here, before show(), so the image can arrive
     * before the dialog is visible. clazzId tags the save and duration events, while enterClazzId
     * tags only the enter event.
     */
    public BigImageDialog(@NonNull Context context, String imageUrl, boolean showDownload, String clazzId,
                          String enterClazzId, String clazzPlanId, String scene, String fileId) {
        super(context);
        this.showDownload = showDownload;
        this.clazzId = clazzId;
        this.enterClazzId = enterClazzId;
        this.clazzPlanId = clazzPlanId;
        this.scene = scene;
        this.fileId = fileId;
        getWindow().setDimAmount(0);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_big_img);
        Window window = getWindow();
        // MATCH_PARENT on both axes makes the dialog cover the screen, and dim amount 0
        // leaves what is behind undarkened.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoView = findViewById(R.id.img_notes);
        longPicView = findViewById(R.id.very_long_pic);
        // Caps zoom on the long-image view at a scale of 10, independent of the startScale chosen
        // below.
        longPicView.setMaxScale(10f);
        loadingView = findViewById(R.id.loading);
        downloadButton = findViewById(R.id.btn_download);
        // Turns on the PhotoView's zoom and pan gestures.
        photoView.enable();
        // Tapping the image is how the user closes the dialog; the long-image view below does the
        // same.
        photoView.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                dismiss();
            }
        });
        longPicView.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                dismiss();
            }
        });

        // The choice rests on the URL ending exactly in ".gif". GIFs go to the PhotoView without
        // asBitmap so Glide can animate them, and glideListener hides the loading view when they
        // arrive.
        if (imageUrl.endsWith(".gif")) {
            Glide.with(getContext()).load(imageUrl).dontAnimate().listener(glideListener).into(photoView);
        } else {
            // Non-GIF images are first decoded to a Bitmap only to read their size. The chosen
            // view then gets either that bitmap or a second Glide load of the same URL.
            Glide.with(getContext())        //判断图片尺寸大=屏幕宽度，图片尺寸大于屏幕高度，使用longPicView加载，小的话使用photoView加载
                    .load(imageUrl)
                    .asBitmap()
                    .dontAnimate()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            showBitmap(resource, glideAnimation);
                        }

                        public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {//解析获取图片
                            int height = resource.getHeight();
                            int width = resource.getWidth();
                            int screenWidth = ScreenUtil.getScreenWidth(BigImageDialog.this.context);
                            int screenHeight = ScreenUtil.getScreenHeight(BigImageDialog.this.context);
                            //当图片高度≥屏幕宽度或者图片宽度＞屏幕高度时按长图处理
                            if (height >= screenWidth || width > screenHeight) {
                                photoView.setVisibility(View.GONE);
                                longPicView.setVisibility(View.VISIBLE);

                                //缩放初始值
                                float startScale = 1;
                                // Every branch computes the same fit-to-width scale, screenWidth /
                                // width. With screenWidth 1080, a 2160-px-wide bitmap gives 0.5
                                // and a 540-px-wide one gives 2.0. When no branch matches, for
                                // example width below screen width and height exactly equal to
                                // screen height, the scale stays 1.
                                if (width > screenWidth && height > screenHeight) {
                                    //图片高度>屏幕高度并且图片宽度>屏幕宽度按照宽度处理
                                    startScale = screenWidth * 1.0f / width;
                                } else if (width < screenWidth && height < screenHeight) {
                                    //图片高度小于屏幕高度，宽度小于屏幕宽度，按宽度处理
                                    startScale = screenWidth * 1.0f / width;
                                } else if (width <= screenWidth && height > screenHeight) {
                                    //宽度小于屏幕宽度，高度>屏幕高度按宽度缩放
                                    startScale = screenWidth * 1.0f / width;
                                } else if (width > screenWidth && height <= screenHeight) {
                                    //宽度大于屏幕宽度，按宽度缩放
                                    startScale = screenWidth * 1.0f / width;
                                }
                                // The state centres on source point (0,0), the image's top-left
                                // corner, with rotation 0.
                                longPicView.setImage(ImageSource.bitmap(resource), new ImageViewState(startScale, new PointF(0, 0), 0));
                                // This branch never goes through glideListener, so the loading
                                // view has to be hidden here by hand.
                                loadingView.setVisibility(View.GONE);
                            } else {
                                // 显示一般图片
                                Glide.with(getContext()).load(imageUrl).dontAnimate().listener(glideListener).into(photoView);
                            }
                        }
                    });
        }

        // The click first records the save event when scene is non-empty, then saves from the
        // original URL rather than from the displayed bitmap.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(scene)) {
                    SszStatisticsManager.Event().build(new Builder<EventObject.clazzfile.click.click_clazzfile_picture_save>() {
                        @Override
                        public EventObject.clazzfile.click.click_clazzfile_picture_save build(EventObject.clazzfile.click.click_clazzfile_picture_save event) {
                            event.clazz_id = clazzId;
                            event.file_id = fileId;
                            event.clazz_plan_id = clazzPlanId;
                            event.scene = scene;
                            return event;
                        }
                    }).record();
                }

                // saveImageToAlbum runs on the thread-pool scheduler, and its Boolean goes to
                // onNext. An exception thrown there reaches onError instead, which shows the same
                // failure toast as a false result.
                Observable.just(imageUrl)
                        .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                        .map((imagePath) -> saveImageToAlbum(imagePath))
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                ToastUtil.showToast(BigImageDialog.this.context, "图片保存失败，请重试");
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                showSaveResult(aBoolean);
                            }

                            public void showSaveResult(Boolean aBoolean) {
                                if (aBoolean) {
                                    ToastUtil.showToast(BigImageDialog.this.context, "图片已保存到相册");
                                } else {
                                    ToastUtil.showToast(BigImageDialog.this.context, "图片保存失败，请重试");
                                }
                            }
                        });
            }


            /**
             * 保存图片到相册
             */
            private Boolean saveImageToAlbum(String imageUrl) {
                // The Boolean is passed straight through, so what counts as success is decided by
                // FileUtil.saveImageToGallery.
                return FileUtil.saveImageToGallery(BigImageDialog.this.context, imageUrl);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        TaskManager.getInstance().setStatus("task_request_preview_result_form_outside", true);
    }

    @Override
    public void show() {
        // On every call, the enter event is recorded before super.show(), using enterClazzId
        // rather than clazzId.
        if (showDownload) {
            downloadButton.setVisibility(View.VISIBLE);
        }
        if ( !TextUtils.isEmpty(scene)) {
            SszStatisticsManager.Event().build(new Builder<EventObject.yuxi.page.enter_read_file_picture>() {
                @Override
                public EventObject.yuxi.page.enter_read_file_picture build(EventObject.yuxi.page.enter_read_file_picture event) {
                    event.clazz_id = enterClazzId;
                    event.clazz_plan_id = clazzPlanId;
                    event.file_id = fileId;
                    event.scene = scene;
                    return event;
                }
            }).record();
        }
        super.show();
    }

    @Override
    protected void onStart() {
        // Starts the viewing interval that recordWatchDuration() reports from onStop.
        viewStartTime = System.currentTimeMillis();
        super.onStart();

    }

    @Override
    protected void onStop() {
        // Reporting after super.onStop pairs each onStop with the onStart that set viewStartTime.
        super.onStop();
        recordWatchDuration();
    }

    /**
     * Attached only to PhotoView loads. Returning false from both callbacks leaves Glide's normal
     * delivery of the result or error to the target unchanged.
     */
    RequestListener glideListener = new RequestListener() {
        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            loadingView.setVisibility(View.GONE);
            return false;
        }
    };

    // 上报图片查看时长
    protected void recordWatchDuration() {
        // Nothing is reported when scene is empty or no interval is open, and either way
        // viewStartTime ends at 0. Duration is given in seconds with two decimals, so 2500 ms
        // becomes "2.50".
        if ( !TextUtils.isEmpty(scene) && viewStartTime != 0) {
            SszStatisticsManager.Event().build(new Builder<EventObject.clazzfile.page.watch_clazzfile_picture_duration>() {
                @Override
                public EventObject.clazzfile.page.watch_clazzfile_picture_duration build(EventObject.clazzfile.page.watch_clazzfile_picture_duration event) {
                    event.clazz_id = clazzId;
                    event.file_id = fileId;
                    event.scene = scene;
                    event.duration = new DecimalFormat("0.00").format((System.currentTimeMillis() - viewStartTime) / 1000f);
                    return event;
                }
            }).record();
            viewStartTime = 0;
        }else {
            viewStartTime = 0;
        }
    }

}
