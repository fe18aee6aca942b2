/*
 * Wraps a parsed reply whose "data" key is read into a StudentUploadAnswerDetail, alongside
 * whatever ResultBean supplies.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class GetStudentUploadAnswerDetailResultBean extends ResultBean {

    @SerializedName(value = "data")
    private StudentUploadAnswerDetail data;

    public void setData(StudentUploadAnswerDetail data) {
        this.data = data;
    }

    public StudentUploadAnswerDetail getData() {
        return data;
    }
}
