/*
 * Data holder whose Gson annotations map JSON keys onto two integer ids (xuntang_id and
 * xuntang_log_id), an integer status, a tip text and two image URLs. All of these are exposed
 * through plain getters and setters.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class ReceiveSmallTeacher {

    public int getXuntangId() {
        return xuntangId;
    }

    public void setXuntangId(int xuntangId) {
        this.xuntangId = xuntangId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExcellentExamplePicUrl() {
        return excellentExamplePicUrl;
    }

    public void setExcellentExamplePicUrl(String excellentExamplePicUrl) {
        this.excellentExamplePicUrl = excellentExamplePicUrl;
    }

    public String getLittleTeacherTip() {
        return littleTeacherTip;
    }

    public void setLittleTeacherTip(String littleTeacherTip) {
        this.littleTeacherTip = littleTeacherTip;
    }

    public int getXuntangLogId() {
        return xuntangLogId;
    }

    public void setXuntangLogId(int xuntangLogId) {
        this.xuntangLogId = xuntangLogId;
    }

    public String getCorrectingImage() {
        return correctingImage;
    }

    public void setCorrectingImage(String correctingImage) {
        this.correctingImage = correctingImage;
    }

    /**
     * Each annotation value is the exact JSON key, so a Java field can be renamed without breaking
     * the mapping as long as its annotation stays.
     */
    @SerializedName(value = "xuntang_id")
    private int xuntangId;
    @SerializedName(value = "xuntang_log_id")
    private int xuntangLogId;
    @SerializedName(value = "status")
    private int status;
    /**
     * Here the Java name differs from the key: correctingImage is filled from pic_oss_url and read
     * through getCorrectingImage.
     */
    @SerializedName(value = "pic_oss_url")
    private String correctingImage;
    @SerializedName(value = "excellent_example_pic_url")
    private String excellentExamplePicUrl;
    @SerializedName(value ="little_teacher_tip" )
    private String littleTeacherTip;

}
