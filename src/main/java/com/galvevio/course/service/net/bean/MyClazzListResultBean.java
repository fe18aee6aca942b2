/*
 * Gson target for a class-list response: getData() leads to Data, which holds the ClazzItem rows,
 * a Filter of four option lists and a separate total. Every field maps to a JSON key through
 * @SerializedName, and setters let callers fill or replace parts after parsing. Lists are stored
 * and returned as the same reference, so changing a returned list changes the bean itself. Nested
 * objects and lists stay null when their key is absent. Several Integer fields in ClazzItem and
 * Data carry initial values that remain when their key is missing.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyClazzListResultBean extends ResultBean {
    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        mData = data;
    }

    /**
     * One selectable option in a filter list, pairing an Integer id with a String name. Either may
     * be null when the JSON omits it. The two-argument constructor lets code build items outside
     * of parsing.
     */
    public static class FilterItem {
        @SerializedName("id")
        private Integer mId;

        @SerializedName("name")
        private String mName;

        public FilterItem(Integer id, String name) {
            mId = id;
            mName = name;
        }

        public Integer getId() {
            return mId;
        }

        public void setId(Integer id) {
            mId = id;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }
    }

    /**
     * Groups the option lists sent under grade, subject, clazz_status and clazz_type, all of
     * FilterItem. Any list whose key is absent is null rather than empty, so callers must check
     * before iterating.
     */
    public static class Filter {
        @SerializedName("grade")
        private List<FilterItem> mGradeFilterList;

        @SerializedName("subject")
        private List<FilterItem> mSubjectFilterList;

        @SerializedName("clazz_status")
        private List<FilterItem> mClazzStatusFilterList;

        @SerializedName("clazz_type")
        private List<FilterItem> mClazzTypeFilterList;

        public List<FilterItem> getGradeFilterList() {
            return mGradeFilterList;
        }

        public void setGradeFilterList(List<FilterItem> list) {
            mGradeFilterList = list;
        }

        public List<FilterItem> getSubjectFilterList() {
            return mSubjectFilterList;
        }

        public void setSubjectFilterList(List<FilterItem> list) {
            mSubjectFilterList = list;
        }

        public List<FilterItem> getClazzStatusFilterList() {
            return mClazzStatusFilterList;
        }

        public void setClazzStatusFilterList(List<FilterItem> list) {
            mClazzStatusFilterList = list;
        }

        public List<FilterItem> getClazzTypeFilterList() {
            return mClazzTypeFilterList;
        }

        public void setClazzTypeFilterList(List<FilterItem> list) {
            mClazzTypeFilterList = list;
        }
    }

    /**
     * One class row. The Integer fields start at set values so a missing key leaves a number
     * instead of null: the ids, button_status, record_video, not_start_date and pos start at 0,
     * clazz_status at 1 and grade at -1. A key sent as explicit JSON null still sets an Integer
     * field to null, so unboxing a getter's result can throw.
     */
    public static class ClazzItem {
        /**
         * These initial values take effect because the class has an implicit no-argument
         * constructor, which Gson runs before filling fields. Adding a constructor with parameters
         * and no no-argument one would stop them applying.
         */
        @SerializedName("clazz_id")
        private Integer mClazzId = 0;

        @SerializedName("clazz_plan_id")
        private Integer mClazzPlanId = 0;

        @SerializedName("homework_id")
        private Integer mHomeworkId = 0;

        @SerializedName("button_status")
        private Integer mButtonStatus = 0;

        @SerializedName("clazz_subject")
        private String mClazzSubject;

        @SerializedName("clazz_name")
        private String mClazzName;

        @SerializedName("clazz_time")
        private String mClazzTime;

        @SerializedName("teacher_name")
        private String mTeacherName;

        @SerializedName("teacher_avatar_url")
        private String mTeacherAvatarUrl;

        @SerializedName("master_name")
        private String mMasterName;

        @SerializedName("master_avatar_url")
        private String mMasterAvatarUrl;

        @SerializedName("record_video")
        private Integer mRecordVideo = 0;

        @SerializedName("not_start_date")
        private Integer mNotStartDate = 0;

        @SerializedName("clazz_duration_time")
        private String mClazzDurationTime;

        @SerializedName("task_list")
        private List<String> mTaskList;

        /**
         * Starts at 1, unlike the other Integer fields, so a row without clazz_status reads as 1.
         */
        @SerializedName("clazz_status")
        private Integer mClazzStatus = 1;

        @SerializedName("pos")
        private Integer mPos = 0;

        /**
         * Starts at -1 rather than 0, which keeps an absent grade apart from a grade sent as 0.
         */
        @SerializedName("grade")
        private Integer mGrade = -1;

        @SerializedName("tip_key")
        private String mTipKey;

        public Integer getClazzId() {
            return mClazzId;
        }

        public void setClazzId(Integer id) {
            mClazzId = id;
        }

        public Integer getClazzPlanId() {
            return mClazzPlanId;
        }

        public void setClazzPlanId(Integer clazzPlanId) {
            mClazzPlanId = clazzPlanId;
        }

        public Integer getHomeworkId() {
            return mHomeworkId;
        }

        public void setHomeworkId(Integer homeworkId) {
            mHomeworkId = homeworkId;
        }

        public Integer getButtonStatus() {
            return mButtonStatus;
        }

        public void setButtonStatus(Integer buttonStatus) {
            mButtonStatus = buttonStatus;
        }

        public String getClazzSubject() {
            return mClazzSubject;
        }

        public void setClazzSubject(String subject) {
            mClazzSubject = subject;
        }

        public String getClazzName() {
            return mClazzName;
        }

        public void setClazzName(String name) {
            mClazzName = name;
        }

        public String getClazzTime() {
            return mClazzTime;
        }

        public void setClazzTime(String time) {
            mClazzTime = time;
        }

        public String getTeacherName() {
            return mTeacherName;
        }

        public void setTeacherName(String name) {
            mTeacherName = name;
        }

        public String getTeacherAvatarUrl() {
            return mTeacherAvatarUrl;
        }

        public void setTeacherAvatarUrl(String avatarUrl) {
            mTeacherAvatarUrl = avatarUrl;
        }

        public String getMasterName() {
            return mMasterName;
        }

        public void setMasterName(String name) {
            mMasterName = name;
        }

        public String getMasterAvatarUrl() {
            return mMasterAvatarUrl;
        }

        public void setMasterAvatarUrl(String avatarUrl) {
            mMasterAvatarUrl = avatarUrl;
        }

        public Integer getRecordVideo() {
            return mRecordVideo;
        }

        public void setRecordVideo(Integer recordVideo) {
            mRecordVideo = recordVideo;
        }

        public String getTipKey() {
            return mTipKey;
        }

        public void setTipKey(String tipKey) {
            mTipKey = tipKey;
        }

        public Integer getNotStartDate() {
            return mNotStartDate;
        }

        public void setNotStartDate(Integer notStartDate) {
            mNotStartDate = notStartDate;
        }

        public String getClazzDurationTime() {
            return mClazzDurationTime;
        }

        public void setClazzDurationTime(String clazzDurationTime) {
            mClazzDurationTime = clazzDurationTime;
        }

        public List<String> getTaskList() {
            return mTaskList;
        }

        public void setTaskList(List<String> taskList) {
            mTaskList = taskList;
        }

        public Integer getClazzStatus() {
            return mClazzStatus;
        }

        public void setClazzStatus(Integer clazzStatus) {
            mClazzStatus = clazzStatus;
        }

        public Integer getPos() {
            return mPos;
        }

        public void setPos(Integer pos) {
            mPos = pos;
        }

        public Integer getGrade() {
            return mGrade;
        }

        public void setGrade(Integer grade) {
            mGrade = grade;
        }
    }

    /**
     * Payload of the response: the clazz rows, the filter block and total_clazz.
     */
    public static class Data {
        @SerializedName("clazz")
        private List<ClazzItem> mClazzItemList;

        @SerializedName("filter")
        private Filter mFilter;

        /**
         * Read from its own key, not computed from the clazz list, so it can differ from
         * getClazzItemList().size(). Stays 0 when the key is absent.
         */
        @SerializedName("total_clazz")
        private Integer mTotalClazz = 0;

        public List<ClazzItem> getClazzItemList() {
            return mClazzItemList;
        }

        /**
         * Stores the given list without copying, so later changes the caller makes to it show up
         * here.
         */
        public void setClazzItemList(List<ClazzItem> list) {
            mClazzItemList = list;
        }

        public Filter getFilter() {
            return mFilter;
        }

        public void setFilter(Filter filter) {
            mFilter = filter;
        }

        public Integer getTotalClazz() {
            return mTotalClazz;
        }

        public void setTotalClazz(Integer totalClazz) {
            mTotalClazz = totalClazz;
        }
    }
}
