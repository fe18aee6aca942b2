/*
 * Holds one game's identity and state as Gson reads them from JSON; the setters let code fill in
 * or update a Game without JSON.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

/**
 * An interactive game, from the game_start/game_stop messages, the heartbeat or a replay.
 */
public class Game {

    @SerializedName(value = "id")
    private int id;

    @SerializedName(value = "type")
    private int type;

    @SerializedName(value = "title")
    private String title;

    /**
     * status and userStatus are raw int codes whose values this class does not define, and absent
     * keys leave them at 0.
     */
    @SerializedName(value = "status")
    private int status;

    @SerializedName(value = "user_status")
    private int userStatus;

    @SerializedName(value = "can_join")
    private int can_join;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * title stays null when its key is absent.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public void setCan_join(int can_join) {
        this.can_join = can_join;
    }
}
