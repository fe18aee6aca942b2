package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A student in the mic queue.
 */
public class Speaker {

    @SerializedName(value = "id")
    private int id;

    public int getId() {
        return id;
    }
}
