package com.galvevio.course.module.chat.message.custom;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Team mute state. is_shutup arrives as an int code, 1 meaning muted.
 */
public class ShutupTeamElem {

    @SerializedName(value = "team_id")
    private String teamId;

    @SerializedName(value = "stream_key")
    private String streamKey;

    @SerializedName(value = "is_shutup")
    private int isShutup;

    public String getTeamId() {
        return teamId;
    }

    public int getIsShutup() {
        return isShutup;
    }

    /**
     * True when the mute was sent for the stream the student is watching.
     */
    public boolean isSelfTeam(String streamKey) {
        return TextUtils.equals(this.streamKey, streamKey);
    }
}
