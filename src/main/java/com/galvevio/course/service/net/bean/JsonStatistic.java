/*
 * Gson model of one statistics event with four string fields and a free-form map. It has only
 * getters, so its values come from the JSON it was parsed from.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A statistics event written as JSON by a game or web page.
 */
public class JsonStatistic {

    @SerializedName(value = "category")
    private String category;
    @SerializedName(value = "action")
    private String action;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "value")
    private String value;
    /**
     * Holds any extra values as a map; Gson turns JSON numbers in it into Double and nested
     * objects into maps, so readers must check types before casting.
     */
    @SerializedName(value = "other")
    private Map<String, Object> other;

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public Map<String, Object> getOther() {
        return other;
    }
}
