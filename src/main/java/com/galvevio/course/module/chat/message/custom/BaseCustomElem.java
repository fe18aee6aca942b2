package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of an outgoing custom message: Gson turns it into the {"type", "display",
 * "custom"} JSON that CustomMessage.parseElem reads back.
 */
public class BaseCustomElem {

    @SerializedName(value = "type")
    private String type;

    @SerializedName(value = "display")
    private boolean display;

    @SerializedName(value = "custom")
    private Object custom;

    public BaseCustomElem(String type, boolean display, Object custom) {
        this.type = type;
        this.display = display;
        this.custom = custom;
    }
}
