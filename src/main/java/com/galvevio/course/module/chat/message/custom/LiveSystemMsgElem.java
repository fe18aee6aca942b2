package com.galvevio.course.module.chat.message.custom;

/**
 * A live room system message, shown as a system line in the chat.
 */
public class LiveSystemMsgElem {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
