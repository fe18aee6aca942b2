/*
 * Downloads app update APKs through Android's DownloadManager and tracks them. checkDownloadStatus
 * matches a download id and file name saved in preferences against the file on disk and
 * DownloadManager's status, and then tells the caller whether to start a download, wait for a
 * running one, or do neither. startDownload either reattaches listeners to a known id or enqueues
 * a new request and saves its id and file name. registerDownloadListeners adds a content observer
 * that sends progress to the caller's Handler once a second, and a completion receiver that
 * installs the APK, records a statistic and calls finishDownload. A null Handler marks the
 * download as silent, which turns off both progress polling and installation. The value -99 means
 * "no download" both in memory and in the saved preferences.
 */
package com.zy.course.manager;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.AppUpdateUtil;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.mvvm.function.permission.PermissionManager;
import com.zy.mvvm.utils.StorageUtil;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class UpdateManager {

    /**
     * Created on the first change the observer sees and shut down by release; while it is
     * non-null, further change notifications start no new polling.
     */
    private ScheduledExecutorService scheduler;
    private ContentObserver downloadObserver;
    private BroadcastReceiver downloadReceiver;
    private Handler progressHandler;
    /**
     * The completion receiver compares incoming ids against this field, not against the id
     * captured at registration, so resetting it to -99 stops any broadcast from matching.
     */
    private long downloadId = -99;
    /**
     * Set from startDownload's handler argument. When true, no progress observer is registered and
     * the completed APK is not installed.
     */
    private boolean silentDownload = false;

    protected UpdateManager() {
        // to do nothing
    }

    /**
     * Holder idiom: the JVM initializes Holder on the first getInstance call, which gives lazy,
     * thread-safe creation without explicit locking.
     */
    protected final static class Holder {
        private final static UpdateManager instance = new UpdateManager();
    }

    public static UpdateManager getInstance() {
        return Holder.instance;
    }

    public boolean isSilentAllowed() {
        return StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().isAllowApkSilentDownload();
    }

    /**
     * Stores the preference and then records an allow_silent event carrying the new value.
     */
    public void setSilentAllowed(final boolean silent) {
        StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().setAllowApkSilentDownload(silent);
        SszStatisticsManager.Event().build(new Builder<EventObject.download.app.allow_silent>() {

            @Override
            public EventObject.download.app.allow_silent build(EventObject.download.app.allow_silent allow_silent) {
                allow_silent.status = String.valueOf(silent);
                return allow_silent;
            }
        }).record();
    }

    /**
     * The decision goes as follows. If no file exists, the callback gets onDownloadReady. If the
     * file exists but there is no saved id, or the saved name differs, it gets onDownloadFailed.
     * Otherwise DownloadManager is queried on a pool thread and the status is handled on the main
     * thread. A throwable here, such as a null URL, is only printed, and no callback fires.
     */
    public void checkDownloadStatus(Context context, String fromUrlPath, OnCheckDownloadStatusCallback callback) {

        try {
            final String fileName = fromUrlPath.substring(fromUrlPath.lastIndexOf('/') + 1);
            final String filePath = StorageUtil.getStoragePath(LiveApplicationLike.application, "apk") + File.separator + fileName;
            if (FileUtils.fileExists(filePath)) {
                final long savedDownloadId = StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().getApkDownloadId();
                if (savedDownloadId != -99 && fileName.equals(StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().getApkDownloadFileName())) {
                    final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    Observable.just(fileName)
                            .map(new Func1<String, Integer>() {
                                @Override
                                public Integer call(String name) {
                                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(savedDownloadId);
                                    Cursor cursor = null;
                                    try {
                                        cursor = downloadManager.query(query);
                                        if (cursor != null && cursor.moveToFirst()) {
                                            return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                        }
                                        // No row for the saved id gives -99, which falls through
                                        // to the final else branch and is treated like an unknown
                                        // status.
                                        return -99;
                                    } finally {
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                    }
                                }
                            }).subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<Integer>() {
                                @Override
                                public void onNext(Integer status) {
                                    handleStatus(status);
                                }

                                public void handleStatus(Integer status) {
                                    // Pending or running means the saved download is still in
                                    // progress, so the caller is given its id instead of starting
                                    // another.
                                    if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING) {
                                        callback.onDownloadRunning(savedDownloadId);
                                    } else if (status == DownloadManager.STATUS_PAUSED || status == DownloadManager.STATUS_FAILED) {
                                        // A paused or failed download is removed from
                                        // DownloadManager and its partial file is deleted before
                                        // reporting ready, so a fresh download does not collide
                                        // with it.
                                        downloadManager.remove(savedDownloadId);
                                        FileUtils.deleteFile(filePath);
                                        callback.onDownloadReady();
                                    } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                        // On success the saved id and name are reset to -99 and
                                        // "", and then onDownloadFailed is called.
                                        StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().setApkDownload(-99, "");
                                        callback.onDownloadFailed();
                                    } else {
                                        FileUtils.deleteFile(filePath);
                                        callback.onDownloadReady();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // A query error is handled like an unknown status: the file is
                                    // deleted and the caller is told it may start.
                                    FileUtils.deleteFile(filePath);
                                    callback.onDownloadReady();
                                }

                                @Override
                                public void onCompleted() {
                                }
                            });
                } else {
                    callback.onDownloadFailed();
                }
            } else {
                callback.onDownloadReady();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * A downloadId other than -99 reattaches listeners to an existing download; -99 enqueues a new
     * one. The fields are set first because the listeners read downloadId, silentDownload and
     * progressHandler later.
     */
    public void startDownload(Context context, long downloadId, AppUpdateUtil.Model model, Handler handler) {
        try {
            this.downloadId = downloadId;
            silentDownload = handler == null;
            progressHandler = handler;
            final String fromUrlPath = model.getUrl();
            final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (this.downloadId != -99) {
                registerDownloadListeners(context, this.downloadId, fromUrlPath);
            } else {
                try {
                    final String fileName = fromUrlPath.substring(fromUrlPath.lastIndexOf('/') + 1);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fromUrlPath));
                    // The file lands in the app's external files "apk" directory under the URL's
                    // last segment; checkDownloadStatus and installApk look up the same file name
                    // under StorageUtil's "apk" path.
                    request.setDestinationInExternalFilesDir(context, "apk", fileName);//设置下载路径
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);//允许在移动网络和wifi下载
                    // With a progress handler the system notification shows while the download
                    // runs; in silent mode it appears only on completion.
                    request.setNotificationVisibility(progressHandler != null ? DownloadManager.Request.VISIBILITY_VISIBLE :
                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
                    request.setTitle("示例应用v" + model.getVersion());
                    request.setDescription("应用正在下载");
                    request.setAllowedOverRoaming(false);//禁止在漫游时下载
                    this.downloadId = downloadManager.enqueue(request);
                    // The id and file name are saved so that a later checkDownloadStatus call can
                    // find this download again.
                    StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().setApkDownload(this.downloadId, fileName);
                    registerDownloadListeners(context, this.downloadId, fromUrlPath);
                    LogUtil.log("update_log","开始下载");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Rebuilds the APK path from the URL's last path segment and hands it to PermissionManager;
     * any exception is reported instead of being thrown.
     */
    public void installApk(Context context, String fromUrlPath) {
        try {
            String fileName = fromUrlPath.substring(fromUrlPath.lastIndexOf('/') + 1);
            File fileApk = new File(StorageUtil.getStoragePath(context, "apk") + File.separator + fileName);
            PermissionManager.installApk(context, fileApk);
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    /**
     * Stops progress polling and detaches the observer and handler but leaves the completion
     * receiver registered, so a finished download is still recorded afterwards. Clearing
     * downloadObserver lets a later startDownload register a new one.
     */
    public void release() {
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
            scheduler = null;
        }
        if (downloadObserver != null) {
            LiveApplicationLike.application.getContentResolver().unregisterContentObserver(downloadObserver);
            downloadObserver = null;
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }

    private void registerDownloadListeners(final Context context, final long id, final String url) {
        // The observer is registered at most once and never in silent mode. The first change
        // reported under the downloads URI starts a fixed-rate poll every second, starting
        // immediately.
        if (downloadObserver == null && !silentDownload) {
            downloadObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    if (scheduler == null) {
                        scheduler = Executors.newSingleThreadScheduledExecutor();
                        scheduler.scheduleAtFixedRate(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
                                    Cursor cursor = null;
                                    if (progressHandler == null) {
                                        // After release has cleared progressHandler, any remaining
                                        // poll does nothing.
                                        return;
                                    }
                                    try {
                                        cursor = downloadManager.query(query);
                                        if (cursor != null && cursor.moveToFirst()) {
                                            int downloadedBytes = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                            int totalBytes = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                            // The percentage comes from bytes so far over total
                                            // bytes. For example, 2,500,000 of 10,000,000 gives
                                            // 25.0, which is sent as message what=1 with obj 25;
                                            // the int cast truncates 99.9 to 99.
                                            float progress = (downloadedBytes / (float) totalBytes) * 100f;
                                            progressHandler.sendMessage(progressHandler.obtainMessage(1, (int) progress));
                                        }
                                    } finally {
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        }, 0, 1, TimeUnit.SECONDS);
                    }
                }
            };
            LiveApplicationLike.application.getContentResolver().registerContentObserver(
                    Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
        }
        // The receiver is registered once on the application context and stays until
        // finishDownload unregisters it.
        if (downloadReceiver == null) {
            downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    long receiveDownload = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    // Broadcasts for other downloads are ignored because only the id currently in
                    // the field matches.
                    if (receiveDownload == downloadId) {
                        LogUtil.log("update_log","下载完成");
                        if (!silentDownload) {
                            installApk(context, url);
                        }
                        // The completion event is typed "silent" or "common" according to the mode
                        // this download started in.
                        SszStatisticsManager.Event().build(new Builder<EventObject.download.app.download_finish>() {

                            @Override
                            public EventObject.download.app.download_finish build(EventObject.download.app.download_finish download_finish) {
                                if (silentDownload) {
                                    download_finish.type = "silent";
                                } else {
                                    download_finish.type = "common";
                                }
                                return download_finish;
                            }
                        }).record();
                        finishDownload();
                    }
                }
            };
            LiveApplicationLike.application.registerReceiver(downloadReceiver,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Sending 100 lets the progress UI reach completion even if the last poll reported less. This
     * does not clear the saved preferences or stop the scheduler; release does the latter.
     */
    private void finishDownload() {
        if (progressHandler != null) {
            progressHandler.sendMessage(progressHandler.obtainMessage(1, 100));
        }
        if (downloadReceiver != null) {
            LiveApplicationLike.application.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        downloadId = -99;
    }

    /**
     * Call order is set by checkDownloadStatus: onDownloadReady means a new download may start,
     * onDownloadRunning passes the id still in progress, and onDownloadFailed covers the other
     * branches described there.
     */
    public interface OnCheckDownloadStatusCallback {
        void onDownloadFailed();

        void onDownloadRunning(long downloadId);

        void onDownloadReady();
    }
}
