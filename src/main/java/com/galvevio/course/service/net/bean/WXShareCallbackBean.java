package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Result of a WeChat share, handed back to the web page.
 */
public class WXShareCallbackBean {

    @SerializedName(value = "status")
    private boolean status;
    @SerializedName(value = "message")
    private String message;

    public WXShareCallbackBean(boolean status, String message) {
        this.status = status;
        this.message = message;
    }
}
