/*
 * Base for the mic beans, holding the connect_id and timestamp keys that MicClazzInfoBean,
 * MicLikeBean and MicTeamInfoBean inherit.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class MicBaseBean {

    /**
     * Boxed Integer, so it can be null. Unboxing it without a check throws NullPointerException.
     */
    @SerializedName(value = "connect_id")
    private Integer connectId;

    @SerializedName(value = "timestamp")
    private long timestamp;


    public Integer getConnectId() {
        return connectId;
    }

    public void setConnectId(Integer connectId) {
        this.connectId = connectId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
