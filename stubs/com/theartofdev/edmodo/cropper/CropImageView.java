// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper) CropImageView,
// which no registry serves. Only the members the project uses: it shows the picture loaded from a
// Uri, rotates it, and saves the crop (the whole picture: the crop window covers all of it and
// cannot be dragged) as a JPEG to a Uri. Results reach the listeners on the main thread, as in the
// library.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends FrameLayout {

    private final ImageView mImageView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Bitmap mBitmap;
    private final Rect mCropRect = new Rect();
    private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;
    private OnCropImageCompleteListener mOnCropImageCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mOnCropImageCompleteListener = listener;
    }

    public void setImageUriAsync(final Uri uri) {
        Bitmap bitmap = null;
        Exception error = null;
        // Decoding runs on the calling thread at full size, whereas the library loads on a
        // background task and samples the picture down.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                error = new RuntimeException("Failed to load sampled bitmap: " + uri);
            }
        } catch (Exception e) {
            error = e;
        }
        if (bitmap != null) {
            setBitmap(bitmap);
        }
        final Exception result = error;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSetImageUriCompleteListener != null) {
                    mOnSetImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, result);
                }
            }
        });
    }

    public void rotateImage(int degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        setBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
    }

    public void resetCropRect() {
        if (mBitmap != null) {
            mCropRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        } else {
            mCropRect.setEmpty();
        }
    }

    public void clearImage() {
        mBitmap = null;
        mCropRect.setEmpty();
        mImageView.setImageBitmap(null);
    }

    public void saveCroppedImageAsync(final Uri saveUri) {
        Uri resultUri = null;
        if (mBitmap == null) {
            return;
        }
        // Saving also runs on the calling thread, unlike the library's background task.
        try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
            Bitmap cropped = Bitmap.createBitmap(mBitmap, mCropRect.left, mCropRect.top, mCropRect.width(), mCropRect.height());
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            resultUri = saveUri;
        } catch (Exception e) {
            // A failure gives a null uri and the exception is dropped, whereas the library's
            // result also carries the error.
            resultUri = null;
        }
        final CropResult result = new CropResult(resultUri);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnCropImageCompleteListener != null) {
                    mOnCropImageCompleteListener.onCropImageComplete(CropImageView.this, result);
                }
            }
        });
    }

    private void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        resetCropRect();
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {

        private final Uri mUri;

        CropResult(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }
    }
}
