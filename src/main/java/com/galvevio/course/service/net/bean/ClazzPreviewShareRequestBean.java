/*
 * Request body for sharing a preview, in which Gson writes preparation_id under that key.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class ClazzPreviewShareRequestBean {

    @SerializedName(value = "preparation_id")
    public String preparation_id;
}
