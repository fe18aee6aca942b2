/*
 * Abstract FrameLayout that is drawn into a bitmap and then either shared to a chosen channel or
 * saved to the device gallery. A subclass inflates its content with setLayout, then calls
 * measureAndLayout to give the view a fixed size built from the width and height passed in as dp.
 * shareImage and saveImage each show a loading dialog and then, on a pooled worker thread, poll
 * until imageReady is true or 10 seconds pass. They capture the view with captureBitmap and
 * deliver the result on the main thread, where the dialog is dismissed. imageReady starts true, so
 * unless a subclass clears it the capture happens at once.
 */
package com.zy.mvvm.widget.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.galvevio.base.model.Cargo;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.manage.ShareManager;
import com.galvevio.course.service.storage.file.FileUtil;
import com.zy.course.ui.dialog.common.CommonShareDialog;
import com.zy.course.ui.dialog.other.LoadingDialog;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public abstract class BaseShareView extends FrameLayout {

    /**
     * Polled by the worker threads in shareImage and saveImage. Setting it to false makes them
     * wait, up to 10 seconds, until it becomes true again.
     */
    protected boolean imageReady = true;
    protected Context context;
    /**
     * Width and height are in dp; measureAndLayout converts them to pixels.
     */
    protected int width;
    protected int height;

    public BaseShareView(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /**
     * Inflates with this view as the root and attaches the result, so the layout's root becomes a
     * child of this FrameLayout.
     */
    protected void setLayout(@LayoutRes int layoutResID) {
        LayoutInflater.from(getContext()).inflate(layoutResID, this);
    }

    /**
     * Until a view has been measured and laid out, getWidth and getHeight return 0, and
     * Bitmap.createBitmap rejects a zero size. This must therefore run before captureBitmap.
     * EXACTLY forces the converted sizes whatever the children ask for.
     */
    protected void measureAndLayout() {
        //指定宽高
        measure(
                MeasureSpec.makeMeasureSpec(ScreenUtil.dpToPx(getContext(), width), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(ScreenUtil.dpToPx(getContext(), height), MeasureSpec.EXACTLY)
        );
        // Placing the view at the origin with its measured size sets the width and height that
        // captureBitmap reads.
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void shareImage(@Nullable OnShareCallback callback) {
        // The dialog is created and shown on the caller's thread, before the work moves to the
        // thread pool.
        LoadingDialog loadingDialog = new LoadingDialog(getContext(), "正在生成分享图片");
        loadingDialog.show();

        Observable.create(
                new Observable.OnSubscribe<Bitmap>() {
                    @Override
                    public void call(Subscriber<? super Bitmap> subscriber) {
                        // Polls imageReady in a tight loop on the worker thread. After more than
                        // 10 000 ms it emits a TimeoutException and leaves the loop.
                        long startTime = System.currentTimeMillis();
                        while (!imageReady) {
                            if (System.currentTimeMillis() - startTime > 10 * 1000) {
                                subscriber.onError(new TimeoutException());
                                break;
                            }
                        }
                        subscriber.onNext(captureBitmap());
                    }
                }
        ).subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {
                        // The OnSubscribe above never calls onCompleted, so on success the dialog
                        // is dismissed in showShareDialog instead.
                        loadingDialog.dismiss();

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtil.Temp.make(getContext(), "生成分享图片失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // observeOn puts this on the main thread, so the share dialog can be
                        // created and shown here.
                        showShareDialog(bitmap);
                    }

                    private void showShareDialog(Bitmap bitmap) {
                        loadingDialog.dismiss();
                        CommonShareDialog shareDialog = new CommonShareDialog(getContext());
                        shareDialog.setShareListener(new CommonShareDialog.OnClickShareListener() {
                            @Override
                            public void onShareWechat() {
                                // callback is optional. When present, it is told which channel was
                                // picked before ShareManager is called.
                                if (null != callback) {
                                    callback.onShareWechat();
                                }
                                ShareManager.getInstance().setContext(getContext());
                                Cargo cargo = Cargo.create();
                                // The WeChat and Moment handlers pass the bitmap with
                                // IMAGE_FROM_BYTE, while QQ and QZone use IMAGE_FROM_FILE. Apart
                                // from that and the channel, the four handlers are identical.
                                cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_BYTE);
                                cargo.put(126, bitmap);
                                ShareManager.getInstance().share(ShareManager.ShareChannel.WECHAT, getContext(), cargo);
                                cargo.clear();
                            }

                            @Override
                            public void onShareMoment() {
                                if (null != callback) {
                                    callback.onShareMoment();
                                }
                                ShareManager.getInstance().setContext(getContext());
                                Cargo cargo = Cargo.create();
                                cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_BYTE);
                                cargo.put(126, bitmap);
                                ShareManager.getInstance().share(ShareManager.ShareChannel.MOMENT, getContext(), cargo);
                                cargo.clear();
                            }

                            @Override
                            public void onShareQQ() {
                                if (null != callback) {
                                    callback.onShareQq();
                                }
                                ShareManager.getInstance().setContext(getContext());
                                Cargo cargo = Cargo.create();
                                cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_FILE);
                                cargo.put(126, bitmap);
                                ShareManager.getInstance().share(ShareManager.ShareChannel.QQ, getContext(), cargo);
                                cargo.clear();
                            }

                            @Override
                            public void onShareQZone() {
                                if (null != callback) {
                                    callback.onShareQzone();
                                }
                                ShareManager.getInstance().setContext(getContext());
                                Cargo cargo = Cargo.create();
                                cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_FILE);
                                cargo.put(126, bitmap);
                                ShareManager.getInstance().share(ShareManager.ShareChannel.QZONE, getContext(), cargo);
                                cargo.clear();
                            }
                        });
                        shareDialog.show();
                    }
                });
    }

    /**
     * One method per channel, called from the share dialog handlers before the share request is
     * made.
     */
    public interface OnShareCallback {
        void onShareWechat();

        void onShareMoment();

        void onShareQq();

        void onShareQzone();
    }

    public void saveImage() {
        // Same pattern as shareImage: the dialog is shown first and dismissed in either
        // showSavedMessage or onError.
        LoadingDialog loadingDialog = new LoadingDialog(getContext(), "正在保存图片");
        loadingDialog.show();

        Observable.create(
                new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        long startTime = System.currentTimeMillis();
                        while (!imageReady) {
                            if (System.currentTimeMillis() - startTime > 10 * 1000) {
                                subscriber.onError(new TimeoutException());
                                break;
                            }
                        }

                        // Captures the view and writes it as a JPEG at quality 100 to the path
                        // from FileUtil. It then registers the image with the gallery in two ways.
                        Bitmap bmp = captureBitmap();
                        String path = FileUtil.newSharePicturePath();
                        File file = new File(path);
                        FileOutputStream fos;
                        try {
                            fos = new FileOutputStream(file);
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();

                            // insertImage copies the file into MediaStore using path as the title.
                            // The broadcast then asks the media scanner to index the file at its
                            // own location.
                            MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
                                    file.getAbsolutePath(), path, null);

                            final Uri contentUri = Uri.fromFile(file);
                            final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                            getContext().sendBroadcast(mediaScanIntent);

                            // Only this success path emits a value, and onCompleted is never sent,
                            // so the dialog is closed in showSavedMessage or onError.
                            subscriber.onNext(path);
                        } catch (IOException e) {
                            // Only IOException is caught here. onError then dismisses the dialog
                            // and shows a retry message on the main thread.
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                }
        ).subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String path) {
                        showSavedMessage(path);
                    }

                    @Override
                    public void onCompleted() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loadingDialog.dismiss();
                        ToastUtil.Temp.make(getContext(), "图片保存失败，请重试", Toast.LENGTH_SHORT).show();
                    }

                    private void showSavedMessage(String path) {
                        loadingDialog.dismiss();
                        ToastUtil.Temp.make(getContext(), "图片保存成功，保存地址为：" + path, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Draws the current view tree into a new ARGB_8888 bitmap of the laid-out size, at 4 bytes per
     * pixel, so a 750 x 1334 view takes about 4 MB. If the view has not been laid out, its width
     * and height are 0 and createBitmap throws.
     */
    public Bitmap captureBitmap() {
        Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        this.draw(canvas);
        return bmp;
    }

}
