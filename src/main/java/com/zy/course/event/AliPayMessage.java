/*
 * A mutable holder that pairs an int code with an IContainer payload. It can be built empty and
 * filled through setters, or filled at once through the two-argument constructor.
 */
package com.zy.course.event;

import com.galvevio.base.model.IContainer;

public class AliPayMessage {
    private int code;
    private IContainer data;

    public AliPayMessage() {
    }

    public AliPayMessage(int code, IContainer data) {
        this.code = code;
        this.data = data;
    }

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
