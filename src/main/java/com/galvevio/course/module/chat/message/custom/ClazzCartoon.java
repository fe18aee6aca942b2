/*
 * Gson model carrying an integer cartoon_type; the static constants name the values 0 through 6
 * that type can be compared against, and any other value has no named constant.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class ClazzCartoon {

    @SerializedName("cartoon_type")
    private int type;

    public static final int shutup = 0;
    public static final int praise = 1;
    public static final int amazing = 2;
    public static final int keynote = 3;
    public static final int exercises = 4;
    public static final int brave = 5;
    public static final int anim_prerogative_1 = 6;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
