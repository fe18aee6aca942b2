/*
 * Marks the end of one multitest with its id and an end timestamp, both mapped from JSON keys by
 * SerializedName.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class MultitestFinishElem {

    /**
     * 结束随堂测id
     */
    @SerializedName(value = "multitest_id")
    private int multitestId;

    /**
     * 结束时间戳
     */
    @SerializedName(value = "timestamp")
    private long timestamp;

    public int getMultitestId() {
        return multitestId;
    }

    public void setMultitestId(int multitestId) {
        this.multitestId = multitestId;
    }

    /**
     * Returned as a long. This class does not fix its unit.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
