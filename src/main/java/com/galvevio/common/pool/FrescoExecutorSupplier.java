/*
 * Gives Fresco the same shared ThreadPoolManager singleton for every kind of work. Local storage
 * reads and writes, decoding and background tasks therefore compete for one set of threads and one
 * queue of 50.
 */
package com.galvevio.common.pool;

import com.facebook.imagepipeline.core.ExecutorSupplier;

import java.util.concurrent.Executor;

public class FrescoExecutorSupplier implements ExecutorSupplier {
    @Override
    public Executor forLocalStorageRead() {
        return ThreadPoolManager.getInstance().getExecutor();
    }

    @Override
    public Executor forLocalStorageWrite() {
        return ThreadPoolManager.getInstance().getExecutor();
    }

    @Override
    public Executor forDecode() {
        return ThreadPoolManager.getInstance().getExecutor();
    }

    @Override
    public Executor forBackgroundTasks() {
        return ThreadPoolManager.getInstance().getExecutor();
    }

    @Override
    public Executor forLightweightBackgroundTasks() {
        return ThreadPoolManager.getInstance().getExecutor();
    }
}
