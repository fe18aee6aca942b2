/*
 * Holds an int code and an IContainer payload. The one-argument constructor sets only the code, so
 * data stays null until setData is called.
 */
package com.zy.course.event;

import com.galvevio.base.model.IContainer;

public class LoginMessage {
    private int code;
    private IContainer data;

    public LoginMessage() {

    }
    public LoginMessage(int code) {
        this.code = code;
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
