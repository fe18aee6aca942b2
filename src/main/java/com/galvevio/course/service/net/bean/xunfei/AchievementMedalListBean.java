/*
 * Parses the student's medals: data holds a QR code picture URL and a list of categories. Each
 * category is a list row of fixed item type 3 with its name and its MedalListBean entries. Each
 * medal carries a name, an icon, a winning condition, a status and a count.
 */
package com.galvevio.course.service.net.bean.xunfei;

import com.galvevio.course.service.net.bean.BaseMultiItemEntity;
import com.galvevio.course.service.net.bean.ResultBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The student's medals, by category.
 */
public class AchievementMedalListBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The field and its getter keep the snake_case JSON spelling, as the other snake_case keys
         * here do.
         */
        @SerializedName(value = "qrcode_oss_url")
        private String qrcode_oss_url;
        @SerializedName(value = "cate_list")
        private List<CateListBean> cate_list;

        public String getQrcode_oss_url() {
            return qrcode_oss_url;
        }

        public List<CateListBean> getCate_list() {
            return cate_list;
        }

        /**
         * One category of medals, shown as item type 3.
         */
        public static class CateListBean extends BaseMultiItemEntity {

            @SerializedName(value = "cate_name")
            private String cate_name;
            /**
             * Null when medal_list is missing, leaving the category with no medals to show.
             */
            @SerializedName(value = "medal_list")
            private List<MedalListBean> medal_list;

            /**
             * Returns 3 for every category whatever was parsed, so every category row maps to the
             * same view type in a multi-type list.
             */
            @Override
            public int getItemType() {
                return 3;
            }

            public String getCate_name() {
                return cate_name;
            }

            public List<MedalListBean> getMedal_list() {
                return medal_list;
            }

            /**
             * Gson fills all five fields of a medal. status and num stay 0 when absent, so a medal
             * with no status key reads as not won under the rule that 1 means won.
             */
            public static class MedalListBean {

                @SerializedName(value = "name")
                private String name;
                @SerializedName(value = "icon_url")
                private String icon_url;
                /**
                 * How the medal is won.
                 */
                @SerializedName(value = "condition")
                private String condition;
                /**
                 * 1 when won.
                 */
                @SerializedName(value = "status")
                private int status;
                /**
                 * Times won.
                 */
                @SerializedName(value = "num")
                private int num;

                public String getName() {
                    return name;
                }

                public String getIcon_url() {
                    return icon_url;
                }

                public String getCondition() {
                    return condition;
                }

                public int getStatus() {
                    return status;
                }

                public int getNum() {
                    return num;
                }
            }
        }
    }
}
