/*
 * Lazily wraps the two pools as RxJava Schedulers; the synchronized getters build each one once,
 * and tasks scheduled on them pass through that pool's handler thread first.
 */
package com.galvevio.common.pool;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class SchedulersUtil {
    private static volatile Scheduler threadPoolScheduler;
    private static volatile Scheduler heartbeatScheduler;

    public static synchronized Scheduler getThreadPoolScheduler() {
        if (threadPoolScheduler == null) {
            threadPoolScheduler = Schedulers.from(ThreadPoolManager.getInstance().getExecutor());
        }
        return threadPoolScheduler;
    }

    public static synchronized Scheduler getHeartbeatScheduler() {
        if (heartbeatScheduler == null) {
            heartbeatScheduler = Schedulers.from(HeartbeatThreadPoolManager.getInstance());
        }
        return heartbeatScheduler;
    }
}
