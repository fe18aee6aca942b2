/*
 * Models the response for one class session: Gson fills Data from the "data" key, and Data pairs a
 * server_time string with the ClazzPlan. The ClazzPlan links the student's homework record, the
 * live room with its stream and replay details, the class and the teacher. All types are plain
 * field holders with no logic. Times and scores stay strings as sent, so callers parse them, while
 * ints default to 0 and objects to null when their keys are absent.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class ClazzPlanDetailResultBean extends ResultBean {

    @SerializedName(value = "data")
    public Data data;

    /**
     * server_time comes as a string in the same format family as the plan times, so comparing it
     * with start_time or stop_time needs both parsed the same way.
     */
    public static class Data {
        @SerializedName(value = "server_time")
        public String server_time;
        @SerializedName(value = "clazz_plan")
        public ClazzPlan clazz_plan;
    }

    /**
     * id, seq and clazz_id are strings here, unlike the int ids in ClazzDetailResultBean, so
     * lookups across the two responses need conversion.
     */
    public static class ClazzPlan {
        @SerializedName(value = "id")
        public String id;
        @SerializedName(value = "seq")
        public String seq;
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "start_time")
        public String start_time;
        @SerializedName(value = "stop_time")
        public String stop_time;
        /**
         * A primitive boolean, so a missing key reads as false.
         */
        @SerializedName(value = "has_comment")
        public boolean has_comment;
        @SerializedName(value = "student_homework")
        public StudentHomework student_homework;
        @SerializedName(value = "liveroom")
        public LiveRoom liveroom;
        @SerializedName(value = "lesson_type")
        public String lesson_type;
        @SerializedName(value = "clazz_id")
        public String clazz_id;
        @SerializedName(value = "clazz")
        public Clazz clazz;
        @SerializedName(value = "teacher")
        public Teacher teacher;
    }

    /**
     * score and spend arrive as text, so a score such as "87.5" must be parsed before any
     * arithmetic. status here tracks the student's submission, separate from Homework.status,
     * which tracks the assignment's own publication state.
     */
    public static class StudentHomework {
        @SerializedName(value = "homework")
        public Homework homework;
        @SerializedName(value = "student_id")
        public long student_id;
        @SerializedName(value = "teacher_id")
        public int teacher_id;
        @SerializedName(value = "begin_time")
        public String begin_time;  // 作答开始时间
        @SerializedName(value = "submit_time")
        public String submit_time; // 最新一次提交时间
        @SerializedName(value = "spend")
        public String spend;       // 答卷花费时间
        @SerializedName(value = "score")
        public String score;       // 成绩精确到1位小数
        @SerializedName(value = "status")
        public int status;         // 状态（0:未提交, 1:提交待批改, 2:已批改）
        @SerializedName(value = "paper_id")
        public String paper_id;    // 答卷id
        @SerializedName(value = "paper_status")
        public int paper_status;

        /**
         * paper_id here names the assigned paper, while StudentHomework.paper_id names the
         * student's answer sheet, so the two ids differ. total_score is text like the student's
         * score.
         */
        public static class Homework {
            @SerializedName(value = "id")
            public String id;
            @SerializedName(value = "clazz_plan_id")
            public int clazz_plan_id;
            @SerializedName(value = "clazz_id")
            public int clazz_id;
            @SerializedName(value = "teacher_id")
            public int teacher_id;
            @SerializedName(value = "title")
            public String title;
            @SerializedName(value = "type")
            public int type;                // 作业类型（0:练习题, 1:测试题）
            @SerializedName(value = "status")
            public int status;              // 状态（0:草稿, 1:已发布, 2:已下线）
            @SerializedName(value = "paper_id")
            public String paper_id;         // 试卷id
            @SerializedName(value = "create_time")
            public String create_time;
            @SerializedName(value = "update_time")
            public String update_time;
            @SerializedName(value = "arrange_time")
            public String arrange_time;     // 作业布置时间
            @SerializedName(value = "start_time")
            public String start_time;       // 作业开始作答的时间
            @SerializedName(value = "expired_time")
            public String expired_time;     // 作业超时时间
            @SerializedName(value = "total_score")
            public String total_score;      // 作业总分
            @SerializedName(value = "enter_status")
            public int enter_status;
            @SerializedName(value = "question_count")
            public int question_count;
            /**
             * submitable is an int flag rather than a boolean and reads 0 when absent.
             */
            @SerializedName(value = "submitable")
            public int submitable;
        }
    }

    /**
     * Carries several stream addresses side by side (rtmp_url, play_url, replay_url, hls_url) plus
     * replay_info; any of them is null when the server leaves it out, so choose among them with
     * null checks.
     */
    public static class LiveRoom {
        @SerializedName(value = "id")
        public int id;
        @SerializedName(value = "channel_id")
        public String channel_id;
        @SerializedName(value = "start_time")
        public String start_time;
        @SerializedName(value = "stop_time")
        public String stop_time;
        @SerializedName(value = "vendor")
        public String vendor;
        @SerializedName(value = "chatroom_id")
        public String chatroom_id;
        @SerializedName(value = "status")
        public int status;
        /**
         * is_shutup is an int code, while shutup_team and shutup_user stay raw strings.
         */
        @SerializedName(value = "is_shutup")
        public int is_shutup;
        @SerializedName(value = "shutup_team")
        public String shutup_team;
        @SerializedName(value = "shutup_user")
        public String shutup_user;
        @SerializedName(value = "join_student_count")
        public int join_student_count;
        @SerializedName(value = "rtmp_url")
        public String rtmp_url;
        @SerializedName(value = "play_url")
        public String play_url;
        @SerializedName(value = "replay_url")
        public String replay_url;
        @SerializedName(value = "hls_url")
        public String hls_url;
        @SerializedName(value = "enter_status")
        public int enter_status;
        @SerializedName(value = "replay_info")
        public ReplayInfo replay_info;

        /**
         * file_size is a long, so sizes above the int limit of 2,147,483,647 bytes still fit;
         * duration stays an int.
         */
        public static class ReplayInfo {
            @SerializedName(value = "file_id")
            public String file_id;
            @SerializedName(value = "file_size")
            public long file_size;
            @SerializedName(value = "duration")
            public int duration;
            @SerializedName(value = "web_video")
            public WebVideo web_video;
            @SerializedName(value = "ori_video")
            public OriVideo ori_video;
            @SerializedName(value = "video_id")
            public String video_id;
        }

        /**
         * Holds only a video_url; OriVideo has its own video_url too, so one replay can expose two
         * URLs.
         */
        public static class WebVideo {
            @SerializedName(value = "video_url")
            public String video_url;
        }

        public static class OriVideo {
            @SerializedName(value = "file_format")
            public String file_format;
            @SerializedName(value = "file_id")
            public String file_id;
            @SerializedName(value = "record_file_id")
            public String record_file_id;
            /**
             * start_time and end_time are longs, unlike the string times elsewhere in this file,
             * so they need no parsing before arithmetic.
             */
            @SerializedName(value = "start_time")
            public long start_time;
            @SerializedName(value = "end_time")
            public long end_time;
            @SerializedName(value = "task_id")
            public String task_id;
            @SerializedName(value = "video_url")
            public String video_url;
            @SerializedName(value = "video_id")
            public String video_id;
            @SerializedName(value = "duration")
            public int duration;
            @SerializedName(value = "file_size")
            public long file_size;
        }
    }

    /**
     * id is a long here, while teacher_id on the homework records is an int, so comparing them
     * widens the int.
     */
    public static class Teacher {
        @SerializedName(value = "id")
        public long id;
        @SerializedName(value = "username")
        public String username;
        @SerializedName(value = "role")
        public int role;
        @SerializedName(value = "sex")
        public String sex;
        @SerializedName(value = "avatar_url")
        public String avatar_url;
    }

    /**
     * Has the same simple name as ClazzDetailResultBean.Clazz but is a different type, so refer to
     * it through its outer class to avoid picking the wrong one. subject_id is a boxed Integer and
     * is null when absent.
     */
    public static class Clazz {
        @SerializedName(value = "name")
        public String name;
        @SerializedName(value = "type")
        public int type;
        @SerializedName(value = "grade")
        public String grade;
        @SerializedName(value = "subject_id")
        public Integer subject_id;
    }
}
