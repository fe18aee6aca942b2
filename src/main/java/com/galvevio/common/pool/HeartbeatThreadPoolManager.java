/*
 * Thread pool whose execute first passes each task through a private handler thread and only then
 * submits it to the pool. There, runSafely reports any throwable to CrashReport instead of letting
 * it escape the task. It is a lazy singleton held in a nested class, separate from
 * ThreadPoolManager but built the same way.
 */
package com.galvevio.common.pool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartbeatThreadPoolManager extends ThreadPoolExecutor {

    private HandlerThread handlerThread;
    private Handler handler;

    protected HeartbeatThreadPoolManager(int corePoolSize, int maximumPoolSize) {
        // With 4 processors this gives 5 core and 9 maximum threads. Threads beyond the core start
        // only once the 50-slot queue is full, and idle extra threads end after 60 seconds.
        super(corePoolSize, maximumPoolSize, 60, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(50),
                new CustomThreadFactory("HeartbeatThreadPoolManager"),
                new CustomRejectedExecutionHandler());
        handlerThread = new HandlerThread("HeartbeatThreadPoolManager");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        if (looper != null) {
            handler = new Handler(looper);
        } else {
            handlerThread.quit();
        }
    }

    protected static final class Holder {
/**
 * Created on the first getInstance call, when the JVM initializes Holder.
 */
private static final HeartbeatThreadPoolManager instance = new HeartbeatThreadPoolManager(
        Runtime.getRuntime().availableProcessors() + 1, Runtime.getRuntime()
        .availableProcessors() * 2 + 1);
    }

    public static HeartbeatThreadPoolManager getInstance() {
        return Holder.instance;
    }

    @Override
    public void execute(Runnable runnable) {
        postToHandler(runnable);
    }

    /**
     * Calls the superclass execute, not the overridden one, so the task goes straight to the pool.
     */
    public void runSafely(final Runnable runnable) {
        super.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable throwable) {
                    CrashReport.postCatchedException(throwable);
                }
            }
        });
    }


    public void postToHandler(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                runSafely(runnable);
            }
        });
    }

}
