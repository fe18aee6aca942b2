/*
 * Carries a chat room id string and an integer is_shutup value, each mapped by Gson to its
 * annotated key.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class ShutupGroupElem {
    public String getChatroomId() {
        return chatroomId;
    }

    public void setChatroomId(String chatroomId) {
        this.chatroomId = chatroomId;
    }

    public int getIsShutup() {
        return isShutup;
    }

    public void setIsShutup(int isShutup) {
        this.isShutup = isShutup;
    }

    @SerializedName(value = "chatroom_id")
    private String chatroomId;
    /**
     * Stored as an int, not a boolean, holding the number sent under is_shutup.
     */
    @SerializedName(value = "is_shutup")
    private int isShutup;
}
