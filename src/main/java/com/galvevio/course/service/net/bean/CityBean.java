package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A city in the city picker.
 */
public class CityBean extends BaseMultiItemEntity {

    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
