/*
 * Gson model holding the clazz_id value from JSON as the string id.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class BeginElem {
    @SerializedName("clazz_id")
    private String id;

    public String getId() {
        return id;
    }
}
