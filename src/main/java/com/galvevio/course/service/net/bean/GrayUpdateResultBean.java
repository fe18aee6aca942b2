/*
 * Gson model of an update offer: data holds an upgrade type number and an info object with a
 * version, a tip and a url. InfoBean is nested in the outer class rather than in Data, but it is
 * reached only through Data.getInfo. Both getData and getInfo return null when their key is
 * absent.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A gray (staged) app update offered to this device.
 */
public class GrayUpdateResultBean extends ResultBean {

    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Reads 0 when the key is absent, since Gson leaves the int at its default.
         */
        @SerializedName(value = "upgrade_type")
        private int upgradeType;
        @SerializedName(value = "info")
        private InfoBean info;

        public int getUpgradeType() {
            return upgradeType;
        }

        public InfoBean getInfo() {
            return info;
        }
    }

    public static class InfoBean {

        @SerializedName(value = "version")
        private String version;
        @SerializedName(value = "tip")
        private String tip;
        @SerializedName(value = "url")
        private String url;

        public String getVersion() {
            return version;
        }

        public String getTip() {
            return tip;
        }

        public String getUrl() {
            return url;
        }
    }
}
