/*
 * Lazily creates one shared thread pool on the first getExecutor call and returns that same pool
 * afterwards.
 */
package com.galvevio.statistics;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorUtil {

    private static ThreadPoolExecutor executor;

    public static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            // Keeps 2 core threads and adds threads, up to 5, only after 100 tasks are queued;
            // extra threads stop after 60 idle seconds. With 5 threads busy and 100 tasks queued,
            // the default policy throws RejectedExecutionException.
            executor = new ThreadPoolExecutor(2, 5, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(100), new RxThreadFactory("CustomizedCachedThreadScheduler-Statistics-"));

        }
        return executor;
    }

}
