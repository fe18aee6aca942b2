/*
 * Reads a boolean "data" flag; an absent or null value reads as false.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class NeedSelectIdentityResultBean extends ResultBean {

    @SerializedName("data")
    private boolean data;

    public boolean getData() {
        return data;
    }

}
