/*
 * Thread factory that names threads with a fixed prefix plus a counter, using the class itself, an
 * AtomicLong, as that counter.
 */
package com.galvevio.statistics;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class RxThreadFactory extends AtomicLong implements ThreadFactory {

    final String namePrefix;

    public RxThreadFactory(String prefix) {
        namePrefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Names run prefix1, prefix2 and so on; daemon threads do not keep the JVM from exiting.
        Thread result = new Thread(r, namePrefix + incrementAndGet());
        result.setDaemon(true);
        return result;
    }
}
