package com.galvevio.course.service.net.bean;

import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;

/**
 * An English read-aloud test.
 */
public class ReadAloudDetailResultBean extends ResultBean {

    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName(value = "template")
        private String template;
        @SerializedName(value = "radio_oss_url")
        private String radioOssUrl;
        /**
         * 1 when the question has sample audio.
         */
        @SerializedName(value = "has_radio")
        private int hasRadio;
        /**
         * 1 when the text is shown to the student.
         */
        @SerializedName(value = "show_template")
        private int showTemplate;
        @SerializedName(value = "is_committed")
        private boolean isCommitted;

        /**
         * True when the question has sample audio and its url was sent.
         */
        public boolean hasRealRadio() {
            return hasRadio == 1 && !TextUtils.isEmpty(radioOssUrl);
        }

        public String getTemplate() {
            return template;
        }

        public String getRadioOssUrl() {
            return radioOssUrl;
        }

        public int getHasRadio() {
            return hasRadio;
        }

        public int getShowTemplate() {
            return showTemplate;
        }

        public boolean isCommitted() {
            return isCommitted;
        }
    }
}
