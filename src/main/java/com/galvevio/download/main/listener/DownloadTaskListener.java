package com.galvevio.download.main.listener;

import com.galvevio.download.main.tasks.BaseTask;

/**
 * Per-task callbacks, called on the main thread by BaseTask for each status message. T narrows
 * the task type the listener receives.
 */
public interface DownloadTaskListener<T extends BaseTask> {
    void onTaskWaiting(T task);
    void onTaskStart(T task);
    void onTaskProgress(T task);
    void onTaskCancel(T task);
    void onTaskPause(T task);
    /**
     * errorCode is 6 for a network or server failure and 7 for a file that cannot be written.
     */
    void onTaskError(T task, int errorCode);
    void onTaskComplete(T task);
}
