/*
 * Gson reads a speaker from the student_id, username, avatar_url, team_name, is_video and position
 * keys; setters cover only the identity fields, so isVideo and position are set only from JSON.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

/**
 * A student on the mic or in the mic queue.
 */
public class MicSpeakerBean {

    /**
     * A boxed Integer, so callers can compare two speakers with equals.
     */
    @SerializedName(value = "student_id")
    private Integer studentId;

    @SerializedName(value = "username")
    private String userName;

    @SerializedName(value = "avatar_url")
    private String avatar;

    @SerializedName(value = "team_name")
    private String teamName;

    /**
     * An absent is_video reads as false, and an absent position reads as 0.
     */
    @SerializedName(value = "is_video")
    private boolean isVideo;

    @SerializedName(value = "position")
    private int position;

    /**
     * Returns null when the JSON lacks student_id, so unboxing the result to int can throw a
     * NullPointerException.
     */
    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public boolean getIsVideo() {
        return isVideo;
    }

    public int getPosition() {
        return position;
    }
}
