/*
 * Gson-mapped response whose "data" object holds a version string and a list of native-library
 * entries, each with a name, an md5 and a download url. Only the outer bean keeps its field
 * private; the nested beans expose public fields.
 */
package com.galvevio.course.service.net.bean.xunfei;

import com.galvevio.course.service.net.bean.ResultBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The native libraries to download and their md5.
 */
public class ClientSOResultBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName(value = "version")
        public String version;
        /**
         * Gson leaves this null when the JSON has no so_config key, so callers must check it
         * before iterating.
         */
        @SerializedName(value = "so_config")
        public List<SoConfigBean> so_config;
    }

    public static class SoConfigBean {

        @SerializedName(value = "name")
        public String name;
        @SerializedName(value = "md5")
        public String md5;
        @SerializedName(value = "so_url")
        public String so_url;
    }
}
