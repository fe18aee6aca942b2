package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

/**
 * A published speaking test; duration is the remaining time, -1 when it has none.
 */
public class SpeakingTestPublish {

    @SerializedName(value = "test_id")
    private int testId;

    @SerializedName(value = "duration")
    private int duration;

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
