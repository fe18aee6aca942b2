/*
 * Gson maps the message's speaker object into the nested Speaker, binding student_id,
 * student_name, avatar_url and team_name to its fields; the setters let code build or change a
 * speaker without JSON.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

/**
 * The mic queue as a replay shows it: only the current speaker is kept.
 */
public class ConnectQueueElem {

    /**
     * Stays null when the JSON has no speaker key, so readers must check it before use.
     */
    @SerializedName(value = "speaker")
    private Speaker speaker;

    public Speaker getSpeaker() {
        return speaker;
    }

    public void setSpeaker(Speaker speaker) {
        this.speaker = speaker;
    }

    public static class Speaker {

        /**
         * A missing student_id reads as 0, because the field is a primitive int.
         */
        @SerializedName(value = "student_id")
        private int studentId;

        @SerializedName(value = "student_name")
        private String studentName;

        @SerializedName(value = "avatar_url")
        private String avatarUrl;

        /**
         * Like the other String fields, teamName stays null when its key is absent.
         */
        @SerializedName(value = "team_name")
        private String teamName;

        public int getStudentId() {
            return studentId;
        }

        public void setStudentId(int studentId) {
            this.studentId = studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }
    }
}
