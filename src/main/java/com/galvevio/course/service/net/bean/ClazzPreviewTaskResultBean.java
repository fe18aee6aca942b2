/*
 * The "data" key holds a JSON array that is parsed into a list of Task entries, each with an id,
 * title and int status; data is null if the key is absent.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClazzPreviewTaskResultBean extends ResultBean {

    @SerializedName(value = "data")
    public List<Task> data;

    public static class Task {
        @SerializedName(value = "id")
        public String id;
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "status")
        public int status;
    }
}
