package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

/**
 * The chat icon a student shows beside their messages.
 */
public class LiveChatIconElem {

    @SerializedName(value = "url")
    private String url;

    public LiveChatIconElem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
