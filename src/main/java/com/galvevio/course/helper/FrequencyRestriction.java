/*
 * Limits bursts of calls. tryAcquire records the current time and reports whether fewer than
 * maxCount calls have come in a row, each within intervalMillis of the one before.
 */
package com.galvevio.course.helper;

import java.util.ArrayList;
import java.util.List;

public class FrequencyRestriction {
    private int intervalMillis;
    private int maxCount;
    private List<Long> timestamps;

    public FrequencyRestriction(int intervalMillis, int maxCount){
        this.intervalMillis = intervalMillis;
        this.maxCount = maxCount;
        this.timestamps = new ArrayList<>(maxCount);
    }

    public boolean tryAcquire() {
        int size = timestamps.size();
        long currentTime = System.currentTimeMillis();

        if (size > 0) {
            long lastTime = timestamps.get(size - 1);
            if (currentTime - lastTime > intervalMillis) {
                timestamps.clear();
            }
        }
        timestamps.add(currentTime);
        // With maxCount 3, three quick calls return true, true, false. A pause longer than
        // intervalMillis clears the list, so the next call counts as the first.
        return timestamps.size() < maxCount;
    }
}
