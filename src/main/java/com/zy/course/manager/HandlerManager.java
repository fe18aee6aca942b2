/*
 * Runs tasks on the main thread through one shared Handler, so callers on any thread can hand work
 * to the UI thread now or after a delay. Each task is wrapped so that any Throwable it throws is
 * sent to the crash reporter instead of reaching the looper.
 */
package com.zy.course.manager;

import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.crashreport.CrashReport;

public class HandlerManager {
    private static volatile HandlerManager instance;
    private Handler handler;

    private HandlerManager(){
        // Bound to the main looper, so every posted task runs on the UI thread whatever thread
        // calls post.
        handler = new Handler(Looper.getMainLooper());
    }

    public static HandlerManager getInstance(){
        if(instance == null){
            synchronized (HandlerManager.class) {
                if(instance == null){
                    instance = new HandlerManager();
                }
            }
        }
        return instance;
    }

    public void post(final Runnable runnable){
        // A new wrapper is made on every call, so a single task can't be removed by reference
        // later; only cancelAll can drop pending ones.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.removeCallbacks(this);
                    runnable.run();
                } catch (Throwable e) {
                    CrashReport.postCatchedException(e);
                }
            }
        });
    }

    /**
     * The delay is in milliseconds and is measured from the time of this call.
     */
    public void postDelayed(final Runnable runnable, int millisecond){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.removeCallbacks(this);
                    runnable.run();
                } catch (Throwable e) {
                    CrashReport.postCatchedException(e);
                }
            }
        }, millisecond);
    }

    public void cancelAll(){
        // The null token removes every pending callback and message on this handler, including
        // tasks queued by other callers.
        handler.removeCallbacksAndMessages(null);
    }
}
