/*
 * Holds a vote id, a student id, a combo count, an is_correct flag, a multitest id and a seq
 * number, each read from the JSON key in its annotation.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class VoteCommute {
    public int getVoteId() {
        return voteId;
    }

    public void setVoteId(int voteId) {
        this.voteId = voteId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }


    public int getCombo() {
        return combo;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    /**
     * The getter is named isIsCorrect after the field isCorrect. The flag is a primitive, so a
     * missing is_correct key reads as false.
     */
    public boolean isIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    public int getMultitestId() {
        return multitestId;
    }

    public void setMultitestId(int multitestId) {
        this.multitestId = multitestId;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * Every field is primitive, so keys missing from the JSON leave 0 or false rather than null.
     */
    @SerializedName(value = "vote_id")
    private int voteId;
    @SerializedName(value = "student_id")
    private int studentId;
    @SerializedName(value = "combo")
    private int combo;
    @SerializedName(value = "is_correct")
    private boolean isCorrect;
    @SerializedName(value = "multitest_id")
    private int multitestId;
    @SerializedName(value = "seq")
    private int seq;
}
