/*
 * Bridges OkDownload callbacks to a DownloadUtil, which must be assigned before any final callback
 * fires. Start, retry, connect and progress events are ignored. On completion the MD5 check moves
 * to a thread pool, then success or the check's exception is reported. Cancel, error and warn each
 * report their own RuntimeException.
 */
package com.galvevio.course.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.common.utils.SecureUtil;

import rx.Observable;
import rx.Subscriber;

class DownloadTaskListener extends DownloadListener3 {

    /**
     * Set by code in this package; it supplies expectedMd5 and receives the outcome.
     */
    DownloadUtil downloadUtil;

    @Override
    protected void started(@NonNull DownloadTask task) {
    }


    @Override
    public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
    }

    @Override
    public void connected(@NonNull DownloadTask task, int blockIndex, long currentOffset, long totalLength) {
    }

    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
    }

    @Override
    protected void completed(@NonNull DownloadTask task) {
        // An exception thrown in onNext is routed to onError, so notifySuccess fires only when
        // verification passes or is skipped.
        Observable.just(task)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        downloadUtil.notifySuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        downloadUtil.notifyError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        verifyMd5((DownloadTask) o);
                    }

                    public void verifyMd5(DownloadTask task) {
                        // No expected MD5 means no check, and the download counts as successful.
                        if (TextUtils.isEmpty(downloadUtil.expectedMd5)) {
                            return;
                        }
                        // Two digests are computed: md5File over the path, and md5 over the whole
                        // file read into memory. A failed read leaves bytesMd5 null.
                        String filePath = task.getFile().getAbsolutePath();
                        String md5 = SecureUtil.md5File(filePath);
                        String bytesMd5 = null;
                        byte[] bytes = FileUtils.readFileBytes(filePath);
                        if (bytes != null) {
                            bytesMd5 = SecureUtil.md5(bytes);
                        }
                        // passes if either checksum matches the expected one
                        if ((TextUtils.isEmpty(md5) || !md5.equals(downloadUtil.expectedMd5))
                                && (TextUtils.isEmpty(bytesMd5) || !bytesMd5.equals(downloadUtil.expectedMd5))) {
                            throw new RuntimeException(String.format("MD5校验失败，正确MD5:%s，实际MD5:%s", downloadUtil.expectedMd5, bytesMd5));
                        }
                    }
                });
    }


    @Override
    protected void canceled(@NonNull DownloadTask task) {
        downloadUtil.notifyError(new RuntimeException("下载文件任务被取消"));
    }

    @Override
    protected void error(@NonNull DownloadTask task, @NonNull Exception realCause) {
        downloadUtil.notifyError(new RuntimeException("下载文件出现错误"));
    }

    @Override
    protected void warn(@NonNull DownloadTask task) {
        downloadUtil.notifyError(new RuntimeException("下载文件出现警示"));
    }

}
