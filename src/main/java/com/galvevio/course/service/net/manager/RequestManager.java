/*
 * Flags a request as repeated when the same hash was accepted within the last 500 ms, keeping
 * accept times in one shared map capped at the 50 most recently inserted hashes.
 */
package com.galvevio.course.service.net.manager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 过滤短时间内重复请求
 */
public class RequestManager {

    private static volatile LinkedHashMap<Integer, Long> recentRequestTimes =
            new LinkedHashMap<Integer, Long>() {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Integer, Long> entry) {
                    return size() > 50;
                }
            };

    /**
     * 检查是否是重复请求
     *
     * <p>时间间隔为0.5s</p>
     */
    public synchronized static boolean isRepeatedRequest(int hashCode) {
        long time = System.currentTimeMillis();
        if (recentRequestTimes.containsKey(hashCode)) {
            // Times are refreshed only on acceptance: seen at 1000, a call at 1400 is repeated and
            // keeps 1000, a call at 1600 is accepted; a gap of exactly 500 still counts as
            // repeated.
            if (time - recentRequestTimes.get(hashCode) > 500) {
                recentRequestTimes.put(hashCode, time);
                return false;
            } else {
                return true;
            }
        } else {
            recentRequestTimes.put(hashCode, time);
            return false;
        }
    }

}
