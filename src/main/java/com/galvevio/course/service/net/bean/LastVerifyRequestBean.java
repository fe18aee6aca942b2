package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The last request for a verification code, kept so that a new one is not asked for within a
 * minute.
 */
public class LastVerifyRequestBean {

    @SerializedName(value = "phone")
    private String phone;
    /**
     * Time of the request in ms.
     */
    @SerializedName(value = "timestamp")
    private long timestamp;
    @SerializedName(value = "error_code")
    private int errorCode;
    @SerializedName(value = "error_msg")
    private String errorMsg;

    public LastVerifyRequestBean(String phone, long timestamp, int errorCode, String errorMsg) {
        this.phone = phone;
        this.timestamp = timestamp;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getPhone() {
        return phone;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
