/*
 * Reports whether any frame of a throwable's trace satisfies a given predicate, scanning from the
 * outermost caller. Null or empty traces give false.
 */
package com.galvevio.course.application.crash.stackparse;

import com.galvevio.course.application.crash.stackparse.strategy.StackTraceStrategy;

public class StackTraceUtil {

    private static int maxDepth = 20;

    /**
     * 遍历堆栈并根据传入的策略判断堆栈中是否有匹配的堆栈幀
     */
    public static boolean containsFrame(Throwable ex, StackTraceStrategy stackTraceStrategy) {
        if (ex != null) {
            StackTraceElement[] stackTrace = ex.getStackTrace();
            if (stackTrace == null) {
                return false;
            }
            for (int i = stackTrace.length - 1; i > -1; --i) {
                // Example: with 50 frames, indices 49 down to 30 are tested. At index 29 the count
                // reaches 21 and the scan gives up, so frames near the throw site are not seen.
                if (stackTrace.length - i > maxDepth) {
                    return false;
                }
                if (stackTraceStrategy.matches(stackTrace[i])) {
                    return true;
                }
            }
        }
        return false;
    }

}
