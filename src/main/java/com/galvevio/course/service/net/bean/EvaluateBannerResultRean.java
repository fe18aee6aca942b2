/*
 * Gson model of a comment reply: data holds a total count and a list of comments, each with the
 * author's name, avatar, school, time and text, plus the teacher it is about. Each comment extends
 * BaseMultiItemEntity. The teacher sits in its own nested object, so its fields, including its own
 * avatar_url key, are kept apart from the author's. Every level can be null when the reply omits
 * its key.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Students' comments on teachers, shown in the mall.
 */
public class EvaluateBannerResultRean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * commentCount is text, not a number, so code that wants to compare or add to it must
         * parse it first and handle a null or malformed value.
         */
        @SerializedName(value = "comment_count")
        private String commentCount;
        /**
         * Null when the key is missing, because Gson does not put an empty list in its place, so
         * check for null before iterating.
         */
        @SerializedName(value = "comment_list")
        private List<CommentListBean> commentList;

        public String getCommentCount() {
            return commentCount;
        }

        public List<CommentListBean> getCommentList() {
            return commentList;
        }

        public static class CommentListBean extends BaseMultiItemEntity {

            @SerializedName(value = "username")
            private String username;
            @SerializedName(value = "avatar_url")
            private String avatarUrl;
            @SerializedName(value = "school_name")
            private String schoolName;
            @SerializedName(value = "create_time")
            private String createTime;
            @SerializedName(value = "content")
            private String content;
            @SerializedName(value = "teacher")
            private TeacherBean teacher;

            public String getUsername() {
                return username;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public String getSchoolName() {
                return schoolName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getContent() {
                return content;
            }

            public TeacherBean getTeacher() {
                return teacher;
            }

            public static class TeacherBean {

                /**
                 * uid is parsed as an int and reads 0 when absent, while goodNum stays a string;
                 * the two need different handling when shown or compared.
                 */
                @SerializedName(value = "uid")
                private int uid;
                @SerializedName(value = "real_name")
                private String realName;
                @SerializedName(value = "avatar_url")
                private String avatarUrl;
                /**
                 * Praise count, as text.
                 */
                @SerializedName(value = "good_num")
                private String goodNum;

                public int getUid() {
                    return uid;
                }

                public String getRealName() {
                    return realName;
                }

                public String getAvatarUrl() {
                    return avatarUrl;
                }

                public String getGoodNum() {
                    return goodNum;
                }
            }
        }
    }
}
