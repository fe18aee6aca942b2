/*
 * Holds the parsed class-detail response: Gson fills Data from the "data" key, and Data groups the
 * class header (Clazz), the per-session Items list with their Tasks, UI visibility flags, and
 * several section blocks (Prepare, Rudiment, Finish_rite, End_clazz_report, Clazz_target). The
 * types carry no logic, and every field is public with no accessors. Primitive int and boolean
 * fields come out as 0 or false when their key is missing from the JSON, so a missing value looks
 * the same as a real zero. The boxed Long count_down_time instead stays null when missing.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Adds only the payload under "data" to what ResultBean carries; data is null when that key is
 * absent.
 */
public class ClazzDetailResultBean extends ResultBean {

    @SerializedName(value = "data")
    public Data data;

    public static class Data {
        @SerializedName(value = "clazz")
        public Clazz clazz;
        @SerializedName(value = "items")
        public java.util.List<Items> items;
        @SerializedName(value = "ui")
        public Ui ui;
        @SerializedName(value = "finish_rite")
        public Finish_rite finish_rite;
        @SerializedName(value = "prepare")
        public Prepare prepare;
        @SerializedName(value = "rudiment")
        public Rudiment rudiment;
        @SerializedName(value = "end_clazz_report")
        public End_clazz_report end_clazz_report;
        @SerializedName(value = "clazz_target")
        public Clazz_target clazz_target;

        public int show_reminder;//是否显示推荐预习反馈
    }

    /**
     * current_value and max_value are plain ints, and the three Grade levels share one shape;
     * stage, type and status are bare int codes.
     */
    public static class Clazz_target {
        @SerializedName(value = "stage")
        public int stage;
        @SerializedName(value = "junior")
        public Grade junior;
        @SerializedName(value = "middle")
        public Grade middle;
        @SerializedName(value = "senior")
        public Grade senior;
        @SerializedName(value = "current_value")
        public int current_value;
        @SerializedName(value = "max_value")
        public int max_value;
        @SerializedName(value = "type")
        public int type;
        @SerializedName(value = "status")
        public int status;

        /**
         * percentage is a float so fractional JSON numbers such as 0.5 parse; an int field would
         * make Gson throw on that value.
         */
        public static class Grade {
            @SerializedName(value = "value")
            public int value;
            @SerializedName(value = "percentage")
            public float percentage;
        }
    }

    /**
     * anchor is an int code; sub_title stays null when the server omits it.
     */
    public static class Finish_rite {
        @SerializedName(value = "anchor")
        public int anchor;
        @SerializedName(value = "sub_title")
        public String sub_title;
    }

