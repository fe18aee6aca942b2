/*
 * Request body for a teacher judging call. A caller sets the log id, corrected flag, picture id
 * and level, and Gson writes each field under the key named in its annotation, which matches the
 * field name.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class TeacherJudgeRequestBean {

    /**
     * Starts at 0, so the key is written as 0 unless setStock_number is called. There is no
     * getter; Gson reads the field itself when serialising.
     */
    @SerializedName("stock_number")
    private int stock_number = 0;
    @SerializedName("xuntang_log_id")
    private int xuntang_log_id;
    @SerializedName("corrected")
    private int corrected;
    @SerializedName("pic_oss_id")
    private String pic_oss_id;
    @SerializedName("correct_level")
    private int correct_level;

    public int getXuntang_log_id() {
        return xuntang_log_id;
    }

    public void setXuntang_log_id(int xuntang_log_id) {
        this.xuntang_log_id = xuntang_log_id;
    }

    public int getCorrected() {
        return corrected;
    }

    public void setCorrected(int corrected) {
        this.corrected = corrected;
    }

    public String getPic_oss_id() {
        return pic_oss_id;
    }

    public void setPic_oss_id(String pic_oss_id) {
        this.pic_oss_id = pic_oss_id;
    }

    public int getCorrect_level() {
        return correct_level;
    }

    public void setCorrect_level(int correct_level) {
        this.correct_level = correct_level;
    }


    public void setStock_number(int stock_number) {
        this.stock_number = stock_number;
    }
}
