/*
 * Carries a chat room id, an integer is_shutup value and a user id read from JSON. It can also
 * tell whether that user id matches the one kept in the app's user preferences.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.storage.StorageService;

public class ShutupUserElem {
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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Formats userId as a decimal string and compares it with the stored preferences value on
     * every call, with nothing cached: userId 42 matches only a stored "42".
     */
    public boolean isSelf() {
        return String.valueOf(userId).equals(StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getUserId());
    }

    @SerializedName(value = "chatroom_id")
    private String chatroomId;
    @SerializedName(value = "is_shutup")
    private int isShutup;
    @SerializedName(value = "user_id")
    private int userId;
}
