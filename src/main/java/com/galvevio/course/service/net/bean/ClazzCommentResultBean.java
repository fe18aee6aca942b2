/*
 * Gson shape of the lesson comment page. Data gives the lesson title and times, the student's
 * saved comment if there is one, the config question with its coin award, and the tag definitions
 * for each level. QuestionBean serves both the config and a saved comment, and in each its answers
 * carry a choice field. A saved comment's tags come one level deeper, under TagsOutSide.tag, than
 * the defined ones. Both kinds resolve to TagsBean, which adds nothing to
 * CommentTagLayout.ItemData, so either kind can be handed to CommentTagLayout.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;
import com.zy.course.module.comment.CommentTagLayout;

import java.util.List;

/**
 * The student's comment on a lesson, or what is needed to write one.
 */
public class ClazzCommentResultBean extends ResultBean {

    /**
     * Null when the response has no "data" object.
     */
    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Title and times as sent; the times are not parsed here.
         */
        @SerializedName(value = "clazz_plan")
        private ClazzPlanBean clazz_plan;
        /**
         * Null while the student has not commented.
         */
        @SerializedName(value = "comment")
        private CommentBean comment;
        @SerializedName(value = "config")
        private ConfigBean config;
        /**
         * A list, not a map; callers find an entry by its level.
         */
        @SerializedName(value = "comment_tag_define")
        private List<CommentTagDefineBean> comment_tag_define;

        public ClazzPlanBean getClazz_plan() {
            return clazz_plan;
        }

        public CommentBean getComment() {
            return comment;
        }

        public ConfigBean getConfig() {
            return config;
        }

        public List<CommentTagDefineBean> getComment_tag_define() {
            return comment_tag_define;
        }

        public static class ClazzPlanBean {

            @SerializedName(value = "lesson_title")
            private String lesson_title;
            @SerializedName(value = "start_time")
            private String start_time;
            @SerializedName(value = "stop_time")
            private String stop_time;

            public String getLesson_title() {
                return lesson_title;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getStop_time() {
                return stop_time;
            }
        }

        /**
         * Shared by ConfigBean and CommentBean; the same answer fields appear in both.
         */
        public static class QuestionBean {

            @SerializedName(value = "id")
            private int id;
            @SerializedName(value = "content")
            private String content;
            @SerializedName(value = "answers")
            private List<AnswersBean> answers;

            public int getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public List<AnswersBean> getAnswers() {
                return answers;
            }

            public static class AnswersBean {

                @SerializedName(value = "id")
                private int id;
                @SerializedName(value = "content")
                private String content;
                @SerializedName(value = "icon_url")
                private String icon_url;
                /**
                 * Each answer has a normal and a grey icon URL; which one to show is left to
                 * callers.
                 */
                @SerializedName(value = "grey_icon_url")
                private String grey_icon_url;
                /**
                 * 1 for the chosen answer, -1 when nothing is chosen yet.
                 */
                @SerializedName(value = "choice")
                private int choice;

                public int getId() {
                    return id;
                }

                public String getContent() {
                    return content;
                }

                public String getIcon_url() {
                    return icon_url;
                }

                public String getGrey_icon_url() {
                    return grey_icon_url;
                }

                /**
                 * A missing key reads as 0, which is neither 1 nor -1.
                 */
                public int getChoice() {
                    return choice;
                }
            }
        }

        /**
         * The question to ask and the coin award for commenting.
         */
        public static class ConfigBean {

            @SerializedName(value = "question")
            private QuestionBean question;
            @SerializedName(value = "award")
            private AwardBean award;

            public QuestionBean getQuestion() {
                return question;
            }

            public AwardBean getAward() {
                return award;
            }

            public static class AwardBean {

                /**
                 * Both stay 0 when absent.
                 */
                @SerializedName(value = "coin_num")
                private int coin_num;
                @SerializedName(value = "required_words")
                private int required_words;

                public int getCoin_num() {
                    return coin_num;
                }

                public int getRequired_words() {
                    return required_words;
                }
            }
        }

        /**
         * The tags offered for one rate.
         */
        public static class CommentTagDefineBean {

            /**
             * A missing key reads as 0.
             */
            @SerializedName(value = "level")
            private int level;
            @SerializedName(value = "tags")
            private List<TagsBean> tags;

            public int getLevel() {
                return level;
            }

            public List<TagsBean> getTags() {
                return tags;
            }

            /**
             * A tag; its id and content are read from "id" and "content".
             */
            public static class TagsBean extends CommentTagLayout.ItemData {
            }
        }

        /**
         * The saved comment: its text, rate, its own question with answers, and the chosen tags.
         */
        public static class CommentBean {

            @SerializedName(value = "content")
            private String content;
            /**
             * A missing key reads as 0.
             */
            @SerializedName(value = "rate")
            private int rate;
            @SerializedName(value = "question")
            private QuestionBean question;
            /**
             * Each saved tag is wrapped in an object, as {"tag": {...}}, so callers unwrap it
             * through getTag().
             */
            @SerializedName(value = "tags")
            private List<TagsOutSide> tags;

            public String getContent() {
                return content;
            }

            public int getRate() {
                return rate;
            }

            public QuestionBean getQuestion() {
                return question;
            }

            public List<TagsOutSide> getTags() {
                return tags;
            }

            public static class TagsOutSide {

                /**
                 * Null when an entry has no "tag" key.
                 */
                @SerializedName(value = "tag")
                private CommentTagDefineBean.TagsBean tag;

                public CommentTagDefineBean.TagsBean getTag() {
                    return tag;
                }
            }
        }
    }
}
