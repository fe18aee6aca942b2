package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

/**
 * A new position for the speaker's mic view (mic_update_coord).
 */
public class MicCoordElem {

    @SerializedName(value = "position")
    private int position;

    public int getPosition() {
        return position;
    }
}