    public static class End_clazz_report {
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "sub_title")
        public String sub_title;
        @SerializedName(value = "anchor")
        public int anchor;
        @SerializedName(value = "status")
        public int status;
    }

    /**
     * Shares the anchor and collapse pair with Prepare and Items, so code reading those two flags
     * can handle the three blocks the same way.
     */
    public class Rudiment {
        @SerializedName(value = "id")
        public int id;
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "sub_title")
        public String sub_title;
        //1=正常展示 0=折叠
        @SerializedName(value = "anchor")
        public int anchor;
        //1=按钮下沉  0=正常展示
        @SerializedName(value = "collapse")
        public int collapse;
        @SerializedName(value = "status")
        public int status;
    }

    public static class Prepare {
        //1=正常展示 0=折叠
        @SerializedName(value = "anchor")
        public int anchor;
        //1=按钮下沉  0=正常展示
        @SerializedName(value = "collapse")
        public int collapse;
        /**
         * task_list is null, not empty, when the key is missing, so check for null before
         * iterating.
         */
        @SerializedName(value = "task_list")
        public java.util.List<Task_list> task_list;

        /**
         * The JSON key sub_title lands in the camel-case field subTitle through the annotation,
         * unlike the snake_case field names used elsewhere in this file.
         */
        public class Task_list {
            @SerializedName(value = "status")
            public int status;
            @SerializedName(value = "sub_title")
            public String subTitle;
            @SerializedName(value = "toast")
            public String toast;
            @SerializedName(value = "type")
            public int type;
        }
    }

    /**
     * stop_time is kept as the raw server string, so any comparison or display has to parse it
     * first.
     */
    public static class Clazz {
        @SerializedName(value = "id")
        public int id;
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "sub_title")
        public String sub_title;
        @SerializedName(value = "stop_time")
        public String stop_time;
        @SerializedName(value = "master")
        public Master master;
        @SerializedName(value = "teachers")
        public java.util.List<Teachers> teachers;
        @SerializedName(value = "is_finish")
        public int is_finish;
        /**
         * sku_id and change_clazz carry no annotation, so Gson fills them only from keys spelled
         * like the field names; both read 0 when absent.
         */
        public int sku_id;
        public int change_clazz;
        public static class Master {
            @SerializedName(value = "id")
            public int id;
            @SerializedName(value = "username")
            public String username;
            @SerializedName(value = "avatar_url")
            public String avatar_url;
            @SerializedName(value = "contact_info")
            public Contact_info contact_info;

            public static class Contact_info {
                @SerializedName(value = "wx_name")
                public String wx_name;
                @SerializedName(value = "wx_phone")
                public String wx_phone;
                @SerializedName(value = "wx_qrcode")
                public String wx_qrcode;
                /**
                 * Width and height are ints separate from the wx_qrcode string, and they read 0
                 * when omitted, so a 0 can mean either a missing key or a sent zero.
                 */
                @SerializedName(value = "wx_qrcode_width")
                public int wx_qrcode_width;
                @SerializedName(value = "wx_qrcode_height")
                public int wx_qrcode_height;
            }
        }

        public static class Teachers {
            @SerializedName(value = "id")
            public int id;
            @SerializedName(value = "username")
            public String username;
            @SerializedName(value = "avatar_url")
            public String avatar_url;
        }
    }

    /**
     * Each hide_ flag is a primitive boolean, so a missing key reads as false and leaves the
     * matching section not hidden.
     */
    public static class Ui {
        @SerializedName(value = "hide_data_cheats")
        public boolean hide_data_cheats;
        @SerializedName(value = "hide_coin_rank")
        public boolean hide_coin_rank;
        @SerializedName(value = "hide_learning_report")
        public boolean hide_learning_report;
        @SerializedName(value = "hide_homework")
        public boolean hide_homework;
    }

    /**
     * clazz_plan_id is an int here, while ClazzPlanDetailResultBean keeps the plan id as a String,
     * so matching the two needs a conversion.
     */
    public static class Items {
        @SerializedName(value = "clazz_plan_id")
        public int clazz_plan_id;
        @SerializedName(value = "type")
        public int type;
        //1=正常展示 0=折叠
        @SerializedName(value = "anchor")
        public int anchor;
        //1=按钮下沉  0=正常展示
        @SerializedName(value = "collapse")
        public int collapse;
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "start_time")
        public String start_time;
        @SerializedName(value = "clazz_id")
        public int clazz_id;
        /**
         * tasks_summary is a list of plain strings kept apart from the structured tasks list, and
         * nothing here ties the two lists together by index.
         */
        @SerializedName(value = "tasks_summary")
        public java.util.List<String> tasks_summary;
        @SerializedName(value = "tasks")
        public java.util.List<Tasks> tasks;
        @SerializedName(value = "student_report_status")
        public int student_report_status;//当前这节课的作业批改状态
        @SerializedName(value = "cheats_status")
        public int cheats_status;

        /**
         * id is a String, unlike the int ids on Clazz and Items; play_jump_time also stays a
         * string.
         */
        public static class Tasks {
            @SerializedName(value = "id")
            public String id;
            @SerializedName(value = "title")
            public String title;
            @SerializedName(value = "sub_title")
            public String sub_title;
            @SerializedName(value = "status")
            public int status;
            @SerializedName(value = "type")
            public int type;
            @SerializedName(value = "preview")
            public Preview preview;
            @SerializedName(value = "play_jump_time")
            public String play_jump_time;
        }

        /**
         * count_down_time is a boxed Long that is null when the key is missing, so unboxing it
         * without a null check throws a NullPointerException.
         */
        public static class Preview {
            @SerializedName(value = "paper_id")
            public String paper_id;
            @SerializedName(value = "count_down_time")
            public Long count_down_time;
            @SerializedName(value = "material")
            public MaterialBean material;
        }
    }
}
