package com.galvevio.common.pool;

import android.util.Log;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * When the pool and its queue are full, the task runs on the submitting thread; a shut-down
 * pool drops it.
 */
public class CustomRejectedExecutionHandler implements RejectedExecutionHandler {

    private static final String TAG = "CustomRejectedExecution";

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        if (executor.isShutdown()) {
            Log.w(TAG, "pool is shut down, task dropped");
            return;
        }
        Log.w(TAG, "pool is full, task runs on " + Thread.currentThread().getName());
        runnable.run();
    }
}
