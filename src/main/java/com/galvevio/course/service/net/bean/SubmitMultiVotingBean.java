/*
 * Response bean for submitting a multi-question vote or quiz. Data holds the student's start and
 * end times, correct rate, status, team submit rank and per-question answers. `isSubmited` latches
 * a local flag once the status reaches the submitted value, and `getTakingTime` derives elapsed
 * time from the ISO start and end strings. Status names the two status codes, and Answer accepts
 * both long and short JSON key names.
 */
package com.galvevio.course.service.net.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvevio.course.utils.TimeUtil;

import java.util.Date;
import java.util.List;

public class SubmitMultiVotingBean extends ResultBean {
    /**
     * Has no SerializedName, so its JSON key comes from the Gson instance's field naming.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        @SerializedName(value = "student_id")
        private int studentId;
        @SerializedName(value = "start_time")
        private String startTime;
        @SerializedName(value = "end_time")
        private String endTime;
        @SerializedName(value = "correct_rate")
        private float correctRate;

        @SerializedName(value = "answer_list")
        private List<Answer> answerList;

        @SerializedName(value = "status")
        private int status;
        @SerializedName(value = "team_submit_rank")
        private int submitRank;

        @SerializedName(value = "miss_error")
        private boolean missError;

        /**
         * Local latch set by `isSubmited`. Once true, it stays true even if `status` later changes
         * back to the doing value.
         */
        private boolean submited;
        /**
         * Cache of the last result of `getTakingTime`, rewritten on every call.
         */
        private String takingTime = "";

        public boolean isMissError() {
            return missError;
        }

        public void setMissError(boolean missError) {
            this.missError = missError;
        }

        public List<Answer> getAnswerList() {
            return answerList;
        }

        public void setAnswerList(List<Answer> answerList) {
            this.answerList = answerList;
        }

        public int getStudentId() {
            return studentId;
        }

        public void setStudentId(int studentId) {
            this.studentId = studentId;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        /**
         * Returns true once `status` has been 2 (Status.submited) at any call. A bean whose status
         * is 1 returns false until that happens.
         */
        public boolean isSubmited() {
            if (status == Status.submited) {
                submited = true;
            }
            return submited;
        }

        /**
         * Elapsed time from `startTime` to `endTime`, or to now while no end time is set. For
         * example, a start of 10:00:00 and an end of 10:02:05 give 125 seconds, which is passed to
         * `formatMinutesAndSeconds`. Any exception, such as `getTime` on a null Date from an
         * unparseable or missing time, makes it return an empty string.
         */
        public String getTakingTime() {
            try {
                Date beginDade = TimeUtil.parseIsoDate(startTime);
                long begin = beginDade.getTime();
                long end;
                if (!TextUtils.isEmpty(endTime)) {
                    end = TimeUtil.parseIsoDate(endTime).getTime();
                } else {
                    end = System.currentTimeMillis();
                }
                // Integer division drops the leftover milliseconds, e.g. 125,900 ms becomes 125
                // seconds.
                long takeSecond = (end - begin) / 1000;
                takingTime = TimeUtil.formatMinutesAndSeconds(takeSecond);
            } catch (Exception e) {
                takingTime = "";
                e.printStackTrace();
            }
            return takingTime;
        }

        public float getCorrectRate() {
            return correctRate;
        }

        public void setCorrectRate(float correctRate) {
            this.correctRate = correctRate;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getSubmitRank() {
            return submitRank;
        }

        public void setSubmitRank(int submitRank) {
            this.submitRank = submitRank;
        }
    }

    /**
     * Values of Data.status: 1 while answering, 2 once submitted.
     */
    private static class Status {
        public static final int doing = 1;
        public static final int submited = 2;
    }

    public static class Answer {
        /**
         * Also accepts the key "id", so either response shape fills this field.
         */
        @SerializedName(value = "multitest_question_id", alternate = {"id"})
        private int multitestQuestionId;
        @SerializedName(value = "answer")
        private String answer;
        @SerializedName(value = "answer_time")
        private String answerTime;
        /**
         * Boxed Integer, so it is null when the server omits the value. It also reads the shorter
         * key "correct".
         */
        @SerializedName(value = "is_correct", alternate = {"correct"})
        protected Integer isCorrect;

        public int getMultitestQuestionId() {
            return multitestQuestionId;
        }

        public void setMultitestQuestionId(int multitestQuestionId) {
            this.multitestQuestionId = multitestQuestionId;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getAnswerTime() {
            return answerTime;
        }

        public void setAnswerTime(String answerTime) {
            this.answerTime = answerTime;
        }

        public Integer getIsCorrect() {
            return isCorrect;
        }

        public void setIsCorrect(Integer isCorrect) {
            this.isCorrect = isCorrect;
        }
    }

}
