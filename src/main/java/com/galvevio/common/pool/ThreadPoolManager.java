/*
 * General-purpose pool where execute and postDelayed queue tasks on a dedicated handler thread,
 * which then hands each one to the pool through runSafely so a throwable is reported to
 * CrashReport rather than thrown. getInstance builds one shared instance with double-checked
 * locking, and getExecutor exposes that instance to the Fresco and RxJava code.
 */
package com.galvevio.common.pool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager extends ThreadPoolExecutor {

    private HandlerThread handlerThread;
    private Handler handler;

    public ThreadPoolManager(int corePoolSize, int maximumPoolSize) {
        super(corePoolSize, maximumPoolSize, 60, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(50),
                new CustomThreadFactory("ThreadPoolManager"),
                new CustomRejectedExecutionHandler());
        handlerThread = new HandlerThread("ThreadPoolManager");
        handlerThread.start();
        // getLooper waits until the started thread has its looper; it returns null only if the
        // thread is no longer alive, and then the handler stays unset.
        Looper looper = handlerThread.getLooper();
        if (looper != null) {
            handler = new Handler(looper);
        } else {
            handlerThread.quit();
        }
    }

    /**
     * Volatile so the unsynchronized first check sees a fully built instance.
     */
    private static volatile ThreadPoolManager instance;

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    int processorNum = Runtime.getRuntime().availableProcessors();
                    // For 8 processors this gives 9 core and 17 maximum threads.
                    instance = new ThreadPoolManager(processorNum + 1, processorNum * 2 + 1);
                }
            }
        }
        return instance;
    }

    @Override
    public void execute(Runnable runnable) {
        postToHandler(runnable);
    }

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

    /**
     * delay is in milliseconds; the task waits on the handler thread, then enters the pool like
     * any other.
     */
    public void postDelayed(final Runnable runnable, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                runSafely(runnable);
            }
        }, delay);
    }

    /**
     * description: fresco线程池
     */
    public Executor getExecutor() {
        // Returns the shared static instance, not this, even when called on another instance.
        return instance;
    }
}
