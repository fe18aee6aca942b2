/*
 * Plain holder for one voice test sentence, with a test id, sentence id, text and an audio URL,
 * all public fields filled by the constructor.
 */
package com.galvevio.course.service.net.bean;

public class VoiceTestBean {

    public int testId;
    public int sentenceId;
    public String text;
    public String radioOssUrl;

    public VoiceTestBean(int testId, int sentenceId, String text, String radioOssUrl) {
        this.testId = testId;
        this.sentenceId = sentenceId;
        this.text = text;
        this.radioOssUrl = radioOssUrl;
    }
}
