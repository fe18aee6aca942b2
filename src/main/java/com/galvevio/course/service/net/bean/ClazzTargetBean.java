package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The class goal shown during a time window of a lesson.
 */
public class ClazzTargetBean {

    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "start_time")
    private String startTime;
    @SerializedName(value = "end_time")
    private String endTime;

    public int getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
