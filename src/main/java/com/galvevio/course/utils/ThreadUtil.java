package com.galvevio.course.utils;

/**
 * Thread figures for the status statistics.
 */
public class ThreadUtil {

    /**
     * Estimated number of live threads in this process's main thread group.
     */
    public static int getActiveThreadCount() {
        return Thread.activeCount();
    }
}
