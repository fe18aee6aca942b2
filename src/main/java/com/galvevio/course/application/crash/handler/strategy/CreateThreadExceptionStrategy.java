/*
 * Claims an exception when it is, or wraps, an OutOfMemoryError caused by a failed thread
 * creation, then offers a restart dialog and records a statistics event. For any throwable that is
 * not an OutOfMemoryError, the check recurses into its suppressed exceptions first and then into
 * its cause chain.
 */
package com.galvevio.course.application.crash.handler.strategy;

import com.galvevio.course.application.crash.handler.ExceptionHandlerImpl;
import com.galvevio.course.application.crash.stackparse.StackTraceUtil;
import com.galvevio.course.application.crash.stackparse.strategy.StackCallMethodStrategy;
import com.galvevio.course.statistic.SszStatisticsManager;

public class CreateThreadExceptionStrategy implements ExceptionHandlerStrategy {

    /**
     * 处理线程创建失败的OOM.弹窗提示用户重启app以修复.
     *
     * @return ex is thread create exception.
     */
    @Override
    public boolean handle(Throwable ex) {
        // An OutOfMemoryError that matches neither test falls through to return false, and its own
        // cause and suppressed exceptions are not examined. A null ex skips both branches.
        if (ex instanceof OutOfMemoryError) {
            // 不是所有的OutOfMemoryError都表示是因为创建线程失败，
            // 只有message里match pthread_create或Trace里面match java.lang.Thread.nativeCreate才表示是因为创建线程而OOM的，
            // 否则就是普通的OOM
            if ((ex.getMessage() != null && ex.getMessage().contains("pthread_create")) ||
                StackTraceUtil.containsFrame(ex, new StackCallMethodStrategy("java.lang.Thread", "nativeCreate"))) {
                reportThreadCreateOom();
                return true;
            }
        } else if (ex != null) { // 虽然OOM不需要处理其父类异常，但是考虑到其他类型，所以这里可以直接遍历堆栈实现处理直接根因的异常
            Throwable[] suppressed = ex.getSuppressed();
            for (Throwable t : suppressed) {
                if (handle(t)) {
                    return true;
                }
            }
            // Example: a RuntimeException whose cause is an OutOfMemoryError with "pthread_create"
            // in its message is claimed through the recursive call below.
            Throwable cause = ex.getCause();
            if (cause != null) {
                return handle(cause);
            }
        }
        return false;
    }

    public static void reportThreadCreateOom() {
        ExceptionHandlerImpl.showRestartDialog();
        SszStatisticsManager.Error().setEventClass("error_report").setEventName("error_create_thread_oom").record();
    }

}
