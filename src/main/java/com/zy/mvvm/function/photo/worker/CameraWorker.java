/*
 * Launches the camera through FactoryHelperActivity and turns its activity result into listener
 * callbacks. By default it asks for a thumbnail. withOutput switches to full-size capture by
 * adding the worker's Uri as EXTRA_OUTPUT, and it has to be called before request to take effect.
 * A full-size result is confirmed by checking that the file exists, announced to the media
 * scanner, then delivered together with the file. A thumbnail result needs a non-null Intent, from
 * which ResultData later reads the bitmap. Helper errors go to onError, while cancels and empty
 * results go to onNoResult.
 */
package com.zy.mvvm.function.photo.worker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.zy.mvvm.function.photo.FactoryHelperActivity;
import com.zy.mvvm.function.photo.factory.PhotoFactory;
import com.zy.mvvm.function.photo.result.ResultData;

import java.io.File;

/**
 * 调用照相机
 */

public class CameraWorker extends BaseWorker {

    /**
     * Passed to startCamera; the callback branches on the requestType it receives back.
     */
    private int requestCode;

    public CameraWorker(Context context, String directory, String fileName) {
        super(context, directory, fileName);
        requestCode = REQUEST_CAMERA_FOR_THUMBNAIL;
    }

    public CameraWorker withOutput() {
        params.put(MediaStore.EXTRA_OUTPUT, uri);
        requestCode = REQUEST_CAMERA_FOR_ORIGINAL;
        return this;
    }

    @Override
    protected void initPermissions() {
        // Adds the camera permission to the two storage permissions the base class asks for.
        permissions = new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    @Override
    protected void execute(@NonNull final PhotoFactory.OnResultListener listener) {
        FactoryHelperActivity.startCamera(context, params, requestCode, new FactoryHelperActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestType, int resultCode, Intent data, String error) {
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK but a requestType matching neither camera code, no listener
                    // method is called at all.
                    if (requestType == REQUEST_CAMERA_FOR_ORIGINAL) {
                        // This is the same path as the file field. A missing file means the camera
                        // wrote nothing, even though it reported RESULT_OK.
                        if (!(new File(directory, fileName)).exists()) {
                            listener.onNoResult();
                            return;
                        }
                        // Runs before onResult, so the scan request is sent before the listener
                        // sees the result.
                        scanMedia();
                        listener.onResult(new ResultData(context, file, uri, requestType, resultCode, data, PROCESS_OK));
                    } else if (requestType == REQUEST_CAMERA_FOR_THUMBNAIL) {
                        // The thumbnail lives in the Intent, so without one there is nothing for
                        // ResultData to read.
                        if (data == null) {
                            listener.onNoResult();
                        } else {
                            listener.onResult(new ResultData(context, uri, requestType, resultCode, data, PROCESS_OK));
                        }
                    }
                } else {
                    listener.onNoResult();
                }
            }
        });
    }

    /**
     * 通知媒体库扫描新相片
     */
    private void scanMedia() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }
}
