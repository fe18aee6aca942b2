/*
 * Carries a connection id, a long timestamp and an is_video flag, each mapped by Gson to the key
 * named in its annotation.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class StartConnectElem {
    @SerializedName(value = "connect_id")
    private int connectId;

    @SerializedName(value = "timestamp")
    private long timestamp;

    public int getConnectId() {
        return connectId;
    }

    public void setConnectId(int connectId) {
        this.connectId = connectId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Boolean getter named getIsVideo; it returns false when is_video was absent, the primitive
     * default.
     */
    public boolean getIsVideo(){
        return isVideo;
    }

    public void setIsVideo(boolean isVideo){
        this.isVideo = isVideo;
    }

    @SerializedName(value = "is_video")
    private boolean isVideo;
}
