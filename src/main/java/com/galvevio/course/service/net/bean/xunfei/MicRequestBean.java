/*
 * Request body sent as id and is_video; getVoteId returns the id field, getChoice returns the
 * video flag, and nothing changes after construction.
 */
package com.galvevio.course.service.net.bean.xunfei;

import com.google.gson.annotations.SerializedName;

public class MicRequestBean {
    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "is_video")
    private boolean isVideo;

    public MicRequestBean(int id, boolean isVideo) {
        this.id = id;
        this.isVideo = isVideo;
    }

    public int getVoteId() {
        return id;
    }

    public boolean getChoice() {
        return isVideo;
    }
}
