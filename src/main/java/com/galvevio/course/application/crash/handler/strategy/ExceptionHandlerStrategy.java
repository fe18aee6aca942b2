package com.galvevio.course.application.crash.handler.strategy;

/**
 * Returning true stops the chain in ExceptionHandlerImpl; returning false passes the exception on.
 */
public interface ExceptionHandlerStrategy {

    /**
     * 处理异常.
     *
     * @param ex 异常
     * @return 是否已处理该异常
     */
    boolean handle(Throwable ex);

}
