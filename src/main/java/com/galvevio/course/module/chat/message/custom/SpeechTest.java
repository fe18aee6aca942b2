package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

/**
 * A running speaking or conversation test as the heartbeat reports it.
 */
public class SpeechTest {

    @SerializedName(value = "id")
    private int id;

    @SerializedName(value = "remain")
    private int remain;

    public int getId() {
        return id;
    }

    public int getRemain() {
        return remain;
    }
}
