/*
 * Maps the praise-rank reply of a lesson. data holds the class name, reached through clazz_plan
 * then clazz then name, and four rank lists. Each list has its own row subclass, but all four
 * subclasses add no fields to BaseRankBean. They only let the lists differ by element type, so
 * code that reads seq, student_name, avatar_url and desc works on any of them.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The praise ranks of a lesson.
 */
public class PriseRankResultBean extends ResultBean {

    /**
     * Null when the reply has no data key, even if code is 0.
     */
    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName(value = "clazz_plan")
        private ClazzPlanBean clazz_plan;
        @SerializedName(value = "praise_rank")
        private PraiseRankBean praise_rank;

        public ClazzPlanBean getClazz_plan() {
            return clazz_plan;
        }

        public PraiseRankBean getPraise_rank() {
            return praise_rank;
        }

        /**
         * Only the class name is mapped from the nested clazz_plan and clazz objects, and any
         * other keys inside them are skipped by Gson.
         */
        public static class ClazzPlanBean {

            @SerializedName(value = "clazz")
            private ClazzBean clazz;

            public ClazzBean getClazz() {
                return clazz;
            }

            public static class ClazzBean {

                @SerializedName(value = "name")
                private String name;

                public String getName() {
                    return name;
                }
            }
        }

        public static class PraiseRankBean {

            /**
             * Each list is null, not empty, when its key is missing, so guard before iterating.
             */
            @SerializedName(value = "combo_rank")
            private List<ComboRankBean> combo_rank;
            @SerializedName(value = "xuntang_rank")
            private List<XuntangRankBean> xuntang_rank;
            @SerializedName(value = "mic_rank")
            private List<MicRankBean> mic_rank;
            @SerializedName(value = "present_rank")
            private List<PresentRankBean> present_rank;

            public List<ComboRankBean> getCombo_rank() {
                return combo_rank;
            }

            public List<XuntangRankBean> getXuntang_rank() {
                return xuntang_rank;
            }

            public List<MicRankBean> getMic_rank() {
                return mic_rank;
            }

            public List<PresentRankBean> getPresent_rank() {
                return present_rank;
            }

            /**
             * A row of a rank; desc is the number the rank is about.
             */
            public static class BaseRankBean extends BaseMultiItemEntity {

                /**
                 * Position in the rank as the server sends it. Nothing here sorts the list, so
                 * rows stay in the order they arrive.
                 */
                @SerializedName(value = "seq")
                private int seq;
                @SerializedName(value = "student_name")
                private String student_name;
                @SerializedName(value = "avatar_url")
                private String avatar_url;
                /**
                 * Held as a float, so both a whole count such as 12 and a fraction such as 3.5
                 * fit. How it is rounded for display is up to the caller.
                 */
                @SerializedName(value = "desc")
                private float desc;

                public int getSeq() {
                    return seq;
                }

                public String getStudent_name() {
                    return student_name;
                }

                public String getAvatar_url() {
                    return avatar_url;
                }

                public float getDesc() {
                    return desc;
                }
            }

            /**
             * Rank by correct answers in a row.
             */
            public static class ComboRankBean extends BaseRankBean {
            }

            /**
             * Rank by coins from patrol.
             */
            public static class XuntangRankBean extends BaseRankBean {
            }

            /**
             * Rank by coins from the mic.
             */
            public static class MicRankBean extends BaseRankBean {
            }

            /**
             * Rank by minutes in class.
             */
            public static class PresentRankBean extends BaseRankBean {
            }
        }
    }
}
