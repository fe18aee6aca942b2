/*
 * Read-only banner record that holds id and ab_test_id strings; with no setters and no constructor
 * arguments, the values can only be filled in by reflection, as deserialization does.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class BaseBannerBean {
    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "ab_test_id")
    private String abTestId;

    public String getId() {
        return id;
    }

    public String getAbTestId() {
        return abTestId;
    }

}
