package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The text typed on the web keyboard.
 */
public class KeyboardValue {

    @SerializedName(value = "value")
    private String value;

    public String getValue() {
        return value;
    }
}
