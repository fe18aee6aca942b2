/*
 * A member row that also carries intro text; its constructor sets the role through MemberItem's
 * setter.
 */
package com.galvevio.course.module.main.screen.groupmember;

public class TeacherMemberItem extends MemberItem {

    private String intro;

    public TeacherMemberItem(String userId, String nickname, String avatar, String role, String intro) {
        super(userId, nickname, avatar);
        setRole(role);
        this.setIntro(intro);
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
