package com.galvevio.download.main.listener;

import com.galvevio.download.main.tasks.BaseTask;

/**
 * App-facing callbacks that BaseDownloader forwards from its tasks. Unlike DownloadTaskListener,
 * it has no progress callback.
 */
public interface DownloadListener {
    void onTaskQueued(BaseTask task);
    void onTaskStarted(BaseTask task);
    void onTaskPaused(BaseTask task);
    void onTaskCancelled(BaseTask task);
    void onTaskFinished(BaseTask task);
    void onTaskError(BaseTask task, int reason);
}
