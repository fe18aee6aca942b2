/*
 * Holds one team's row in a lesson coin ranking. Gson fills it through the SerializedName keys,
 * and it is read through getters.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A team's coin rank in the lesson.
 */
public class TeamRankingBean {

    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "name")
    private String name;
    /**
     * Places moved since the last update.
     */
    @SerializedName(value = "change")
    private int change;
    @SerializedName(value = "rank")
    private int rank;
    /**
     * Read from num; 0 when the key is absent.
     */
    @SerializedName(value = "num")
    private int num;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getChange() {
        return change;
    }

    public int getRank() {
        return rank;
    }

    public int getNum() {
        return num;
    }
}
