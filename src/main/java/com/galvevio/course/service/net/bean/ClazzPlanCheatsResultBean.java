/*
 * Parses the list of a class's lessons, going from data to clazz_plans. Each lesson has an id, a
 * title, a file URL and a screenshot count. The rows extend BaseMultiItemEntity and add only
 * getters. Gson leaves an absent screenshot_num at 0 and an absent URL at null.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The lessons of a class with their screenshot notes.
 */
public class ClazzPlanCheatsResultBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName(value = "clazz_plans")
        private List<ClazzPlansBean> clazz_plans;

        public List<ClazzPlansBean> getClazz_plans() {
            return clazz_plans;
        }

        public static class ClazzPlansBean extends BaseMultiItemEntity {

            @SerializedName(value = "id")
            private int id;
            @SerializedName(value = "title")
            private String title;
            @SerializedName(value = "oss_url")
            private String oss_url;
            /**
             * The number of screenshot notes for the lesson. It is 0 both when there are none and
             * when the key is missing.
             */
            @SerializedName(value = "screenshot_num")
            private int screenshot_num;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getOss_url() {
                return oss_url;
            }

            public int getScreenshot_num() {
                return screenshot_num;
            }
        }
    }
}
