package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One option of a vote and how many chose it.
 */
public class OptionsBean {

    @SerializedName(value = "key")
    private String key;
    @SerializedName(value = "num")
    private int num;

    public String getKey() {
        return key;
    }

    public int getNum() {
        return num;
    }
}
