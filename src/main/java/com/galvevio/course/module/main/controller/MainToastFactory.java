/*
 * Process-wide singleton that lazily creates one reusable ToastUtil.Temp bound to the application
 * context and hands it to all callers.
 */
package com.galvevio.course.module.main.controller;

import android.content.Context;

import com.zy.mvvm.utils.ToastUtil;

public class MainToastFactory {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile MainToastFactory instance;

    protected Context context;

    private ToastUtil.Temp toast;

    /**
     * Only the first call's context is used; the context argument of every later call is ignored.
     */
    public static MainToastFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (MainToastFactory.class) {
                if (instance == null) {
                    instance = new MainToastFactory(context);
                }
            }
        }
        return instance;
    }

    private MainToastFactory(Context context) {
        // Holding the application context instead of the caller's keeps the singleton from pinning
        // an activity in memory.
        this.context = context.getApplicationContext();
    }

    public ToastUtil.Temp getToast() {
        if (toast == null) {
            toast = new ToastUtil.Temp(context);
        }
        return toast;
    }
}
