/*
 * Logs a non-null throwable as a warning and posts it to Bugly crash reporting; null is ignored.
 */
package com.galvevio.course.utils;

import com.galvevio.statistics.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class ExceptionUtil {

    public static void report(Throwable throwable) {
        if (throwable != null) {
            LogUtil.warn("exception", "", throwable);
            CrashReport.postCatchedException(throwable);
        }
    }

}
