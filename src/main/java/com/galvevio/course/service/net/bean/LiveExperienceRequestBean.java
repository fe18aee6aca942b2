/*
 * Request body for a live experience course step, serialized by Gson with course_status,
 * pre_course_id, answer and test_num as keys.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class LiveExperienceRequestBean {
    public int getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(int courseStatus) {
        this.courseStatus = courseStatus;
    }

    public int getPreCourseId() {
        return preCourseId;
    }

    public void setPreCourseId(int preCourseId) {
        this.preCourseId = preCourseId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getTestNum() {
        return testNum;
    }

    public void setTestNum(int testNum) {
        this.testNum = testNum;
    }

    /**
     * Interface fields are implicitly public static final, giving int codes 1 to 4; courseStatus
     * is a plain int, so nothing here checks that a value set on it is one of them.
     */
    public interface Status {
        int singleTestFinish = 1;
        int multiTestFinish = 2;
        int micFinish = 3;
        int xuntangFinish = 4;
    }

    @SerializedName(value = "course_status")
    private int courseStatus;

    @SerializedName(value = "pre_course_id")
    private int preCourseId;

    @SerializedName(value = "answer")
    private String answer;

    @SerializedName(value = "test_num")
    private int testNum;
}
