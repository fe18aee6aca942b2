/*
 * Data holder for a praise announcement: a list of PraiseStudentElem entries plus small, big and
 * text icon URLs. Gson annotations map the snake-case JSON keys onto these fields. The nested
 * PraiseType enum pairs four praise kinds with the integer codes 1 to 4.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PraiseStudentsElem {

    /**
     * Sets only the student list; the three icon URLs stay null until their setters are called.
     */
    public PraiseStudentsElem(List<PraiseStudentElem> students) {
        this.students = students;
    }

    /**
     * Each constant carries its code in type, read with getType(), e.g. Improve gives 3.
     */
    public enum PraiseType {
        FirstBlood(1), //一血
        Potential(2), //潜力
        Improve(3), //进步
        Fast(4); //手速
        private int type;

        PraiseType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

    }

    public String getSmallIconUrl() {
        return smallIconUrl;
    }

    public void setSmallIconUrl(String smallIconUrl) {
        this.smallIconUrl = smallIconUrl;
    }

    public String getBigIconUrl() {
        return bigIconUrl;
    }

    public void setBigIconUrl(String bigIconUrl) {
        this.bigIconUrl = bigIconUrl;
    }

    public String getTextIconUrl() {
        return textIconUrl;
    }

    public void setTextIconUrl(String textIconUrl) {
        this.textIconUrl = textIconUrl;
    }

    public List<PraiseStudentElem> getStudents() {
        return students;
    }

    public void setStudents(List<PraiseStudentElem> students) {
        this.students = students;
    }

    /**
     * The annotation values are the JSON keys, so small_icon_url fills smallIconUrl when Gson
     * reads the object.
     */
    @SerializedName(value = "small_icon_url")
    private String smallIconUrl;
    @SerializedName(value = "big_icon_url")
    private String bigIconUrl;
    @SerializedName(value = "text_icon_url")
    private String textIconUrl;
    @SerializedName(value = "students")
    private List<PraiseStudentElem> students;
    private int btn_title;
    private String show_btn;
    private String pic_url;
    private String voice_url;
    private int voice_type;
    private int is_self;
    private int coin_type;
    private int coin_num;
    private String text;
}
