/*
 * Gson model of one mic turn: who took it (id, name, avatar, team) and when it started and ended.
 * Unlike the reply beans here, it does not extend ResultBean.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A student's turn on the mic during a lesson.
 */
public class MicLogBean {

    /**
     * Start and end times stay as the raw strings; nothing here parses them or checks that the end
     * follows the start.
     */
    @SerializedName(value = "start_time")
    private String startTime;
    @SerializedName(value = "end_time")
    private String endTime;
    @SerializedName(value = "student_id")
    private int studentId;
    @SerializedName(value = "student_name")
    private String studentName;
    @SerializedName(value = "avatar_url")
    private String avatarUrl;
    @SerializedName(value = "team_name")
    private String teamName;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getTeamName() {
        return teamName;
    }
}
