/*
 * Builds statistics strings: seconds spent since an entry time, and the current time as a
 * formatted stamp.
 */
package com.galvevio.course.statistic.utils;

import com.galvevio.course.utils.TimeUtil;

public class SszStatisticsTimeUtil {

    /**
     * 当前页面持续时间（秒）
     */
    public static String getTimeOnPage(long enterTime) {
        // Integer division truncates, so 2500 ms elapsed gives "2".
        return String.valueOf((int) ((System.currentTimeMillis() - enterTime) / 1000));
    }

    /**
     * 截图时间
     */
    public static String getScreenshotTime() {
        return TimeUtil.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd_HH:mm:ss");
    }
}
