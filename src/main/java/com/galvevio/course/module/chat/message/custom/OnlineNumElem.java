/*
 * Describes an online headcount update for a chatroom: the total count, the one student who
 * entered or left, a per-team breakdown and the live status, each mapped from its JSON key. The
 * two nested static classes hold the per-team entries and the changed user. LIVE_START and
 * LIVE_STOP are the values set aside for live_status, and ACTION_ENTER and ACTION_EXIT match the
 * action strings of ChangeUserBean. Nothing in the class checks either set of values.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 在线人数变化
 */
public class OnlineNumElem {


    /**
     * Candidate values for live_status, read through getLiveStatus. If live_status is never set it
     * stays 0, which matches neither value.
     */
    public final static int LIVE_START = 1;
    public final static int LIVE_STOP = 2;
    /**
     * 系统会话id
     */
    @SerializedName(value = "chatroom_id")
    private String chatroomId;

    /**
     * 总人数
     */
    @SerializedName(value = "total_online_num")
    private int totalOnlineNum;

    /**
     * Compare these with ChangeUserBean.getAction using equals, since the action is a String. A
     * null action matches neither.
     */
    public static final String ACTION_ENTER = "enter";
    public static final String ACTION_EXIT = "exit";

    /**
     * 进出改变的用户
     */
    @SerializedName(value = "change_user")
    private ChangeUserBean changeUser;


    /**
     * 各团队人数
     */
    @SerializedName(value = "detail_online_num")
    private List<DetailOnlineNumBean> detailOnlineNum;

    /**
     * The field keeps its snake_case name, while its accessors use the camel-case names
     * getLiveStatus and setLiveStatus.
     */
    @SerializedName(value = "live_status")
    private int live_status;

    public String getChatroomId() {
        return chatroomId;
    }

    public void setChatroomId(String chatroomId) {
        this.chatroomId = chatroomId;
    }

    public int getTotalOnlineNum() {
        return totalOnlineNum;
    }

    public void setTotalOnlineNum(int totalOnlineNum) {
        this.totalOnlineNum = totalOnlineNum;
    }

    public ChangeUserBean getChangeUser() {
        return changeUser;
    }

    public void setChangeUser(ChangeUserBean changeUser) {
        this.changeUser = changeUser;
    }

    /**
     * Returns the stored list, which may be null. Nothing checks that the per-team counts add up
     * to totalOnlineNum.
     */
    public List<DetailOnlineNumBean> getDetailOnlineNum() {
        return detailOnlineNum;
    }

    public void setDetailOnlineNum(List<DetailOnlineNumBean> detailOnlineNum) {
        this.detailOnlineNum = detailOnlineNum;
    }

    public int getLiveStatus() {
        return live_status;
    }

    public void setLiveStatus(int live_status) {
        this.live_status = live_status;
    }

    /**
     * One team's online count. It is static, so it can be created without an outer OnlineNumElem
     * instance.
     */
    public static class DetailOnlineNumBean {
        /**
         * 团队id
         */
        @SerializedName(value = "team_id")
        private int teamId;

        /**
         * 在线人数
         */
        @SerializedName(value = "online_num")
        private int onlineNum;

        public int getTeamId() {
            return teamId;
        }

        public void setTeamId(int teamId) {
            this.teamId = teamId;
        }

        public int getOnlineNum() {
            return onlineNum;
        }

        public void setOnlineNum(int onlineNum) {
            this.onlineNum = onlineNum;
        }
    }

    /**
     * The single student whose enter or exit produced the update, together with that student's
     * team id.
     */
    public static class ChangeUserBean {
        /**
         * 改变状态的学生id
         */
        @SerializedName(value = "student_id")
        private int studentId;

        /**
         * 改变状态的学生团队id
         */
        @SerializedName(value = "team_id")
        private int teamId;


        /**
         * 状态（enter、exit）
         */
        @SerializedName(value = "action")
        private String action;

        public int getStudentId() {
            return studentId;
        }

        public void setStudentId(int studentId) {
            this.studentId = studentId;
        }

        public int getTeamId() {
            return teamId;
        }

        public void setTeamId(int teamId) {
            this.teamId = teamId;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }
}
