package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the student may change to another class.
 */
public class ClazzChangeStatusBean extends ResultBean {

    /**
     * 1 when allowed.
     */
    @SerializedName(value = "data")
    public int data;
}
