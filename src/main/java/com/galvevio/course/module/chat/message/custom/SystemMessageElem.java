package com.galvevio.course.module.chat.message.custom;

/**
 * A system message (system_msg), shown as a system line in the chat.
 */
public class SystemMessageElem {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
