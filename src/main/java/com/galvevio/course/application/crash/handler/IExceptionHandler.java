/*
 * Crash-handler contract; ExceptionHandlerImpl does its work only in handleUncaughtException.
 */
package com.galvevio.course.application.crash.handler;

public interface IExceptionHandler {
    void handleException(Throwable ex);
    void reset();
    void handleUncaughtException(Thread thread, Throwable ex, boolean httpServerAction);
}
