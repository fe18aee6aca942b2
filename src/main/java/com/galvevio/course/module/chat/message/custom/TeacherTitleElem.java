package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

/**
 * A title (designation) given to a small teacher. type picks the medal.
 */
public class TeacherTitleElem {

    @SerializedName(value = "type")
    private int type;

    @SerializedName(value = "designation")
    private String designation;

    public int getType() {
        return type;
    }

    public String getDesignation() {
        return designation;
    }
}
