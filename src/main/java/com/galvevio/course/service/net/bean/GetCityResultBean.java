/*
 * Gson model of the city lists: data holds the full list and a separate hot list, both of
 * CityBean, and either one is null when its key is absent from the reply.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The cities for the school picker.
 */
public class GetCityResultBean extends ResultBean {

    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName(value = "citys")
        private List<CityBean> citys;
        @SerializedName(value = "hot_citys")
        private List<CityBean> hotCitys;

        public List<CityBean> getCitys() {
            return citys;
        }

        public List<CityBean> getHotCitys() {
            return hotCitys;
        }
    }
}
