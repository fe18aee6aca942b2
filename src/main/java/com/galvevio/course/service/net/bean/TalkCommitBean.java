/*
 * Collects the result of a conversation test through setters: a type, a TestScoreBean with the
 * test id and time taken, and the per-sentence scores as ReadAloudCommitBean items. There are no
 * getters, so the values leave the object through serialization under the SerializedName keys.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The result of an English conversation test, sent with commitTalk.
 */
public class TalkCommitBean {

    /**
     * 1 live, 2 replay.
     */
    @SerializedName(value = "type")
    private int type;
    @SerializedName(value = "test_score")
    private TestScoreBean testScore;
    @SerializedName(value = "sentence_scores")
    private List<ReadAloudCommitBean> sentenceScores;

    public void setType(int type) {
        this.type = type;
    }

    public void setTestScore(TestScoreBean testScore) {
        this.testScore = testScore;
    }

    public void setSentenceScores(List<ReadAloudCommitBean> sentenceScores) {
        this.sentenceScores = sentenceScores;
    }

    public static class TestScoreBean {

        @SerializedName(value = "test_id")
        private int testId;
        /**
         * Seconds the test took.
         */
        @SerializedName(value = "consumption_time")
        private int consumptionTime;

        public void setTestId(int testId) {
            this.testId = testId;
        }

        /**
         * A test that took 2 minutes 5 seconds is set as 125.
         */
        public void setConsumptionTime(int consumptionTime) {
            this.consumptionTime = consumptionTime;
        }
    }
}
