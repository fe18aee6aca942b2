/*
 * Shows a full-screen, uncancelable dialog with one patrol picture, plus back and save buttons.
 * The owner calls updatePicture with a path and a state. A new non-empty path marks a load as
 * pending, and loadPicture runs it through Glide. The state decides whether the save button
 * appears. On a save tap, the kept bitmap is written off the main thread to a new JPEG registered
 * with the media store, and the button label reports progress and the result.
 */
package com.zy.course.module.live.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.common.component.CustomButton;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.service.storage.file.FileUtil;
import com.zy.course.R;
import com.zy.course.module.live.module.patrol.PatrolStatistics;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

public class LivePatrolPictureDialog extends BaseDialog<DialogGroup.Live.TeacherPatrol> {

    public LivePatrolPictureDialog(@NonNull Context context, String title) {
        super(context);
        this.title = title;
        getWindow().setDimAmount(0f);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_patrol_check_picture);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        setCancelable(false);

        rootLayout = findViewById(R.id.layout_root);
        patrolImage = findViewById(R.id.img_patrol);
        loadingText = findViewById(R.id.tv_loading);
        backButton = findViewById(R.id.btn_back);
        reuploadButton = findViewById(R.id.btn_reupload);
        saveButton = findViewById(R.id.btn_save);

        backButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                dismiss();
            }
        });
        saveButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // Taps before the first successful load do nothing, because pictureBitmap is set
                // only in the Glide callback. Disabling the button first stops a second tap from
                // starting a parallel save.
                if (pictureBitmap != null) {
                    PatrolStatistics.getInstance().recordPictureSave();
                    saveButton.setText("保存中");
                    saveButton.setEnabled(false);
                    saveBitmap(pictureBitmap);
                }
            }
        });
    }

    public RelativeLayout rootLayout;
    private ImageView patrolImage;
    private ImageView backButton;
    private TextView loadingText;
    public CustomButton reuploadButton;
    private CustomButton saveButton;

    private int patrolState;
    /**
     * Starts empty rather than null so the equals check in updatePicture needs no null guard. It
     * holds the last requested path, whether or not that path has loaded.
     */
    private String picturePath = "";
    private Bitmap pictureBitmap;
    /**
     * True from a new path until Glide delivers the bitmap. A failed load leaves it true, so the
     * next loadPicture call tries again.
     */
    private boolean pictureLoadPending = false;
    private String title;

    /**
     * An empty path or the already requested path changes only the state. For example,
     * updatePicture(p, 2) then updatePicture(p, 5) keeps the picture and hides the save button.
     */
    public void updatePicture(String path, int state) {
        patrolState = state;
        if (!TextUtils.isEmpty(path) && !picturePath.equals(path)) {
            picturePath = path;
            pictureLoadPending = true;
            // While hidden the load stays pending until loadPicture is called.
            if (isShowing()) {
                loadPicture();
            }
        }
        updateSaveButton();
    }

    private void updateSaveButton() {
        if (isShowing()) {
            // States 1 to 4 show the button and reset it to its idle label, enabled, even while a
            // save is still running. Any other value hides it.
            if (patrolState == 1 || patrolState == 2 ||
                    patrolState == 3 || patrolState == 4) {
                saveButton.setVisibility(View.VISIBLE);
                saveButton.setText("保存到相册");
                saveButton.setEnabled(true);
            } else {
                saveButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing unless a load is pending. The image stays hidden behind the loading text until
     * the bitmap arrives. No failure callback is overridden, so after a failed load the loading
     * text remains.
     */
    public void loadPicture() {
        if (pictureLoadPending) {
            patrolImage.setVisibility(View.GONE);
            loadingText.setVisibility(View.VISIBLE);

            Glide.with(context).load(picturePath).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    pictureBitmap = resource;
                    loadingText.setVisibility(View.GONE);
                    patrolImage.setVisibility(View.VISIBLE);
                    patrolImage.setImageBitmap(pictureBitmap);
                    pictureLoadPending = false;
                }
            });
        }
    }

    /**
     * The file write runs on the pool scheduler. The result is delivered on the main thread, where
     * the button can be touched.
     */
    private void saveBitmap(Bitmap bitmap) {
        Observable.just(bitmap)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .map(new Func1<Bitmap, Boolean>() {
                    @Override
                    public Boolean call(Bitmap bitmap) {
                        try {
                            writeBitmapToAlbum(bitmap);
                        } catch (Exception e) {
                            // Wraps the checked IOException in an unchecked one so that it reaches
                            // onError.
                            throw Exceptions.propagate(e);
                        }
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Boolean success) {
                        saveButton.setText("保存成功");
                    }

                    @Override
                    public void onError(Throwable exception) {
                        // Restores the idle label and the enabled state so the user can retry.
                        super.onError(exception);
                        saveButton.setEnabled(true);
                        saveButton.setText("保存到相册");
                        ToastUtil.showToast(context, "图片保存失败，请重试");
                    }
                });
    }

    /**
     * Lint flags Bitmap.compress off a worker thread, but this private method is only called
     * inside saveBitmap's background map.
     */
    @SuppressLint("WrongThread")
    private void writeBitmapToAlbum(Bitmap bitmap) throws IOException {
        // The local picturePath shadows the field, which keeps the source path. insertImage adds a
        // media-store copy titled with this path, and the broadcast asks the scanner to index the
        // written file.
        String picturePath = FileUtil.newCorrectImagePath();
        File albumFile = new File(picturePath);
        FileOutputStream fos = new FileOutputStream(albumFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
        MediaStore.Images.Media.insertImage(getContext().getContentResolver(), albumFile.getAbsolutePath(), picturePath, null);
        Uri uri = Uri.fromFile(albumFile);
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    @Override
    public void show() {
        // updateSaveButton does nothing while the dialog is hidden, so it is rerun here to apply a
        // state set earlier. A pending picture is not loaded here; loadPicture must still be
        // called.
        super.show();
        updateSaveButton();
    }
}
