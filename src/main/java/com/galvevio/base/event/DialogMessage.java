/*
 * Event that BaseDialog.dismiss posts on the default EventBus, with type -11 and the dismissed
 * dialog's stored data.
 */
package com.galvevio.base.event;

import com.galvevio.base.model.IContainer;

/**
 * 弹框命令消息
 *
 */
public class DialogMessage {

    private int type;//命令类型
    private IContainer data;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setData(IContainer data) {
        this.data = data;
    }

    public IContainer getData() {
        return data;
    }
}
