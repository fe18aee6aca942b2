/*
 * Holds a class outline parsed by Gson. It is a list of lessons, each with a sequence number,
 * title, lesson type, time title and a list of steps, and each step holds a list of content lines
 * with a colour flag. Unlike the reply beans, it does not extend ResultBean. It also has a setter
 * for the whole list, so client code can fill or replace it as well as Gson.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The outline of a class: its lessons.
 */
public class ClazzPlanInfoBean {

    @SerializedName(value = "clazz_plans")
    private List<ClazzPlansBean> clazz_plans;

    public List<ClazzPlansBean> getClazz_plans() {
        return clazz_plans;
    }

    /**
     * Stores the given list reference without copying it, so later changes to that list show
     * through this bean.
     */
    public void setClazz_plans(List<ClazzPlansBean> clazz_plans) {
        this.clazz_plans = clazz_plans;
    }

    public static class ClazzPlansBean extends BaseMultiItemEntity {

        @SerializedName(value = "seq")
        private int seq;
        @SerializedName(value = "title")
        private String title;
        /**
         * 3 for an extra lesson.
         */
        @SerializedName(value = "lesson_type")
        private int lesson_type;
        @SerializedName(value = "time_title")
        private String time_title;
        @SerializedName(value = "step")
        private List<StepBean> step;
        /**
         * Marked transient, so Gson skips it. It starts false for every parsed lesson and only
         * holds state set by the client.
         */
        public transient boolean isExpand;

        public int getSeq() {
            return seq;
        }

        public String getTitle() {
            return title;
        }

        public int getLesson_type() {
            return lesson_type;
        }

        public String getTime_title() {
            return time_title;
        }

        public List<StepBean> getStep() {
            return step;
        }

        public static class StepBean {

            @SerializedName(value = "title")
            private String title;
            @SerializedName(value = "time_title_list")
            private List<TimeTitleListBean> time_title_list;

            public String getTitle() {
                return title;
            }

            public List<TimeTitleListBean> getTime_title_list() {
                return time_title_list;
            }

            public static class TimeTitleListBean {

                @SerializedName(value = "content")
                private String content;
                /**
                 * 1 shows the content highlighted.
                 */
                @SerializedName(value = "colour_type")
                private int colour_type;

                public String getContent() {
                    return content;
                }

                /**
                 * Returns the raw flag. A missing key reads as 0, which is not the highlight
                 * value.
                 */
                public int getColour_type() {
                    return colour_type;
                }
            }
        }
    }
}
