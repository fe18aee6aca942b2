/*
 * Carries one answer image's upload key, local file path and uploaded flag through
 * StateCommonWeb's server-upload pipeline.
 */
package com.galvevio.course.module.main.state;

class AnswerOssFileBean {
    public boolean uploaded;
    final StateCommonWeb stateCommonWeb;

    public String key;
    public String filePath;

    public AnswerOssFileBean(StateCommonWeb stateCommonWeb, String key, String filePath) {
        this.stateCommonWeb = stateCommonWeb;
        this.key = key;
        this.filePath = filePath;
    }
}
