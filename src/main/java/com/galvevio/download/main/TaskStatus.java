package com.galvevio.download.main;

/**
 * Checks over integer task status codes. 0 is new, 1 is waiting, 2 is connecting, 3 is
 * downloading, 4 is cancelled, 5 is paused, 6 and 7 are failed (7: storage full) and 8 is
 * complete; DownloadTask sets 8 when the last byte is written.
 */
public class TaskStatus {

    public static boolean isNotFinished(int taskStatus) {
        return taskStatus != 8;
    }

    public static boolean isPausedOrFailed(int taskStatus) {
        return taskStatus == 5
                || taskStatus == 6
                || taskStatus == 7;
    }

    /**
     * Only 4 and 5 are excluded, so failed and cancelled statuses count as runnable.
     */
    public static boolean isRunnable(int taskStatus) {
        return taskStatus != 5
                && taskStatus != 4;
    }

    public static boolean isFinished(int taskStatus) {
        return taskStatus == 8;
    }

    public static boolean isWaiting(int taskStatus) {
        return taskStatus == 1;
    }

    public static boolean isFailed(int taskStatus) {
        return taskStatus == 6
                || taskStatus == 7;
    }

    public static boolean isPaused(int taskStatus) {
        return taskStatus == 5;
    }

    public static boolean isDownloading(int taskStatus) {
        return taskStatus == 3;
    }

    /**
     * Waiting, connecting or downloading: a task that pausing would stop.
     */
    public static boolean isRunning(int taskStatus) {
        return taskStatus == 1
                || taskStatus == 2
                || taskStatus == 3;
    }

    /**
     * New, paused or failed: a task that starting would (re)start.
     */
    public static boolean isStartable(int taskStatus) {
        return taskStatus == 0 || isPausedOrFailed(taskStatus);
    }

    public static boolean isComplete(int taskStatus) {
        return taskStatus == 8;
    }

    public static boolean isStorageFull(int taskStatus) {
        return taskStatus == 7;
    }
}
