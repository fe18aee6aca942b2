package com.galvevio.download.main;

/**
 * Checks over integer task status codes. 1 is waiting, 3 is downloading, 5 is paused, 6 and 7 are
 * failed and 8 is cancelled.
 */
public class TaskStatus {

    public static boolean isNotCancelled(int taskStatus) {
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

    public static boolean isCancelled(int taskStatus) {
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
}
