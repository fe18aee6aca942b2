/*
 * Response listing classes: ResultBean is extended with a data object that holds a server time
 * string, a list of today's plans and the list of unfinished classes. Each unfinished-class entry
 * is a flat set of class, teacher and master details read through getters. Entries are Comparable,
 * so a list of them can be sorted with Collections.sort or List.sort by grade value, largest
 * first.
 */
package com.galvevio.course.service.net.bean;

import java.util.List;

public class UnFinishClazzBean extends ResultBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload object. Neither list has an initialiser, so both stay null when the response omits
     * them, and callers must check before iterating.
     */
    public static class DataBean {
        /**
         * Kept as the raw string from the response; nothing here parses it into a time value.
         */
        private String server_time;
        /**
         * The wildcard element type fixes no shape, so elements come back as whatever generic
         * objects the parser builds and must be checked at runtime before use.
         */
        private List<?> today_clazz_plans;
        private List<UnfinishedClazzsBean> unfinished_clazzs;

        public String getServer_time() {
            return server_time;
        }

        public void setServer_time(String server_time) {
            this.server_time = server_time;
        }

        public List<?> getToday_clazz_plans() {
            return today_clazz_plans;
        }

        public void setToday_clazz_plans(List<?> today_clazz_plans) {
            this.today_clazz_plans = today_clazz_plans;
        }

        public List<UnfinishedClazzsBean> getUnfinished_clazzs() {
            return unfinished_clazzs;
        }

        public void setUnfinished_clazzs(List<UnfinishedClazzsBean> unfinished_clazzs) {
            this.unfinished_clazzs = unfinished_clazzs;
        }

        /**
         * One unfinished class. The natural ordering from compareTo looks only at clazz_grade_val,
         * so two entries with equal grade values compare as 0 even when every other field differs.
         */
        public static class UnfinishedClazzsBean implements Comparable<UnfinishedClazzsBean> {

            private int clazz_id;
            private int clazz_type;
            private String clazz_type_name;
            private String clazz_grade;
            /**
             * Initialised to -1 rather than 0, so an entry whose grade value is never set sorts
             * after any entry with a grade value of 0 or more.
             */
            private int clazz_grade_val= -1;
            private int clazz_subject_id;
            private String clazz_subject;
            private String clazz_name;
            /**
             * Both time fields are plain strings, with no parsing or format check here.
             */
            private String clazz_time;
            private String clazz_start_time;
            private String teacher_name;
            private String teacher_avatar_url;
            private int teacher_id;
            /**
             * Typed as Object, so whatever the response holds under this key is kept as the
             * parser's generic value and callers must cast it themselves.
             */
            private Object student_homework_tip;
            private String next_clazz_plan_time;
            private String master_name;
            private String master_avatar_url;

            public int getClazz_id() {
                return clazz_id;
            }

            public void setClazz_id(int clazz_id) {
                this.clazz_id = clazz_id;
            }

            public int getClazz_type() {
                return clazz_type;
            }

            public void setClazz_type(int clazz_type) {
                this.clazz_type = clazz_type;
            }

            public String getClazz_type_name() {
                return clazz_type_name;
            }

            public void setClazz_type_name(String clazz_type_name) {
                this.clazz_type_name = clazz_type_name;
            }

            public String getClazz_grade() {
                return clazz_grade;
            }

            public void setClazz_grade(String clazz_grade) {
                this.clazz_grade = clazz_grade;
            }

            public int getClazz_grade_val() {
                return clazz_grade_val;
            }

            public void setClazz_grade_val(int clazz_grade_val) {
                this.clazz_grade_val = clazz_grade_val;
            }

            public int getClazz_subject_id() {
                return clazz_subject_id;
            }

            public void setClazz_subject_id(int clazz_subject_id) {
                this.clazz_subject_id = clazz_subject_id;
            }

            public String getClazz_subject() {
                return clazz_subject;
            }

            public void setClazz_subject(String clazz_subject) {
                this.clazz_subject = clazz_subject;
            }

            public String getClazz_name() {
                return clazz_name;
            }

            public void setClazz_name(String clazz_name) {
                this.clazz_name = clazz_name;
            }

            public String getClazz_time() {
                return clazz_time;
            }

            public void setClazz_time(String clazz_time) {
                this.clazz_time = clazz_time;
            }

            public String getClazz_start_time() {
                return clazz_start_time;
            }

            public void setClazz_start_time(String clazz_start_time) {
                this.clazz_start_time = clazz_start_time;
            }

            public String getTeacher_name() {
                return teacher_name;
            }

            public void setTeacher_name(String teacher_name) {
                this.teacher_name = teacher_name;
            }

            public String getTeacher_avatar_url() {
                return teacher_avatar_url;
            }

            public void setTeacher_avatar_url(String teacher_avatar_url) {
                this.teacher_avatar_url = teacher_avatar_url;
            }

            public int getTeacher_id() {
                return teacher_id;
            }

            public void setTeacher_id(int teacher_id) {
                this.teacher_id = teacher_id;
            }

            public Object getStudent_homework_tip() {
                return student_homework_tip;
            }

            public void setStudent_homework_tip(Object student_homework_tip) {
                this.student_homework_tip = student_homework_tip;
            }

            public String getNext_clazz_plan_time() {
                return next_clazz_plan_time;
            }

            public void setNext_clazz_plan_time(String next_clazz_plan_time) {
                this.next_clazz_plan_time = next_clazz_plan_time;
            }


            public String getMaster_name() {
                return master_name;
            }

            public void setMaster_name(String master_name) {
                this.master_name = master_name;
            }

            public String getMaster_avatar_url() {
                return master_avatar_url;
            }

            public void setMaster_avatar_url(String master_avatar_url) {
                this.master_avatar_url = master_avatar_url;
            }

            @Override
            public int compareTo(UnfinishedClazzsBean o) {
                // Subtracts this value from the other's, which gives descending order. With this
                // at 3 and o at 5 the result is 2, a positive number, so this sorts after o. Ties
                // return 0, and the result stays exact only while the difference fits in an int,
                // which small grade numbers satisfy.
                return o.getClazz_grade_val()-this.getClazz_grade_val();
            }
        }
    }
}
