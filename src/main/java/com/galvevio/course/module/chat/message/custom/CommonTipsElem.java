package com.galvevio.course.module.chat.message.custom;

/**
 * A tips popup (common_alert_tip). type picks the popup's top image.
 */
public class CommonTipsElem {

    private String title;

    private String content;

    private String desc;

    private int type;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }
}
