/*
 * Data holder for a student id, a vote id, the student's and the teacher's choice strings, an
 * integer teacher feedback value and a prior flag. The annotations give the JSON keys. The fields
 * are protected, so subclasses can reach them directly as well as through the accessors.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class ShareIdeaFeedback {

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public boolean isPrior() {
        return prior;
    }

    public void setPrior(boolean prior) {
        this.prior = prior;
    }

    public int getVoteId() {
        return voteId;
    }

    public void setVoteId(int voteId) {
        this.voteId = voteId;
    }

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public String getTeacherhoice() {
        return teacherhoice;
    }

    public void setTeacherhoice(String teacherhoice) {
        this.teacherhoice = teacherhoice;
    }

    public int getTeacherFeedback() {
        return teacherFeedback;
    }

    public void setTeacherFeedback(int teacherFeedback) {
        this.teacherFeedback = teacherFeedback;
    }

    @SerializedName(value = "student_id")
    protected int studentId;
    /**
     * prior has no annotation, so Gson uses the field name prior itself as its JSON key.
     */
    protected boolean prior;
    @SerializedName(value = "vote_id")
    protected int voteId;
    @SerializedName(value = "choice")
    protected String choice;
    @SerializedName(value = "teacher_feedback")
    protected int teacherFeedback;
    /**
     * Filled from the teacher_choice key and reached through getTeacherhoice and setTeacherhoice.
     */
    @SerializedName(value = "teacher_choice")
    protected String teacherhoice;
}
