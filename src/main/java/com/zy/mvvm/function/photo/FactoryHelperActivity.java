package com.zy.mvvm.function.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.zy.mvvm.function.photo.worker.BaseWorker;

import java.io.Serializable;
import java.util.Map;

/**
 * Invisible activity that starts the camera or the gallery for a photo worker, hands the result to
 * the worker's listener and finishes. One request at a time: a new start replaces the pending
 * listener. Needs a manifest entry with a translucent, no-title theme.
 */
public class FactoryHelperActivity extends Activity {

    private static final String EXTRA_REQUEST_TYPE = "request_type";

    private static ActivityResultListener pendingListener;
    private static Map<String, Object> pendingParams;

    /**
     * requestCode is the worker's request type (thumbnail or original); params become extras of
     * the camera intent, e.g. MediaStore.EXTRA_OUTPUT with the target uri.
     */
    public static void startCamera(Context context, Map<String, Object> params, int requestCode, ActivityResultListener listener) {
        start(context, requestCode, params, listener);
    }

    public static void startGallery(Context context, ActivityResultListener listener) {
        start(context, BaseWorker.REQUEST_GALLERY_FOR_IMAGE, null, listener);
    }

    private static void start(Context context, int requestType, Map<String, Object> params, ActivityResultListener listener) {
        pendingListener = listener;
        pendingParams = params;
        Intent intent = new Intent(context, FactoryHelperActivity.class);
        intent.putExtra(EXTRA_REQUEST_TYPE, requestType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the camera or gallery is open: the result still arrives here.
            return;
        }
        int requestType = getIntent().getIntExtra(EXTRA_REQUEST_TYPE, BaseWorker.REQUEST_GALLERY_FOR_IMAGE);
        Intent intent;
        if (requestType == BaseWorker.REQUEST_CAMERA_FOR_THUMBNAIL || requestType == BaseWorker.REQUEST_CAMERA_FOR_ORIGINAL) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (pendingParams != null) {
                for (Map.Entry<String, Object> entry : pendingParams.entrySet()) {
                    putExtra(intent, entry.getKey(), entry.getValue());
                }
            }
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        }
        try {
            startActivityForResult(intent, requestType);
        } catch (ActivityNotFoundException e) {
            deliver(requestType, Activity.RESULT_CANCELED, null, "没有可以处理该操作的应用");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        deliver(requestCode, resultCode, data, null);
        finish();
    }

    private static void putExtra(Intent intent, String key, Object value) {
        if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        }
    }

    private static void deliver(int requestType, int resultCode, Intent data, String error) {
        ActivityResultListener listener = pendingListener;
        pendingListener = null;
        pendingParams = null;
        if (listener != null) {
            listener.onActivityResult(requestType, resultCode, data, error);
        }
    }

    public interface ActivityResultListener {

        /**
         * error is null unless the request could not be started.
         */
        void onActivityResult(int requestType, int resultCode, Intent data, String error);
    }
}
