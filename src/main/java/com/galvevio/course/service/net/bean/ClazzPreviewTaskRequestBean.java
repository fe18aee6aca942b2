/*
 * Request body naming one preview task, in which Gson writes task_id under that key.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class ClazzPreviewTaskRequestBean {

    @SerializedName(value = "task_id")
    public String task_id;
}
