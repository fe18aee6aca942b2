/*
 * General-purpose event made of an int code and an optional IContainer; post() creates the
 * instance and sends it straight to the default EventBus.
 */
package com.zy.course.event;

import com.galvevio.base.model.IContainer;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

public class CommonMessage {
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

    public static void post(int code, @Nullable IContainer extra) {
        CommonMessage message = new CommonMessage();
        message.setCode(code);
        // A null extra leaves data unset, so subscribers must expect getData() to return null.
        if (extra != null)
            message.setData(extra);

        EventBus.getDefault().post(message);
    }
}
