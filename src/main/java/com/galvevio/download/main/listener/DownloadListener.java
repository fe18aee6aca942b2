package com.galvevio.download.main.listener;

import com.galvevio.download.main.tasks.BaseTask;

/**
 * App-facing callbacks. Unlike DownloadTaskListener, it has no delete callback.
 */
public interface DownloadListener {
    void onTaskStart(BaseTask task);
    void onTaskProgress(BaseTask task, int progress);
    void onTaskQueued(BaseTask task);
    void onTaskPause(BaseTask task);
    void onTaskComplete(BaseTask task);
    void onTaskError(BaseTask task);
}
