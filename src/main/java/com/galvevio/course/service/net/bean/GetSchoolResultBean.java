/*
 * Gson model of a reply whose data holds a list of SchoolBean; getData or getSchools returns null
 * when the reply omits that level.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The schools of a city.
 */
public class GetSchoolResultBean extends ResultBean {

    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName(value = "schools")
        private List<SchoolBean> schools;

        public List<SchoolBean> getSchools() {
            return schools;
        }
    }
}
