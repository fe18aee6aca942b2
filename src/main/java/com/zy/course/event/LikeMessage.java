/*
 * Plain holder of an int code and an IContainer payload, filled only through setters; it has no
 * static post helper.
 */
package com.zy.course.event;

import com.galvevio.base.model.IContainer;

public class LikeMessage {
    private int code;
    private IContainer data;
    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setData(IContainer data) {
        this.data = data;
    }

    public IContainer getData() {
        return this.data;
    }
}
