/*
 * Callback for upload progress as a percent, used by the synchronous uploads.
 */
package com.galvevio.common.oss;

/**
 *   OSS上传的进度回调接口
 */
public interface ProgressCallback {
    void onProgress(float currentProgress);
}
