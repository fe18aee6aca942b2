/*
 * Recycles ScreenCommonWeb instances through a bounded queue: obtain reuses a pooled instance or
 * builds a new one with the stored context and observer, and release offers it back for reuse.
 */
package com.galvevio.course.module.main.screen.commonweb;

import android.content.Context;

import com.galvevio.base.controler.IObserver;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class ScreenCommonWebPool {

    private Queue<ScreenCommonWeb> pool;
    private Context context;
    private IObserver observer;

    public ScreenCommonWebPool(Context context, IObserver observer) {
        this.context = context;
        this.observer = observer;
        // Capacity 2: once two instances are pooled, release returns false and the extra instance
        // is not kept.
        pool = new ArrayBlockingQueue<>(2);
    }

    public ScreenCommonWeb obtain() {

        ScreenCommonWeb target = pool.poll();

        if (target == null) {
            target = new ScreenCommonWeb(context, observer);
        }
        return target;
    }

    public boolean release(ScreenCommonWeb target) {
        return pool.offer(target);
    }
}
