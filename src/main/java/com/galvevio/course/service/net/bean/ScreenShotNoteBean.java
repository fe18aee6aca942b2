/*
 * Maps one page of screenshot notes. has_next tells whether another page follows, and screenshots
 * lists each note with its id, full image url, thumbnail url and the time it was taken, all as
 * sent.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the screenshot notes taken in a lesson.
 */
public class ScreenShotNoteBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * False when the key is missing, which reads the same as the last page.
         */
        @SerializedName(value = "has_next")
        private boolean has_next;
        @SerializedName(value = "screenshots")
        private List<ScreenshotsBean> screenshots;

        public boolean isHas_next() {
            return has_next;
        }

        public List<ScreenshotsBean> getScreenshots() {
            return screenshots;
        }

        public static class ScreenshotsBean {

            @SerializedName(value = "id")
            private int id;
            /**
             * Both a full image url and a thumbnail url are sent, and either is null when its key
             * is absent.
             */
            @SerializedName(value = "oss_url")
            private String oss_url;
            @SerializedName(value = "thumbnail_oss_url")
            private String thumbnail_oss_url;
            /**
             * The time is kept as a String, and nothing here parses it.
             */
            @SerializedName(value = "screenshot_time")
            private String screenshot_time;

            public int getId() {
                return id;
            }

            public String getOss_url() {
                return oss_url;
            }

            public String getThumbnail_oss_url() {
                return thumbnail_oss_url;
            }

            public String getScreenshot_time() {
                return screenshot_time;
            }
        }
    }
}
