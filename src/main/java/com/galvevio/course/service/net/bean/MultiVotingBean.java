/*
 * Gson model of a quiz reply: data holds the quiz (id, seconds left, question list) and, once the
 * student has answered, the stored submission in the SubmitMultiVotingBean.Data form. Each
 * QuestionBean mixes fields parsed from the server with public fields the screen changes while the
 * student answers, so one object carries both the question and its local answer. Because
 * getItemType returns the question type, a list adapter shows choice and fill-in questions with
 * different views.
 */
package com.galvevio.course.service.net.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A multi-question quiz ("multitest") and the student's submission so far.
 */
public class MultiVotingBean extends ResultBean {

    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName(value = "multitest")
        private Test multitest;
        /**
         * Null while the student has not answered yet.
         */
        @SerializedName(value = "student_multitest")
        private SubmitMultiVotingBean.Data studentMultitest;

        public Test getMultitest() {
            return multitest;
        }

        public SubmitMultiVotingBean.Data getStudentMultitest() {
            return studentMultitest;
        }
    }

    public static class Test {
        @SerializedName(value = "id")
        private int id;
        /**
         * Seconds left to answer.
         */
        @SerializedName(value = "remain")
        private int remain;
        @SerializedName(value = "question_list")
        private List<QuestionBean> questionList;

        public int getId() {
            return id;
        }

        /**
         * Returns the value parsed from the reply, which does not count down on its own, so a
         * timer must start from it and keep its own time.
         */
        public int getRemain() {
            return remain;
        }

        public List<QuestionBean> getQuestionList() {
            return questionList;
        }

        /**
         * One question. type (and so the item type) is 1 for a choice, 2 for a fill-in.
         * selectedOption and isAnswered hold the student's local state.
         */
        public static class QuestionBean implements MultiItemEntity {
            @SerializedName(value = "id")
            private int id;
            @SerializedName(value = "multitest_id")
            private int multitestId;
            @SerializedName(value = "type")
            private int type;
            @SerializedName(value = "order")
            private int order;
            @SerializedName(value = "pic_url")
            private String pic_url;
            @SerializedName(value = "answer")
            private String answer;
            /**
             * 1 when the student's answer is right.
             */
            @SerializedName(value = "correct")
            private int correct;
            /**
             * 1 when the answer was changed to right by the teacher.
             */
            @SerializedName(value = "commute")
            private int commute;
            /**
             * Public, so code reads it directly; it is null when the reply omits the key.
             */
            @SerializedName(value = "options")
            public List<String> options;

            public String selectedOption;

            public boolean isAnswered;

            /**
             * Set to 1 once the student's local answer matches the right answer.
             */
            public int isCorrect;

            /**
             * Returns type, so a call to setType also changes which view the adapter picks for
             * this question.
             */
            @Override
            public int getItemType() {
                return type;
            }

            public int getId() {
                return id;
            }

            public int getMultitestId() {
                return multitestId;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getOrder() {
                return order;
            }

            public String getPic_url() {
                return pic_url;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            /**
             * correct comes from the reply and isCorrect is the local field; nothing here keeps
             * the two in step.
             */
            public int getCorrect() {
                return correct;
            }

            public void setCorrect(int correct) {
                this.correct = correct;
            }

            public int getCommute() {
                return commute;
            }

            public void setCommute(int commute) {
                this.commute = commute;
            }
        }
    }
}
