/*
 * Builds two RxJava schedulers on demand, each backed by its own thread pool. It keeps them in
 * static fields so that later calls reuse them.
 */
package com.galvevio.course.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.internal.util.RxThreadFactory;
import rx.schedulers.Schedulers;

public class SchedulersUtil {
    private static Scheduler cachedScheduler;
    private static volatile Scheduler updateScheduler;

    public static Scheduler getCachedScheduler() {
        if (cachedScheduler == null) {
            // The queue holds 100 tasks, so threads beyond the three core ones start only once 100
            // tasks are waiting. With 10 threads busy and the queue full, a new task is rejected.
            cachedScheduler = Schedulers.from(new ThreadPoolExecutor(3, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(100), new RxThreadFactory("CustomizedCachedThreadScheduler-")));
        }
        return cachedScheduler;
    }

    public synchronized static Scheduler getUpdateScheduler() {
        if (updateScheduler == null) {
            // One thread and a queue of 10, so tasks run one after another in the order they were
            // submitted.
            updateScheduler = Schedulers.from(new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10), new RxThreadFactory("CustomizedUpdateScheduler-")));
        }
        return updateScheduler;
    }
}
