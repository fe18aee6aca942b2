/*
 * Response that extends ResultBean with a data object carrying two int values, read from the
 * is_new and wrong_question keys.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class WrongQuestionTip  extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Both values are kept as ints rather than booleans, so callers compare them against
         * numbers, and an absent key leaves 0.
         */
        @SerializedName("is_new")
        private int isNew;
        @SerializedName("wrong_question")
        private int wrongQuestion;

        public int getIsNew() {
            return isNew;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }

        public int getWrongQuestion() {
            return wrongQuestion;
        }

        public void setWrongQuestion(int wrongQuestion) {
            this.wrongQuestion = wrongQuestion;
        }
    }
}
