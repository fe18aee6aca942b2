/*
 * Tracks the upload of one answer picture. The constructor sets every field except info, and
 * setters change progress, status, image URL and info before the object is serialized for the web
 * page.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Upload state of one answer picture, handed to the web page as JSON.
 */
public class UploadAnswerStatus {

    /**
     * Of all the fields, only questionId has a getter.
     */
    @SerializedName(value = "question_id")
    private String questionId;
    @SerializedName(value = "progress")
    private float progress;
    /**
     * 1 uploading.
     */
    @SerializedName(value = "status")
    private int status;
    @SerializedName(value = "img_url")
    private String imgUrl;
    @SerializedName(value = "info")
    private String info;
    /**
     * redo, time and filePath are set only by the constructor and have no setters.
     */
    @SerializedName(value = "redo")
    private boolean redo;
    @SerializedName(value = "time")
    private long time;
    @SerializedName(value = "file_path")
    private String filePath;

    /**
     * info is not a parameter, so it stays null until setInfo is called.
     */
    public UploadAnswerStatus(String questionId, float progress, int status, String imgUrl, boolean redo, long time, String filePath) {
        this.questionId = questionId;
        this.progress = progress;
        this.status = status;
        this.imgUrl = imgUrl;
        this.redo = redo;
        this.time = time;
        this.filePath = filePath;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
