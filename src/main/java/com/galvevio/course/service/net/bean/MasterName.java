/*
 * Gson model whose data holds one name string; getData returns null when the reply has no data
 * object, so check it before calling getName.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The name of the class master (tutor).
 */
public class MasterName extends ResultBean {

    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName(value = "name")
        private String name;

        public String getName() {
            return name;
        }
    }
}
