/*
 * Parses a response whose "data" object carries six int values (homework, screenshot,
 * wrong_question, clazz_target, clazz_target_achievement, medal), read through getData() and
 * exposed with matching getters and setters.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class MyClazzPromptResultBean extends ResultBean {
    @SerializedName("data")
    private Data mData;

    /**
     * Null when the response has no "data" object, so check it before reading any value.
     */
    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        mData = data;
    }

    /**
     * All fields are primitive int, so a missing key or an explicit JSON null leaves a value at 0,
     * and the getters never return null. A caller cannot tell an absent key from a 0 that was
     * sent.
     */
    public static class Data {
        @SerializedName("homework")
        private int mHomework;

        @SerializedName("screenshot")
        private int mScreenshot;

        @SerializedName("wrong_question")
        private int mWrongQuestion;

        @SerializedName("clazz_target")
        private int mClazzTarget;

        @SerializedName("clazz_target_achievement")
        private int mClazzTargetAchievement;


        @SerializedName("medal")
        private int mMedal;

        public int getHomework() {
            return mHomework;
        }

        public void setHomework(int homework) {
            mHomework = homework;
        }

        public int getScreenshot() {
            return mScreenshot;
        }

        public void setScreenshot(int screenshot) {
            mScreenshot = screenshot;
        }

        public int getWrongQuestion() {
            return mWrongQuestion;
        }

        public void setWrongQuestion(int wrongQuestion) {
            mWrongQuestion = wrongQuestion;
        }

        public int getClazzTarget() {
            return mClazzTarget;
        }

        public void setClazzTarget(int clazzTarget) {
            mClazzTarget = clazzTarget;
        }

        public int getClazzTargetAchievement() {
            return mClazzTargetAchievement;
        }

        public void setClazzTargetAchievement(int clazzTargetAchievement) {
            mClazzTargetAchievement = clazzTargetAchievement;
        }

        public int getMedal(){
            return mMedal;
        }

        public void setMedal(int medal){
            mMedal = medal;
        }
    }
}
