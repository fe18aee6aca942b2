/*
 * Adapts a Fresco bitmap data source to OnDownloadImageStateListener, reporting the bitmap on
 * success and null on failure.
 */
package com.galvevio.common.utils;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

final class FrescoBitmapSubscriber extends BaseBitmapDataSubscriber {
    /**
     * Must be set before the data source delivers a result; nothing in this class assigns it.
     */
    FrescoUtils.OnDownloadImageStateListener mDownloadImageStateListener;

    @Override
    public void onNewResultImpl(@Nullable Bitmap bitmap) {
        mDownloadImageStateListener.onDownloadResult(bitmap);
    }

    @Override
    public void onFailureImpl(DataSource dataSource) {
        mDownloadImageStateListener.onDownloadResult(null);
    }
}
