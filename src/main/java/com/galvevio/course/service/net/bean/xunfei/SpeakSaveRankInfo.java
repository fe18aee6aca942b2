/*
 * Holds one spoken answer's audio path and text together with the question's text and audio. Each
 * value is written and read through plain accessors with no checks, so any value never set stays
 * null.
 */
package com.galvevio.course.service.net.bean.xunfei;

public class SpeakSaveRankInfo{

    private String answerAudio;
    private CharSequence answerText;
    private String questionText;

    /**
     * Named setUserAnswerAudio, but it writes answerAudio, which getAnswerAudio reads back.
     */
    public void setUserAnswerAudio(String audioPath) {
        answerAudio = audioPath;
    }

    public void setAnswerText(CharSequence text) {
        answerText = text;
    }

    public String getAnswerAudio() {
        return answerAudio;
    }

    public CharSequence getAnswerText() {
        return answerText;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    private String questionAudio;

    public String getQuestionAudio() {
        return questionAudio;
    }

    public void setQuestionAudio(String questionAudio) {
        this.questionAudio = questionAudio;
    }
}
