package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A privilege card type and how many students got it.
 */
public class AttendancePrerogativeCardBean {

    @SerializedName(value = "type")
    private int type;
    @SerializedName(value = "num")
    private int num;

    public int getType() {
        return type;
    }

    public int getNum() {
        return num;
    }
}
