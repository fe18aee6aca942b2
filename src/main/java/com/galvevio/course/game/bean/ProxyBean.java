/*
 * Filled only by Gson from a game's command JSON; with no setters, cmdName and params stay null
 * when their keys are absent.
 */
package com.galvevio.course.game.bean;

import com.galvevio.course.service.net.bean.JsonStatistic;
import com.google.gson.annotations.SerializedName;

/**
 * A command sent by a game, with its parameters.
 */
public class ProxyBean {

    @SerializedName(value = "cmdName")
    private String cmdName;
    @SerializedName(value = "params")
    private JsonStatistic params;

    public String getCmdName() {
        return cmdName;
    }

    public JsonStatistic getParams() {
        return params;
    }
}
