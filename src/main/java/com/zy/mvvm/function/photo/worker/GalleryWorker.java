/*
 * Opens the gallery through FactoryHelperActivity and reports the picked image. On RESULT_OK with
 * an Intent, the Intent's data Uri replaces the worker's own file Uri and is wrapped in a
 * ResultData without a File, so getPath returns null. A missing Intent or a cancel gives
 * onNoResult, and a helper error gives onError. Permissions are the base class's two storage
 * permissions.
 */
package com.zy.mvvm.function.photo.worker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zy.mvvm.function.photo.FactoryHelperActivity;
import com.zy.mvvm.function.photo.factory.PhotoFactory;
import com.zy.mvvm.function.photo.result.ResultData;

/**
 * 调用相册获取图片
 */

public class GalleryWorker extends BaseWorker {

    public GalleryWorker(Context context, String directory, String fileName) {
        super(context, directory, fileName);
    }

    @Override
    protected void execute(final PhotoFactory.OnResultListener listener) {
        FactoryHelperActivity.startGallery(context, new FactoryHelperActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestType, int resultCode, Intent data, String error) {
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        listener.onNoResult();
                    } else {
                        // Overwrites the worker's file Uri, so any later read of this worker's uri
                        // sees the picked image instead.
                        uri = data.getData();
                        // requestType is whatever the helper reports, which decides how
                        // ResultData.getUri treats it.
                        listener.onResult(new ResultData(context, uri, requestType, resultCode, data, PROCESS_OK));
                    }
                } else {
                    listener.onNoResult();
                }
            }
        });
    }
}
