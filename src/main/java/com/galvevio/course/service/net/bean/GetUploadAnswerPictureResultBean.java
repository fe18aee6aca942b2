/*
 * Gson model of the upload reply: data gives the url of the stored picture and an int id for the
 * upload record. A missing id reads as 0, not null, and a missing data object makes getData return
 * null.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to uploading an answer picture.
 */
public class GetUploadAnswerPictureResultBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName(value = "url")
        private String url;
        @SerializedName(value = "student_upload_answer_id")
        private int studentUploadAnswerId;

        public String getUrl() {
            return url;
        }

        public int getStudentUploadAnswerId() {
            return studentUploadAnswerId;
        }
    }
}
