/*
 * Parses the unfinished lessons of a trial class: data holds clazz_plans, which holds the
 * clazz_plan_not_finished list. Each list element extends BaseMultiItemEntity and carries its id
 * and a TeacherBean with the teacher's name and avatar.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The lessons of a trial class.
 */
public class TrialTalkClazzResultBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Any link in the chain data, clazz_plans, clazz_plan_not_finished is null when its key is
         * missing, so callers check each one before going deeper.
         */
        @SerializedName(value = "clazz_plans")
        private ClazzPlansBean clazz_plans;

        public ClazzPlansBean getClazz_plans() {
            return clazz_plans;
        }

        public static class ClazzPlansBean {

            @SerializedName(value = "clazz_plan_not_finished")
            private List<ClazzPlanNotFinishedBean> clazz_plan_not_finished;

            public List<ClazzPlanNotFinishedBean> getClazz_plan_not_finished() {
                return clazz_plan_not_finished;
            }

            public static class ClazzPlanNotFinishedBean extends BaseMultiItemEntity {

                @SerializedName(value = "id")
                private int id;
                /**
                 * Null when the lesson has no teacher key.
                 */
                @SerializedName(value = "teacher")
                private TeacherBean teacher;

                public int getId() {
                    return id;
                }

                public TeacherBean getTeacher() {
                    return teacher;
                }

                public static class TeacherBean {

                    @SerializedName(value = "username")
                    private String username;
                    /**
                     * The getter keeps the snake_case spelling, giving getAvatar_url.
                     */
                    @SerializedName(value = "avatar_url")
                    private String avatar_url;

                    public String getUsername() {
                        return username;
                    }

                    public String getAvatar_url() {
                        return avatar_url;
                    }
                }
            }
        }
    }
}
