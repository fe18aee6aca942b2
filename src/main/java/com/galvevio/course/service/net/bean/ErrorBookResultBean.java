/*
 * Holds a parsed server reply whose "data" object carries a "clazz_lists" array, read into one
 * ClazzListsBean per class record with its schedule, subject, teacher and question counters. Every
 * JSON key is bound through @SerializedName, so Java field names can be renamed freely but the
 * annotation values must match the server. Gson writes the fields directly by reflection, so the
 * getters and setters serve only app code, and logic added to them will not run while parsing.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ErrorBookResultBean extends ResultBean {

    /**
     * Null when the reply has no "data" key or it is JSON null; callers should check before
     * calling getData().getClazzLists().
     */
    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Keeps the order of the JSON array; an empty array yields an empty list, while a missing
         * key leaves the field null.
         */
        @SerializedName(value = "clazz_lists")
        private List<ClazzListsBean> clazzLists;

        public List<ClazzListsBean> getClazzLists() {
            return clazzLists;
        }

        public void setClazzLists(List<ClazzListsBean> clazzLists) {
            this.clazzLists = clazzLists;
        }

    }

    /**
     * Int fields default to 0 and String and Object fields to null when their keys are absent, so
     * a real 0 cannot be told apart from a missing value.
     */
    public static class ClazzListsBean extends BaseMultiItemEntity {
        /**
         * Times stay as the raw strings sent by the server; nothing here parses or validates them.
         */
        @SerializedName(value = "start_time")
        private String startTime;

        /**
         * Typed Object, so Gson stores whatever JSON shape arrives: a string stays a String, a
         * number becomes a Double and an object becomes a map. Readers must check the runtime type
         * before casting.
         */
        @SerializedName(value = "avatar_oss_id")
        private Object avatarOssId;

        @SerializedName(value = "question_id")
        private int questionId;

        @SerializedName(value = "stop_time")
        private String stopTime;

        /**
         * Flag kept as an int, not a boolean: the JSON value must be a number such as 1 or 0, and
         * a JSON true or false makes Gson fail the whole parse.
         */
        @SerializedName(value = "is_mastered")
        private int isMastered;

        @SerializedName(value = "clazz_type")
        private int clazzType;

        @SerializedName(value = "clazz_id")
        private int clazzId;

        @SerializedName(value = "grade")
        private String grade;

        @SerializedName(value = "subject_id")
        private int subjectId;

        @SerializedName(value = "subject_name")
        private String subjectName;

        @SerializedName(value = "time_text")
        private String timeText;

        /**
         * Same int-flag rule as isMastered.
         */
        @SerializedName(value = "is_last_clazz")
        private int isLastClazz;

        /**
         * Same Object typing as avatarOssId; a JSON null leaves it null.
         */
        @SerializedName(value = "avatar")
        private Object avatar;

        @SerializedName(value = "total")
        private int total;

        @SerializedName(value = "teacher")
        private String teacher;

        @SerializedName(value = "clazz_name")
        private String clazzName;

        @SerializedName(value = "total_clazz_plan")
        private int totalClazzPlan;

        public int getTotalClazzPlan() {
            return totalClazzPlan;
        }

        public void setTotalClazzPlan(int totalClazzPlan) {
            this.totalClazzPlan = totalClazzPlan;
        }

        public String getClazzName() {
            return clazzName;
        }

        public void setClazzName(String clazzName) {
            this.clazzName = clazzName;
        }

        public String getTimeText() {
            return timeText;
        }

        public void setTimeText(String timeText) {
            this.timeText = timeText;
        }

        public int getClazzId() {
            return clazzId;
        }

        public void setClazzId(int clazzId) {
            this.clazzId = clazzId;
        }

        public int getClazzType() {
            return clazzType;
        }

        public void setClazzType(int clazzType) {
            this.clazzType = clazzType;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getStopTime() {
            return stopTime;
        }

        public void setStopTime(String stopTime) {
            this.stopTime = stopTime;
        }

        public String getTeacher() {
            return teacher;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public Object getAvatarOssId() {
            return avatarOssId;
        }

        public void setAvatarOssId(Object avatarOssId) {
            this.avatarOssId = avatarOssId;
        }

        public int getQuestionId() {
            return questionId;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public int getIsMastered() {
            return isMastered;
        }

        public void setIsMastered(int isMastered) {
            this.isMastered = isMastered;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public int getIsLastClazz() {
            return isLastClazz;
        }

        public void setIsLastClazz(int isLastClazz) {
            this.isLastClazz = isLastClazz;
        }

        public Object getAvatar() {
            return avatar;
        }

        public void setAvatar(Object avatar) {
            this.avatar = avatar;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

    }
}
