package com.galvevio.download.main.listener;

import com.galvevio.download.main.tasks.BaseTask;

/**
 * Per-task callbacks. T narrows the task type the listener receives.
 */
public interface DownloadTaskListener<T extends BaseTask> {
    void onTaskStart(T task);
    void onTaskProgress(T task, int progress);
    void onTaskQueued(T task);
    void onTaskPause(T task);
    void onTaskComplete(T task);
    void onTaskError(T task);
    void onTaskDelete(T task);
}
