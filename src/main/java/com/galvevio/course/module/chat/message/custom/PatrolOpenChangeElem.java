/*
 * Holds an id and an open value from JSON. It has getters and no setters, so other code can only
 * read them.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class PatrolOpenChangeElem {

    @SerializedName(value = "id")
    private int id;

    @SerializedName(value = "open")
    private int open;

    public int getId() {
        return id;
    }

    public int getOpen() {
        return open;
    }
}
