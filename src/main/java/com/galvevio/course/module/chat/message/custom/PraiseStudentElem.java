/*
 * Plain data holder for one praised student: student id and name, coin and praise counts, praise
 * id, avatar URL and tag URL, all reached through getters and setters.
 */
package com.galvevio.course.module.chat.message.custom;

public class PraiseStudentElem {

    /**
     * Leaves every field at its default, null for strings and 0 for numbers, until the setters are
     * called.
     */
    public PraiseStudentElem() {
    }

    /**
     * Fills only the name, tag URL and avatar URL; the id, coin count, praise count and praise id
     * keep their default of 0.
     */
    public PraiseStudentElem(String studentName, String url, String avatarUrl) {
        student_name = studentName;
        tag_url = url;
        avatar_url = avatarUrl;
    }

    public int getStudent_id() {
        return student_id;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public int getCoin_num() {
        return coin_num;
    }

    public void setCoin_num(int coin_num) {
        this.coin_num = coin_num;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getPraise_id() {
        return praise_id;
    }

    public void setPraise_id(int praise_id) {
        this.praise_id = praise_id;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    private int student_id;
    private String student_name;
    private int coin_num;
    private String avatar_url;
    private int praise_num;
    private int praise_id;
    private String tag_url;

}
