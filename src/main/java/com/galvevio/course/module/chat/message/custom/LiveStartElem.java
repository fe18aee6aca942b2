/*
 * Carries only the id of the live room that started, read from the liveroom_id key.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class LiveStartElem {

    /**
     * 开始直播的直播间id
     */
    @SerializedName(value = "liveroom_id")
    private int liveRoomId;

    public int getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(int liveRoomId) {
        this.liveRoomId = liveRoomId;
    }
}
