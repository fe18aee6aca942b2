/*
 * Adds only the student swapped into position, keyed change_student, to the connect id and
 * timestamp inherited from MicBaseBean.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class MicTeamInfoBean extends MicBaseBean {

    @SerializedName(value = "change_student")
    private MicSpeakerBean changeStudent;

    public MicSpeakerBean getChangeStudent() {
        return changeStudent;
    }

    public void setChangeStudent(MicSpeakerBean changeStudent) {
        this.changeStudent = changeStudent;
    }

}
