/*
 * Read-only Gson data of one streak: the student's avatar URL, username and comboNum.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

/**
 * A student on an answering streak (vote_excellent_student).
 */
public class ExcellentCombo {

    @SerializedName(value = "avatar_url")
    private String avatarUrl;

    @SerializedName(value = "username")
    private String username;

    /**
     * combo_num reads as 0 when its key is absent.
     */
    @SerializedName(value = "combo_num")
    private int comboNum;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUsername() {
        return username;
    }

    public int getComboNum() {
        return comboNum;
    }
}
