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
    /**
     * Columns the city takes in the picker grid.
     */
    private transient int spanSize = 1;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }
}
