package com.galvevio.course.module.main.screen.groupmember;

/**
 * A group member row: IM user id, nickname and avatar. role is "1" for the owner and "2" for an
 * admin, and stays null for other members.
 */
public class MemberItem {

    private String userId;
    private String nickname;
    private String avatar;
    private String role;

    public MemberItem(String userId, String nickname, String avatar) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
