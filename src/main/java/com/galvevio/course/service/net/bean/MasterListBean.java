/*
 * Gson model whose data is a list rather than an object; each entry holds only a master_id string,
 * and the list is null when the key is absent.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The student's teachers (masters).
 */
public class MasterListBean extends ResultBean {

    @SerializedName(value = "data")
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName(value = "master_id")
        private String master_id;

        public String getMaster_id() {
            return master_id;
        }
    }
}
