/*
 * Pairs the formatted mention text with the id of the mentioned user, under the at_desc and
 * user_id keys.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class GroupChatAtElem {

    public static final String AT_FORMAT = "@%s ";

    /**
     * @格式化数据
     */
    @SerializedName(value = "at_desc")
    private String atDesc;

    /**
     * 被@用户id
     */
    @SerializedName(value = "user_id")
    private int userId;

    public GroupChatAtElem(String atDesc, int userId) {
        this.atDesc = atDesc;
        this.userId = userId;
    }

    public String getAtDesc() {
        return atDesc;
    }

    public void setAtDesc(String atDesc) {
        this.atDesc = atDesc;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
