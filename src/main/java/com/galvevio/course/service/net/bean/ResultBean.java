package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Common part of every API response: a status code (0 means success) and a message. Each
 * subclass adds its own "data".
 */
public class ResultBean {

    @SerializedName(value = "code")
    private int code;
    @SerializedName(value = "msg")
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isOk() {
        return code == 0;
    }
}
