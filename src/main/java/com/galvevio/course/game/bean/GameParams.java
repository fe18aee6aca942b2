/*
 * Carries five values that Gson maps to and from JSON under the keys named in each SerializedName.
 * Those keys match the field names, so renaming a field would not change its JSON key. Each getter
 * and setter only reads or writes its own field, with no checks.
 */
package com.galvevio.course.game.bean;

import com.google.gson.annotations.SerializedName;

public class GameParams {

    /**
     * When Gson reads JSON that lacks a key, the matching int stays 0 and accessToken stays null.
     */
    @SerializedName(value = "userId")
    private int userId;

    @SerializedName(value = "accessToken")
    private String accessToken;

    @SerializedName(value = "gameId")
    private int gameId;

    @SerializedName(value = "liveroomId")
    private int liveroomId;

    @SerializedName(value = "clazzPlanId")
    private int clazzPlanId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getLiveroomId() {
        return liveroomId;
    }

    public void setLiveroomId(int liveroomId) {
        this.liveroomId = liveroomId;
    }

    public int getClazzPlanId() {
        return clazzPlanId;
    }

    public void setClazzPlanId(int clazzPlanId) {
        this.clazzPlanId = clazzPlanId;
    }
}
