package com.galvevio.course.application.crash;

import com.galvevio.course.application.crash.handler.IExceptionHandler;

/**
 * Installs the app's handler for uncaught exceptions and keeps the one it replaced, which
 * handles what no strategy claims.
 */
public class DefenseCrash {
    public static Thread.UncaughtExceptionHandler defaultHandler;

    public static void install(final IExceptionHandler handler) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                handler.handleUncaughtException(thread, ex, false);
            }
        });
    }
}
