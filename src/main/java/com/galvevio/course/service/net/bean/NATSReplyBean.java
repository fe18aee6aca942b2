package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a NATS request; T is the type of its data.
 */
public class NATSReplyBean<T> extends ResultBean {

    @SerializedName(value = "data")
    private T data;
}
