/*
 * Holds one string that Gson fills from the JSON key api_host; it stays null when that key is
 * missing.
 */
package com.galvevio.course.game.bean;

import com.google.gson.annotations.SerializedName;

public class GameApi {

    @SerializedName(value = "api_host")
    private String api_host;

    public String getApi_host() {
        return api_host;
    }

    public void setApi_host(String api_host) {
        this.api_host = api_host;
    }
}
