/*
 * Lets the user crop and rotate a photo in a full-screen dialog, then passes the Uri of the
 * cropped file to a callback. The constructor starts loading the source image asynchronously and
 * takes the save target from FileUtil.getCameraImageUri. Confirming starts an asynchronous save to
 * that target and locks the buttons until the crop listener reports back. dismiss detaches both
 * listeners and clears the cropper.
 */
package com.zy.course.ui.dialog.other;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galvevio.base.ui.toast.CommonToast;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.storage.file.FileUtil;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;

public class PhotoEditDialog extends BaseDialog {

    private CropImageView cropView;
    private ImageView cancelButton;
    private ImageView rotateButton;
    private ImageView confirmButton;

    private Uri imageUri;

    public interface OnCropCompleteCallback {
        void onCropComplete(Uri uri);
    }

    public PhotoEditDialog(@NonNull Context context, Uri uri, OnCropCompleteCallback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo_edit);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        setCanceledOnTouchOutside(false);

        cropView = findViewById(R.id.view_crop);
        cancelButton = findViewById(R.id.btn_cancel);
        rotateButton = findViewById(R.id.btn_rotate);
        confirmButton = findViewById(R.id.btn_confirm);

        cancelButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                dismiss();
            }
        });

        rotateButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // Each tap turns the image another 90 degrees counterclockwise, so four taps bring
                // it back to where it started.
                cropView.rotateImage(-90);

            }
        });

        confirmButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                cropView.saveCroppedImageAsync(imageUri);
                // Passing true disables the buttons while cropping runs
                setButtonsClickable(true);

            }
        });

        cropView.setOnSetImageUriCompleteListener(new CropImageView.OnSetImageUriCompleteListener() {
            @Override
            public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
                // A load failure only shows a toast with the error message, and the dialog stays
                // open.
                if (error != null) {
                    CommonToast toast = new CommonToast(getContext());
                    toast.setText(String.format("照片加载失败:%s", error.getMessage()));
                    toast.show();
                }
            }
        });

        cropView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                // The buttons are unlocked on every result. A null result Uri leaves the dialog
                // open so the user can try again, while a non-null one goes to the callback before
                // the dialog closes.
                setButtonsClickable(false);
                if(result.getUri() != null) {
                    callback.onCropComplete(result.getUri());
                    dismiss();
                }
            }
        });

        cropView.setImageUriAsync(uri);

        // False here makes the buttons clickable, because the helper inverts its argument.
        setButtonsClickable(false);

        // The save target is set once per dialog, so every confirm writes to this same Uri.
        imageUri = FileUtil.getCameraImageUri();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Detaching the listeners stops a load or save that finishes after closing from calling
        // the callback or showing a toast.
        imageUri = null;

        cropView.setOnSetImageUriCompleteListener(null);
        cropView.setOnCropImageCompleteListener(null);

        cropView.clearImage();
        cropView.resetCropRect();
    }

    /**
     * Every button gets the negation of the argument, so one value locks or unlocks all three
     * together.
     */
    private void setButtonsClickable(boolean clickable) {
        cancelButton.setClickable(!clickable);
        rotateButton.setClickable(!clickable);
        confirmButton.setClickable(!clickable);
    }

}
