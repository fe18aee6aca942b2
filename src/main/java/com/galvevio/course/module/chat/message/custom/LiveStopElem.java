/*
 * Carries only the id of the live room that stopped, under the same liveroom_id key as
 * LiveStartElem.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class LiveStopElem {

    /**
     * 结束直播的直播间id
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
