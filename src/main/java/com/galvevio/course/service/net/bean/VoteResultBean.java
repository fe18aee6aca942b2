/*
 * Response that extends ResultBean with a data field typed as the chat module's VoteResultElem,
 * read and set through plain accessors.
 */
package com.galvevio.course.service.net.bean;

import com.galvevio.course.module.chat.message.custom.VoteResultElem;

public class VoteResultBean extends ResultBean {

    private VoteResultElem data;

    public VoteResultElem getData() {
        return data;
    }

    public void setData(VoteResultElem data) {
        this.data = data;
    }
}
