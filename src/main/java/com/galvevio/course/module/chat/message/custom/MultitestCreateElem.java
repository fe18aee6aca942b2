/*
 * Read-only Gson data of a published quiz: its multitest_id and duration, both ints that read as 0
 * when their keys are absent.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

/**
 * A published quiz (multitest_create_v2).
 */
public class MultitestCreateElem {

    @SerializedName(value = "multitest_id")
    private int multitestId;

    @SerializedName(value = "duration")
    private int duration;

    public int getMultitestId() {
        return multitestId;
    }

    public int getDuration() {
        return duration;
    }
}
