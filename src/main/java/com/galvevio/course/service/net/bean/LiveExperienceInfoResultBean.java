/*
 * Gson model of the experience questions: data holds one single test and a list of multi tests.
 * Both use the same Test type, which pairs a question url with its list of options. Test and
 * Option are nested in the outer class, so both fields share them. Each level is null when its key
 * is missing.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The sample questions of the pre-class experience.
 */
public class LiveExperienceInfoResultBean extends ResultBean {

    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName(value = "single_test")
        private Test singleTest;
        @SerializedName(value = "multi_test")
        private List<Test> multiTest;

        public Test getSingleTest() {
            return singleTest;
        }

        public List<Test> getMultiTest() {
            return multiTest;
        }
    }

    public static class Test {

        @SerializedName(value = "question_url")
        private String questionUrl;
        @SerializedName(value = "options")
        private List<Option> options;

        public String getQuestionUrl() {
            return questionUrl;
        }

        public List<Option> getOptions() {
            return options;
        }
    }

    public static class Option {

        /**
         * An option carries only its key; nothing in this model marks which option is right.
         */
        @SerializedName(value = "key")
        private String key;

        public String getKey() {
            return key;
        }
    }
}
