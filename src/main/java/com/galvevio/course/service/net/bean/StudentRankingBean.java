/*
 * Holds one student's row in a team coin ranking. Gson fills it from the JSON keys named in each
 * SerializedName, and it is read only through getters.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A student's coin rank in the team.
 */
public class StudentRankingBean {

    @SerializedName(value = "student_id")
    private int studentId;
    @SerializedName(value = "username")
    private String username;
    /**
     * Places moved since the last update.
     */
    @SerializedName(value = "change")
    private int change;
    @SerializedName(value = "rank")
    private int rank;
    /**
     * Read from the num key; like every int field here, it stays 0 when the key is absent.
     */
    @SerializedName(value = "num")
    private int num;

    public int getStudentId() {
        return studentId;
    }

    public String getUsername() {
        return username;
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
