/*
 * Replay answer payload that pairs an integer multitest_id with a free-form JsonObject of answers,
 * which callers fill key by key.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class ReplayAnswerBean {

    public ReplayAnswerBean() {
    }

    @SerializedName(value = "multitest_id")
    private int multitest_id;

    public int getMultitest_id() {
        return multitest_id;
    }

    public void setMultitest_id(int multitest_id) {
        this.multitest_id = multitest_id;
    }


    public JsonObject getMultitest_answers() {
        return multitest_answers;
    }

    public void setMultitest_answers(JsonObject multitest_answers) {
        this.multitest_answers = multitest_answers;
    }

    /**
     * Starts as an empty JsonObject, so callers can add answers without a null check, and Gson
     * writes {} rather than dropping the key when nothing was added. Calling the setter with null
     * replaces it.
     */
    @SerializedName(value = "multitest_answers")
    private JsonObject multitest_answers = new JsonObject();
}
