/*
 * Gson shape of one page of screenshots. has_next tells whether another page follows, clazz_plan
 * carries the replay entry state, and screenshots holds the items of this page. Each
 * ScreenshotsBean is a BaseMultiItemEntity, so it can sit in a multi-type list. Its item type is
 * transient, so Gson neither reads nor writes it, and it stays 1 unless set in code.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the screenshot notes of a lesson.
 */
public class CheatsDetailResultBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * false when the key is missing, so an absent flag reads as the last page.
         */
        @SerializedName(value = "has_next")
        private boolean has_next;
        @SerializedName(value = "clazz_plan")
        private ClazzPlanBean clazz_plan;
        /**
         * May be null or empty; neither case is handled here.
         */
        @SerializedName(value = "screenshots")
        private List<ScreenshotsBean> screenshots;

        public boolean isHas_next() {
            return has_next;
        }

        public ClazzPlanBean getClazz_plan() {
            return clazz_plan;
        }

        public List<ScreenshotsBean> getScreenshots() {
            return screenshots;
        }

        public static class ClazzPlanBean {

            @SerializedName(value = "liveroom")
            private LiveroomBean liveroom;

            public LiveroomBean getLiveroom() {
                return liveroom;
            }

            public static class LiveroomBean {

                /**
                 * 3 when the replay can be entered.
                 */
                @SerializedName(value = "enter_status")
                private int enter_status;

                /**
                 * Defaults to 0 when absent, which is not 3, so the replay reads as not enterable.
                 */
                public int getEnter_status() {
                    return enter_status;
                }
            }
        }

        /**
         * Items in a multi-type list; the JSON only supplies the fields below.
         */
        public static class ScreenshotsBean extends BaseMultiItemEntity {

            @SerializedName(value = "id")
            private int id;
            /**
             * The full image and its thumbnail are separate URLs, kept as sent.
             */
            @SerializedName(value = "oss_url")
            private String oss_url;
            @SerializedName(value = "thumbnail_oss_url")
            private String thumbnail_oss_url;
            @SerializedName(value = "screenshot_time")
            private String screenshot_time;
            /**
             * Both times stay strings; parsing them is left to callers.
             */
            @SerializedName(value = "clazz_plan_start_time")
            private String clazz_plan_start_time;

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

            public String getClazz_plan_start_time() {
                return clazz_plan_start_time;
            }
        }
    }
}
