/*
 * Wraps the outcome of a camera or gallery request and turns it into a content Uri on demand.
 * getUri returns null unless the state equals BaseWorker.PROCESS_OK. For thumbnail camera requests
 * it reads the bitmap from the result Intent's "data" extra and inserts it into the media store,
 * returning the new Uri. Other request types return the Uri given to the constructor. Insertion
 * failures are routed to the optional OnExceptionListener instead of being thrown.
 */
package com.zy.mvvm.function.photo.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zy.mvvm.function.photo.worker.BaseWorker;

import java.io.File;

/**
 * 处理Intent数据
 */

public class ResultData {

    private Context context;
    private File file;

    private Uri uri;
    /**
     * Filled from the result Intent only on the thumbnail path of getUri.
     */
    private Bitmap bitmap = null;

    private int requestType;
    private int resultCode;
    private Intent data;

    /**
     * Compared against BaseWorker.PROCESS_OK; any other value makes getUri return null.
     */
    private int state;

    private OnExceptionListener exceptionListener;

    private boolean needsInsert = false;

    public ResultData(Context context, File file, Uri uri, int requestType, int resultCode, Intent data, int state) {
        this.context = context;
        this.file = file;
        this.uri = uri;
        this.requestType = requestType;
        this.resultCode = resultCode;
        this.data = data;
        this.state = state;
    }

    /**
     * Leaves the file null, so getPath on gallery and thumbnail results returns null.
     */
    public ResultData(Context context, Uri uri, int requestType, int resultCode, Intent data, int state) {
        this(context, null, uri, requestType, resultCode, data, state);
    }

    /**
     * Returns this so it can be chained, for example with new
     * ResultData(...).setExceptionListener(l).getUri(). It must be set before getUri, or insertion
     * errors are dropped.
     */
    public ResultData setExceptionListener(OnExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
        return this;
    }

    public Uri getUri() {
        if (state != BaseWorker.PROCESS_OK) {
            return null;
        }
        switch (requestType) {
            case BaseWorker.REQUEST_CAMERA_FOR_THUMBNAIL:
                try {
                    // With no output Uri, the camera returns only a small bitmap under the "data"
                    // extra.
                    bitmap = data.getParcelableExtra("data");
                    // This insertion runs on every getUri call, so calling getUri again inserts
                    // the image again.
                    uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null));
                } catch (NullPointerException e) {
                    // Reached, for example, when the result Intent is null. Because the assignment
                    // never completes, uri keeps the value passed to the constructor.
                    reportException("ERROR_MEDIA_INSERT_IMAGE", e);
                }
                break;
            case BaseWorker.REQUEST_CAMERA_FOR_ORIGINAL:
            case BaseWorker.REQUEST_GALLERY_FOR_IMAGE:
            case BaseWorker.REQUEST_GALLERY_FOR_CROP:
                if (needsInsert) {
                    try {
                        uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null));
                    } catch (Exception e) {
                        reportException("ERROR_MEDIA_INSERT_IMAGE", e);
                    }
                }
                break;
        }
        return uri;
    }

    public String getPath() {
        if (file != null) {
            return file.getPath();
        }
        return null;
    }

    /**
     * If no listener is set, the exception is swallowed here.
     */
    private void reportException(String msg, Exception e) {
        if (exceptionListener != null) {
            exceptionListener.onException(msg, e);
        }
    }

    public interface OnExceptionListener {

        /**
         * 当 ResultData 内部发生异常时调用
         *
         * @param msg
         * @param exception
         */
        void onException(String msg, Exception exception);

    }
}
