/*
 * Parses a list of replies, each pairing a teacher's name, avatar and reply text with the
 * CommentBean of the student comment it answers. Data flows from the reply's data key through
 * DataBean.replies down to each nested comment. Gson fills all of it, and it is exposed only
 * through getters.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Teachers' replies to the student's lesson comments.
 */
public class TeacherReplyBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the replies key is absent, so callers check it before iterating.
         */
        @SerializedName(value = "replies")
        private List<RepliesBean> replies;

        public List<RepliesBean> getReplies() {
            return replies;
        }

        public static class RepliesBean {

            /**
             * The field and its getter keep the snake_case JSON spelling, as student_name does
             * below.
             */
            @SerializedName(value = "teacher_name")
            private String teacher_name;
            @SerializedName(value = "teacher_avatar")
            private String teacher_avatar;
            @SerializedName(value = "content")
            private String content;
            /**
             * The comment replied to.
             */
            @SerializedName(value = "comment")
            private CommentBean comment;

            public String getTeacher_name() {
                return teacher_name;
            }

            public String getTeacher_avatar() {
                return teacher_avatar;
            }

            public String getContent() {
                return content;
            }

            public CommentBean getComment() {
                return comment;
            }

            public static class CommentBean {

                @SerializedName(value = "student_name")
                private String student_name;
                /**
                 * Uses the same content key as the reply itself, but here it holds the student's
                 * comment text.
                 */
                @SerializedName(value = "content")
                private String content;

                public String getStudent_name() {
                    return student_name;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
