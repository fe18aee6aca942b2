/*
 * Result of one read-aloud sentence sent to the server: scores, an audio id, timing, and a compact
 * JSON string of per-word scores. setWordScore keeps three views of the word scores in step: the
 * list, its JSON string, and a highlighted CharSequence built by SpeechEvaluateResultForamtter.
 * Only the JSON string is part of the serialized form. The list, local path and highlighted text
 * are transient, so under Gson's default handling of transient fields they are unset after the
 * bean is parsed, until setWordScore runs again. equals compares sentence ids only.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.utils.SpeechEvaluateResultForamtter;

import java.util.ArrayList;
import java.util.List;

public class ReadAloudCommitBean implements Cloneable{
    @SerializedName(value = "sentence_id")
    private int sentenceId;
    @SerializedName(value = "test_id")
    private int testId;
    @SerializedName(value = "total_score")
    private double totalScore;
    @SerializedName(value = "integrity_score")
    private double integrityScore;
    @SerializedName(value = "fluency_score")
    private double fluencyScore;
    @SerializedName(value = "accuracy_score")
    private double accuracyScore;
    @SerializedName(value = "radio_oss_id")
    private String radioOssId;
    @SerializedName(value = "answer_time")
    private String answerTime;
    @SerializedName(value = "type")
    private int type;
    @SerializedName(value = "consumption_time")
    private int consumptionTime;
    @SerializedName(value = "word_score_json_str")
    private String wordScoreJsonStr;//key是简写

    /**
     * Public and transient, so it can be set directly and stays out of JSON under Gson's defaults;
     * setLocalPath writes the same field.
     */
    public transient String localPath;
    /**
     * Filled only by setWordScore, so a bean read from JSON has wordScoreJsonStr set but a null
     * list here.
     */
    private transient List<WordScore> wordScore;

    public transient CharSequence formatWordScore; //单词分数格式化(会高亮)，本地使用

    public int getSentenceId() {
        return sentenceId;
    }

    public void setSentenceId(int sentenceId) {
        this.sentenceId = sentenceId;
    }

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
    }

    public double getIntegrityScore() {
        return integrityScore;
    }

    public void setIntegrityScore(double integrityScore) {
        this.integrityScore = integrityScore;
    }

    public double getFluencyScore() {
        return fluencyScore;
    }

    public void setFluencyScore(double fluencyScore) {
        this.fluencyScore = fluencyScore;
    }

    public double getAccuracyScore() {
        return accuracyScore;
    }

    public void setAccuracyScore(double accuracyScore) {
        this.accuracyScore = accuracyScore;
    }

    public String getRadioOssId() {
        return radioOssId;
    }

    public void setRadioOssId(String radioOssId) {
        this.radioOssId = radioOssId;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getConsumptionTime() {
        return consumptionTime;
    }

    public void setConsumptionTime(int consumptionTime) {
        this.consumptionTime = consumptionTime;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public List<WordScore> getWordScore() {
        return wordScore;
    }

    /**
     * Shortcut to the four-argument form with a fixed pair of colours; callers that need other
     * colours use that form directly.
     */
    public void setWordScore(String originInfo, List<WordScore> wordScore) {
        setWordScore(originInfo, wordScore, "#FF9E15", "#00AC6F");
    }

    /**
     * All three views come from the same list. The list is kept by reference and serialized with a
     * TypeToken, so each element becomes an object keyed w and s; for example, one element for
     * word "cat" with score 80 gives a one-element array holding w "cat" and s 80. The formatter
     * then turns originInfo and the list into highlighted text. Calling setWordScoreJsonStr alone
     * afterwards leaves the list and the text unchanged.
     */
    public void setWordScore(String originInfo, List<WordScore> wordScore, String higLightColor, String lowLightColor) {
        this.wordScore = wordScore;

        setWordScoreJsonStr(CustomGson.getInstance().getGson().toJson(wordScore, new TypeToken<List<WordScore>>() {
        }.getType()));
        formatWordScore = SpeechEvaluateResultForamtter.buildHighlightedText(originInfo, wordScore, higLightColor, lowLightColor);
    }

    public String getWordScoreJsonStr() {
        return wordScoreJsonStr;
    }

    public void setWordScoreJsonStr(String wordScoreJsonStr) {
        this.wordScoreJsonStr = wordScoreJsonStr;
    }

    /**
     * Two beans are equal when their sentence ids match, whatever their scores, paths or test ids.
     * For example, two attempts at sentence 12 are equal, so list lookups such as contains or
     * remove treat them as the same item. An object that is not a ReadAloudCommitBean falls back
     * to Object identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ReadAloudCommitBean) {
            return this.getSentenceId() == ((ReadAloudCommitBean) obj).getSentenceId();
        }
        return super.equals(obj);
    }

    /**
     * Returns null instead of throwing if copying fails, so callers must check the result.
     */
    @Override
    public Object clone() {
        try {
            // Object.clone copies every field value into the new bean, primitives and references
            // alike, transient fields included.
            ReadAloudCommitBean cloneBean = (ReadAloudCommitBean) super.clone();
            if(wordScore != null) {
                List<WordScore> cloneWordScore = new ArrayList<>(wordScore.size());
                for (WordScore score : wordScore) {
                    cloneWordScore.add((WordScore) score.clone());
                }
                cloneBean.setWordScoreJsonStr(wordScoreJsonStr);
                cloneBean.formatWordScore = formatWordScore;
            }
            return cloneBean;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Gson uses the no-argument constructor; the two-argument one takes score before word.
     */
    public static class WordScore implements Cloneable {

        @SerializedName(value = "w")
        private String word;

        @SerializedName(value = "s")
        private double score;

        public WordScore(){}

        public WordScore(double score, String word) {
            this.score = score;
            this.word = word;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        /**
         * A field-by-field copy is enough here because the fields are a double and an immutable
         * String; returns null if cloning throws.
         */
        @Override
        public Object clone() {
            try {
                WordScore cloneBean = (WordScore) super.clone();
                return cloneBean;
            } catch (Exception e) {
            }
            return null;
        }
    }
}
