/*
 * Gives each new pool thread a unique numbered name and makes sure it is a non-daemon thread.
 */
package com.galvevio.common.pool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's worker threads "name-N".
 */
public class CustomThreadFactory implements ThreadFactory {

    private final String name;
    private final AtomicInteger count = new AtomicInteger(1);

    public CustomThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + "-" + count.getAndIncrement());
        // A new Thread takes its daemon status from the thread that creates it, so this resets any
        // inherited daemon flag.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        return thread;
    }
}
