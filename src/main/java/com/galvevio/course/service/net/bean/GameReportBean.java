/*
 * Holds one user's entry in a game result, binding each snake_case JSON key to a private field
 * through @SerializedName. It does not extend ResultBean, so it stands alone rather than as a full
 * reply. Gson fills the fields by reflection, leaving absent ints and longs at 0 and absent
 * strings at null.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class GameReportBean {
    @SerializedName(value = "seq")
    private int seq;
    @SerializedName(value = "user_id")
    private int userId;
    @SerializedName(value = "game_id")
    private int gameId;
    @SerializedName(value = "user_name")
    private String userName;
    @SerializedName(value = "real_name")
    private String realName;
    @SerializedName(value = "avatar_oss_id")
    private String avatarOssId;
    @SerializedName(value = "avatar_oss_url")
    private String avatarOssUrl;
    @SerializedName(value = "team_name")
    private String teamName;
    /**
     * rightCount and questionCount are separate counts; a ratio such as 7 of 10 is left to the
     * caller, who must guard against a questionCount of 0.
     */
    @SerializedName(value = "right_count")
    private int rightCount;
    /**
     * Stored as a long with no unit conversion here; the value stays exactly as the server sends
     * it.
     */
    @SerializedName(value = "last_time")
    private long lastTime;
    @SerializedName(value = "question_count")
    private int questionCount;

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatarOssId() {
        return avatarOssId;
    }

    public void setAvatarOssId(String avatarOssId) {
        this.avatarOssId = avatarOssId;
    }

    public String getAvatarOssUrl() {
        return avatarOssUrl;
    }

    public void setAvatarOssUrl(String avatarOssUrl) {
        this.avatarOssUrl = avatarOssUrl;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getRightCount() {
        return rightCount;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

}
