/*
 * Models a version-check response: the data object holds an android entry, and that entry (Bean)
 * carries the version strings, tip flags, tip texts and download address for the Android client.
 * Each JSON key is bound to a camelCase field through @SerializedName, so Java names can change
 * freely while the keys must match the server. Callers walk getData().getAndroid() and then read
 * Bean's getters, and either step can yield null when the response omits that object.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class APPVersionResultBean extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private Bean android;

        public Bean getAndroid() {
            return android;
        }

        public void setAndroid(Bean android) {
            this.android = android;
        }
    }

    /**
     * Version values are kept as raw strings, and nothing in this class parses or compares them.
     */
    public static class Bean {

        @SerializedName(value = "fir")
        private String fir;
        @SerializedName(value = "farthest_version")
        private String farthestVersion;
        @SerializedName(value = "lastest_version")
        private String lastestVersion;
        @SerializedName(value = "gray_version")
        private String grayVersion;
        /**
         * The three boolean flags default to false when their keys are missing from the response.
         */
        @SerializedName(value = "is_open_tip")
        private boolean isOpenTip;
        @SerializedName(value = "is_strong_update")
        private boolean isStrongUpdate;
        @SerializedName(value = "tip_on_setup")
        private boolean tipOnSetup;
        @SerializedName(value = "tip_content")
        private String tipContent;
        @SerializedName(value = "download_url")
        private String downloadUrl;
        @SerializedName(value = "gray_tips")
        private String grayTips;
        private String grayUrl;

        public String getFir() {
            return fir;
        }

        public void setFir(String fir) {
            this.fir = fir;
        }

        public String getFarthestVersion() {
            return farthestVersion;
        }

        public void setFarthestVersion(String farthestVersion) {
            this.farthestVersion = farthestVersion;
        }

        public String getLastestVersion() {
            return lastestVersion;
        }

        public void setLastestVersion(String lastestVersion) {
            this.lastestVersion = lastestVersion;
        }

        /**
         * Accessor names keep the doubled Is prefix taken from the field names, so callers must
         * use isIsOpenTip and setIsOpenTip, and likewise isIsStrongUpdate and setIsStrongUpdate.
         */
        public boolean isIsOpenTip() {
            return isOpenTip;
        }

        public void setIsOpenTip(boolean isOpenTip) {
            this.isOpenTip = isOpenTip;
        }

        public boolean isIsStrongUpdate() {
            return isStrongUpdate;
        }

        public void setIsStrongUpdate(boolean isStrongUpdate) {
            this.isStrongUpdate = isStrongUpdate;
        }

        public boolean isTipOnSetup() {
            return tipOnSetup;
        }

        public void setTipOnSetup(boolean tipOnSetup) {
            this.tipOnSetup = tipOnSetup;
        }

        public String getTipContent() {
            return tipContent;
        }

        public void setTipContent(String tipContent) {
            this.tipContent = tipContent;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getGrayVersion() {
            return grayVersion;
        }

        public void setGrayVersion(String grayVersion) {
            this.grayVersion = grayVersion;
        }

        public String getGrayTips() {
            return grayTips;
        }

        public void setGrayTips(String grayTips) {
            this.grayTips = grayTips;
        }

        public String getGrayUrl() {
            return grayUrl;
        }

        public void setGrayUrl(String grayUrl) {
            this.grayUrl = grayUrl;
        }
    }
}
