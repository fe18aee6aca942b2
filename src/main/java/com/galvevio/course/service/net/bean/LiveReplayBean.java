/*
 * Describes the JSON response for one class session so that Gson can build a tree of plain beans
 * from it: a data object with per-user flags, banners and the class plan, and under the plan the
 * teacher, lesson, live room, team and lists of in-class events such as votes, tests, screenshots,
 * red packets, games and prompts. Many event kinds extend TestBean, which gives them shared order,
 * sequence label and publish/finish time fields, plus a comparison by publish time so that mixed
 * lists can be sorted on one timeline. ClazzPlanBean also derives values for callers: fallback
 * defaults when nested objects are absent, the real start and stop instants in epoch milliseconds,
 * and an event's offset from the start. Three event beans can convert themselves into chat-side
 * message objects.
 */
package com.galvevio.course.service.net.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galvevio.course.module.chat.message.custom.CoinRedPacketsCreateElem;
import com.galvevio.course.module.chat.message.custom.Game;
import com.galvevio.course.module.chat.message.custom.PraiseStudentElem;
import com.galvevio.course.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Only the "data" key is declared here. Gson either maps other top-level keys through the
 * ResultBean superclass or ignores them.
 */
public class LiveReplayBean extends ResultBean
{

    /**
     * This field stays null when the response has no "data" key, so callers must check it before
     * reaching into the class plan.
     */
    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData()
    {
        return data;
    }

    public void setData(DataBean data)
    {
        this.data = data;
    }

    public static class DataBean
    {
        @SerializedName(value = "clazz_plan")
        private ClazzPlanBean clazzPlan;

        /**
         * Gson leaves a missing boolean at false, so an absent has_watch_all or has_sign_in reads
         * the same as an explicit false.
         */
        @SerializedName(value = "has_watch_all")
        private boolean hasWatchAll;
        @SerializedName(value = "has_sign_in")
        private boolean hasSignIn;
        /**
         * Neither banner has a setter in this class, so both are filled by deserialization and are
         * null when their key is absent.
         */
        @SerializedName(value = "leave_banner")
        private LeaveBanner mLeaveBanner;
        @SerializedName(value = "left_banner")
        private LeftBanner mLeftBanner;
        /**
         * Kept as an int rather than a boolean, so callers compare it against the numeric flag
         * sent by the server. A missing key leaves it at 0.
         */
        @SerializedName(value = "show_im")
        private int showIm;
        /**
         * Matched on the key "cards". It is null, not an empty list, when that key is absent.
         */
        private List<AttendancePrerogativeCardBean> cards;
        private Keyboard keyboard;

        public Keyboard getKeyboard() {
            return keyboard;
        }

        public void setKeyboard(Keyboard keyboard) {
            this.keyboard = keyboard;
        }

        public boolean isHasWatchAll()
        {
            return hasWatchAll;
        }

        public void setHasWatchAll(boolean hasWatchAll)
        {
            this.hasWatchAll = hasWatchAll;
        }

        public boolean isHasSignIn()
        {
            return hasSignIn;
        }

        public void setHasSignIn(boolean hasSignIn)
        {
            this.hasSignIn = hasSignIn;
        }

        public ClazzPlanBean getClazzPlan()
        {
            return clazzPlan;
        }

        public void setClazzPlan(ClazzPlanBean clazzPlan)
        {
            this.clazzPlan = clazzPlan;
        }

        public List<AttendancePrerogativeCardBean> getCards() { return cards; }

        public void setCards(List<AttendancePrerogativeCardBean> cards) { this.cards = cards; }

        public DataBean.LeaveBanner getLeaveBanner()
        {
            return mLeaveBanner;
        }

        public DataBean.LeftBanner getLeftBanner()
        {
            return mLeftBanner;
        }

        public int getShowIm()
        {
            return showIm;
        }

        public void setShowIm(int showIm)
        {
            this.showIm = showIm;
        }

        /**
         * Mixes private fields behind getters with the public zip_url and source_type. Callers can
         * read those two directly or through their getters, and code that writes them directly
         * changes what the getters return.
         */
        public static class LeaveBanner
        {
            @SerializedName(value = "id")
            private int id;
            @SerializedName(value = "type")
            private int type;
            /**
             * The JSON key pic_url lands in backgroundImage, and the two button keys land in
             * fields named as images. Search by the annotation value when tracing server data into
             * this class.
             */
            @SerializedName(value = "pic_url")
            private String backgroundImage;
            @SerializedName(value = "give_up_button")
            private String giveUpButtonImage;
            @SerializedName(value = "check_button")
            private String checkButtonImage;
            @SerializedName(value = "zip_url")
            public String zip_url;
            @SerializedName(value = "source_type")
            public int source_type;
            /**
             * Route data is parsed into RouteJsonBean, so that class's fields decide what can be
             * read from the route object.
             */
            @SerializedName(value = "route")
            private RouteJsonBean route;

            public int getId()
            {
                return id;
            }

            public int getType()
            {
                return type;
            }

            public String getBackgroundImage()
            {
                return backgroundImage;
            }

            public String getGiveUpButtonImage()
            {
                return giveUpButtonImage;
            }

            public String getCheckButtonImage()
            {
                return checkButtonImage;
            }

            public String getZip_url()
            {
                return zip_url;
            }

            public int getSource_type()
            {
                return source_type;
            }

            public RouteJsonBean getRoute() { return route; }
        }

        /**
         * Uses the same pic_url key as LeaveBanner but stores it as bannerImage. The coupon_url
         * key is stored as entranceImage.
         */
        public static class LeftBanner
        {
            @SerializedName(value = "id")
            private int id;
            @SerializedName(value = "pic_url")
            private String bannerImage;
            @SerializedName(value = "coupon_url")
            private String entranceImage;
            @SerializedName(value = "route")
            private RouteJsonBean route;
            /**
             * A JSON array of integers. getSize returns it as received with no length check, so
             * callers must handle a null or short list.
             */
            @SerializedName(value = "size")
            private List<Integer> size;

            public int getId()
            {
                return id;
            }

            public String getBannerImage()
            {
                return bannerImage;
            }

            public String getEntranceImage()
            {
                return entranceImage;
            }

            public RouteJsonBean getRoute() { return route; }

            public List<Integer> getSize() { return size; }
        }

        /**
         * Main record for one class session. It holds the raw server fields, nested beans for
         * people and rooms, and event lists for the timeline, followed by derived getters that
         * combine the live room's times with the plan's own times.
         */
        public static class ClazzPlanBean
        {
            @SerializedName(value = "id")
            private int id;

            @SerializedName(value = "clazz_id")
            private int clazzId;

            /**
             * Reuses the Clazz type from ClazzPlanDetailBean, so any change to that class also
             * changes how the "clazz" object is parsed here.
             */
            @SerializedName(value = "clazz")
            private ClazzPlanDetailBean.DataBean.ClazzPlanBean.Clazz clazz;

            @SerializedName(value = "teacher_id")
            private int teacherId;

            /**
             * Both times are ISO date strings. getRealStartTime and getRealStopTime use them only
             * when the live room does not supply its own time.
             */
            @SerializedName(value = "start_time")
            private String startTime;

            @SerializedName(value = "stop_time")
            private String stopTime;

            @SerializedName(value = "teacher")
            private TeacherBean teacher;

            @SerializedName(value = "lesson")
            private LessonBean lesson;

            /**
             * Null when the key is absent. getRealStartTime, getRealStopTime, getReplayUrl,
             * getChatRoomId and getJoinStudentCount each check for that before reading from it.
             */
            @SerializedName(value = "liveroom")
            private LiveroomBean liveroom;

            @SerializedName(value = "team")
            private TeamBean team;

            /**
             * A boxed Long with no annotation, matched on the key teaching_start_time. It stays
             * null when the key is absent, and unboxing the getter's result then throws a
             * NullPointerException; the same holds for teaching_stop_time.
             */
            private Long teaching_start_time;

            private Long teaching_stop_time;

            public Long getTeaching_start_time()
            {
                return teaching_start_time;
            }

            /**
             * The parameter is a primitive long that gets autoboxed, so this setter cannot reset
             * the field to null.
             */
            public void setTeaching_start_time(long teaching_start_time)
            {
                this.teaching_start_time = teaching_start_time;
            }

            public ClazzTargetBean getClazzTarget()
            {
                return clazzTarget;
            }

            public void setClazzTarget(ClazzTargetBean clazzTarget)
            {
                this.clazzTarget = clazzTarget;
            }

            public Long getTeaching_stop_time()
            {
                return teaching_stop_time;
            }

            public void setTeaching_stop_time(long teaching_stop_time)
            {
                this.teaching_stop_time = teaching_stop_time;
            }

            public List<RestTimeBean> getRest_times()
            {
                return rest_times;
            }

            public void setRest_times(List<RestTimeBean> rest_times)
            {
                this.rest_times = rest_times;
            }

            public ClazzPlanDetailBean.DataBean.ClazzPlanBean.Clazz getClazz()
            {
                return clazz;
            }

            public void setClazz(ClazzPlanDetailBean.DataBean.ClazzPlanBean.Clazz clazz)
            {
                this.clazz = clazz;
            }

            /**
             * Declared after its accessors but an ordinary field all the same. With no annotation,
             * Gson reads it from the key "clazzTarget".
             */
            private ClazzTargetBean clazzTarget;

            /**
             * The votes and votesType4 lists share the VotesBean type, so items in both inherit
             * TestBean's ordering and time fields.
             */
            @SerializedName(value = "votes")
            private List<VotesBean> votes;

            /**
             * The unannotated list fields below are matched on their snake_case Java names, for
             * example multitests, screenshot_times, rest_times, red_packet_list and game_list.
             */
            private List<MultitestsBean> multitests;

            private List<ScreenshotTimesBean> screenshot_times;

            private SpeakingTestBean speaking_test;

            private List<RestTimeBean> rest_times;

            private ConversationTestBean conversation_test;

            @SerializedName(value = "mic_log")
            private List<MicLogBean> micLog;

            @SerializedName(value = "praise_student_log")
            private List<PraiseStudentBean> praiseStudentLog;

            /**
             * The key is literally votesType4. This list is kept separate from votes even though
             * both hold VotesBean items.
             */
            @SerializedName(value = "votesType4")
            private List<VotesBean> votesType4;

            /**
             * A public field filled from the key xuntang_list. It has no accessors, so callers
             * read it directly.
             */
            @SerializedName(value = "xuntang_list")
            public List<PatrolBean> patrolList;

            /**
             * Red packets, games and prompts each extend TestBean and override getSeq with a fixed
             * label. Each also offers a conversion method that builds a chat-side object.
             */
            private List<RedPacketListBean> red_packet_list;

            private List<GameListBean> game_list;

            private List<LivePromptListBean> live_prompt_list;

            /**
             * Public and unannotated, so it reads the key "hasWatchAll". That key is separate from
             * DataBean's has_watch_all, and the two fields are not linked.
             */
            public boolean hasWatchAll;

            /**
             * A plain public-field record. Its times stay as strings and can_join is an int flag;
             * nothing here parses them.
             */
            public static class PatrolBean {
                @SerializedName(value = "id")
                public int id;
                @SerializedName(value = "start_time")
                public String startTime;
                @SerializedName(value = "stop_time")
                public String stopTime;
                @SerializedName(value = "can_join")
                public int canJoin;
            }

            /**
             * Base class for timeline events. It holds the JSON order and sequence label, publish
             * and finish times read under several alternate keys, and three transient fields
             * (size, type, index) that Gson never reads or writes and that code sets through the
             * setters.
             */
            public static class TestBean implements Comparable<TestBean> {
                @SerializedName(value = "order")
                protected int order;

                /**
                 * Gson accepts either seq_str or name on input but writes seq_str on output.
                 * Subclasses that override getSeq ignore whatever value arrived in this field.
                 */
                @SerializedName(value = "seq_str", alternate = {"name"})
                private String seq_str;

                /**
                 * Protected and unannotated, so it is read from the key "node".
                 */
                protected int node;

                @SerializedName(value = "video_forward_time")
                private int videoForwardTime;

                @Expose(serialize = false, deserialize = false)
                private transient int size;

                /**
                 * Because this field is transient and therefore excluded, subclasses such as
                 * VotesBean and GameListBean can declare their own field named type without Gson
                 * rejecting two fields with the same JSON name.
                 */
                @Expose(serialize = false, deserialize = false)
                private transient int type;

                @Expose(serialize = false, deserialize = false)
                private transient int index;

                /**
                 * Different event kinds send their time under different keys, and all of those
                 * keys map to this field. If one object carries more than one of them, Gson keeps
                 * the last one it reads.
                 */
                @SerializedName(value = "publish_time", alternate = {"start_time", "create_time", "screenshot_time"})
                protected String publish_time;

                /**
                 * Filled from finish_time or stop_time. It plays no part in ordering events.
                 */
                @SerializedName(value = "finish_time", alternate = "stop_time")
                protected String finish_time;

                public int getNode() {
                    return node;
                }

                public void setNode(int node) {
                    this.node = node;
                }

                public String getSeq() {
                    return seq_str;
                }

                public void setSeq(String seq_str) {
                    this.seq_str = seq_str;
                }
                public int getVideoForwardTime()
                {
                    return videoForwardTime;
                }

                public void setVideoForwardTime(int videoForwardTime)
                {
                    this.videoForwardTime = videoForwardTime;
                }

                public String getPublish_time() {
                    return publish_time;
                }

                public void setPublish_time(String publish_time) {
                    this.publish_time = publish_time;
                }

                public String getFinish_time() {
                    return finish_time;
                }

                public void setFinish_time(String finish_time) {
                    this.finish_time = finish_time;
                }

                /**
                 * Orders events by publish time so that mixed event lists can be sorted
                 * chronologically. The result is the millisecond difference between the two times:
                 * an event published at 10:00:02 compared with one at 10:00:05 gives -3000, so the
                 * earlier event sorts first.
                 */
                @Override
                public int compareTo(@NonNull TestBean o) {
                    // Both sides are read through getPublish_time, so a subclass that overrides
                    // that getter is compared on the value it returns.
                    Date date_1 = TimeUtil.parseIsoDate(getPublish_time());
                    Date date_2 = TimeUtil.parseIsoDate(o.getPublish_time());
                    // If either time is missing or fails to parse, the two events count as equal.
                    // Such an event then has no fixed place relative to the others when a list is
                    // sorted.
                    if (date_1 == null || date_2 == null) {
                        return 0;
                    }
                    return (int)(date_1.getTime() - date_2.getTime());
                }

                public int getSize() {
                    return size;
                }

                public void setSize(int size) {
                    this.size = size;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public int getIndex() {
                    return index;
                }

                public void setIndex(int index) {
                    this.index = index;
                }
            }

            /**
             * Wraps the speaking test items together with a total count. The total comes from the
             * server and is not checked against the size of the list.
             */
            public static class SpeakingTestBean {
                private List<ListBean> list;
                private int total;

                public int getTotal() {
                    return total;
                }

                public void setTotal(int total) {
                    this.total = total;
                }

                public List<ListBean> getList() {
                    return list;
                }

                public void setList(List<ListBean> list) {
                    this.list = list;
                }

                /**
                 * One speaking item. The JSON id lands in idX, while template and radio_oss_url
                 * are kept as plain strings.
                 */
                public static class ListBean extends TestBean{
                    @SerializedName(value = "id")
                    private int idX;

                    private int clazz_plan_id;

                    private int duration;

                    private String template;

                    private String radio_oss_url;

                    private int show_template;

                    public int getIdX() {
                        return idX;
                    }

                    public void setIdX(int idX) {
                        this.idX = idX;
                    }

                    public int getClazz_plan_id() {
                        return clazz_plan_id;
                    }

                    public void setClazz_plan_id(int clazz_plan_id) {
                        this.clazz_plan_id = clazz_plan_id;
                    }

                    public int getDuration() {
                        return duration;
                    }

                    public void setDuration(int duration) {
                        this.duration = duration;
                    }

                    public String getTemplate() {
                        return template;
                    }

                    public void setTemplate(String template) {
                        this.template = template;
                    }

                    public String getRadio_oss_url() {
                        return radio_oss_url;
                    }

                    public void setRadio_oss_url(String radio_oss_url) {
                        this.radio_oss_url = radio_oss_url;
                    }

                    public int getShow_template() {
                        return show_template;
                    }

                    public void setShow_template(int show_template) {
                        this.show_template = show_template;
                    }

                    /**
                     * These overrides return and set the same inherited fields as TestBean's
                     * accessors, so the values behave the same whether read through this type or
                     * the base type.
                     */
                    @Override
                    public String getPublish_time() {
                        return publish_time;
                    }

                    @Override
                    public void setPublish_time(String publish_time) {
                        this.publish_time = publish_time;
                    }

                    @Override
                    public String getFinish_time() {
                        return finish_time;
                    }

                    @Override
                    public void setFinish_time(String finish_time) {
                        this.finish_time = finish_time;
                    }
                }
            }

            /**
             * Has the same total-plus-list shape as SpeakingTestBean, but each item here also
             * carries a list of roles and a list of sentences.
             */
            public static class ConversationTestBean {

                private int total;
                private List<ListBean> list;

                public int getTotal() {
                    return total;
                }

                public void setTotal(int total) {
                    this.total = total;
                }

                public List<ListBean> getList() {
                    return list;
                }

                public void setList(List<ListBean> list) {
                    this.list = list;
                }

                public static class ListBean extends TestBean{
                    @SerializedName(value = "id")
                    private int idX;

                    /**
                     * The JSON clazz_id lands in clazz_idX. Each item also carries its own
                     * clazz_plan_id.
                     */
                    @SerializedName(value = "clazz_id")
                    private int clazz_idX;

                    private int clazz_plan_id;

                    private int duration;

                    public int getIdX() {
                        return idX;
                    }

                    public void setIdX(int idX) {
                        this.idX = idX;
                    }

                    public int getClazz_idX() {
                        return clazz_idX;
                    }

                    public void setClazz_idX(int clazz_idX) {
                        this.clazz_idX = clazz_idX;
                    }

                    public int getClazz_plan_id() {
                        return clazz_plan_id;
                    }

                    public void setClazz_plan_id(int clazz_plan_id) {
                        this.clazz_plan_id = clazz_plan_id;
                    }

                    public int getDuration() {
                        return duration;
                    }

                    public void setDuration(int duration) {
                        this.duration = duration;
                    }

                    /**
                     * Both lists are matched on their field names and stay null when their keys
                     * are absent.
                     */
                    private List<String> roles;
                    private List<SentencesBean> sentences;

                    @Override
                    public String getPublish_time() {
                        return publish_time;
                    }

                    @Override
                    public void setPublish_time(String publish_time) {
                        this.publish_time = publish_time;
                    }

                    @Override
                    public String getFinish_time() {
                        return finish_time;
                    }

                    @Override
                    public void setFinish_time(String finish_time) {
                        this.finish_time = finish_time;
                    }

                    public List<String> getRoles() {
                        return roles;
                    }

                    public void setRoles(List<String> roles) {
                        this.roles = roles;
                    }

                    public List<SentencesBean> getSentences() {
                        return sentences;
                    }

                    public void setSentences(List<SentencesBean> sentences) {
                        this.sentences = sentences;
                    }

                    /**
                     * Does not extend TestBean, so a sentence has no publish time and cannot be
                     * compared with events.
                     */
                    public static class SentencesBean {
                        @SerializedName(value = "id")
                        private int idX;

                        private int test_id;

                        private String role_name;

                        /**
                         * An int position, separate from TestBean's string sequence label.
                         */
                        private int seq;

                        private String template;

                        private String radio_oss_url;

                        public int getIdX() {
                            return idX;
                        }

                        public void setIdX(int idX) {
                            this.idX = idX;
                        }

                        public String getRole_name() {
                            return role_name;
                        }

                        public void setRole_name(String role_name) {
                            this.role_name = role_name;
                        }

                        public int getSeq() {
                            return seq;
                        }

                        public void setSeq(int seq) {
                            this.seq = seq;
                        }

                        public String getTemplate() {
                            return template;
                        }

                        public void setTemplate(String template) {
                            this.template = template;
                        }

                        public String getRadio_oss_url() {
                            return radio_oss_url;
                        }

                        public void setRadio_oss_url(String radio_oss_url) {
                            this.radio_oss_url = radio_oss_url;
                        }

                        public int getTest_id() {
                            return test_id;
                        }

                        public void setTest_id(int test_id) {
                            this.test_id = test_id;
                        }
                    }
                }
            }

            /**
             * Start and stop are ints rather than date strings, so they cannot go through
             * TimeUtil.parseIsoDate like the other times in this plan.
             */
            public static class RestTimeBean {
                private int start_time;
                private int stop_time;

                public int getStart_time() {
                    return start_time;
                }

                public void setStart_time(int start_time) {
                    this.start_time = start_time;
                }

                public int getStop_time() {
                    return stop_time;
                }

                public void setStop_time(int stop_time) {
                    this.stop_time = stop_time;
                }
            }

            /**
             * Gets its time through TestBean's screenshot_time alternate key, so it sorts together
             * with the other events. It adds only the id of the user who created it.
             */
            public static class ScreenshotTimesBean extends TestBean{
                private int create_user;

                public int getCreate_user() {
                    return create_user;
                }

                public void setCreate_user(int create_user) {
                    this.create_user = create_user;
                }
            }

            /**
             * Not a TestBean, so it cannot be compared with events. Its start_time stays a raw
             * string, and the student entries reuse the chat message type PraiseStudentElem.
             */
            public static class PraiseStudentBean {
                @SerializedName(value = "start_time")
                private String startTime;
                @SerializedName(value = "students")
                private List<PraiseStudentElem> students;
                @SerializedName(value = "vote_id")
                private int voteId;

                public List<PraiseStudentElem> getStudents() {
                    return students;
                }

                public void setStudents(List<PraiseStudentElem> students) {
                    this.students = students;
                }

                public int getVoteId() {
                    return voteId;
                }

                public void setVoteId(int voteId) {
                    this.voteId = voteId;
                }

                public String getStartTime() {
                    return startTime;
                }

                public void setStartTime(String startTime) {
                    this.startTime = startTime;
                }
            }

            /**
             * Its question list reuses MultiVotingBean.Test.QuestionBean, so the question fields
             * follow that class. The JSON id lands in idX.
             */
            public static class MultitestsBean extends TestBean{
                @SerializedName(value = "id")
                private int idX;

                private int duration;

                private List<MultiVotingBean.Test.QuestionBean> question_list;

                public int getIdX() {
                    return idX;
                }

                public void setIdX(int idX) {
                    this.idX = idX;
                }

                public int getDuration() {
                    return duration;
                }

                public void setDuration(int duration) {
                    this.duration = duration;
                }

                public List<MultiVotingBean.Test.QuestionBean> getQuestion_list() {
                    return question_list;
                }

                public void setQuestion_list(List<MultiVotingBean.Test.QuestionBean> question_list) {
                    this.question_list = question_list;
                }
            }

            /**
             * Interface fields are implicitly public static final, so these ints are compile-time
             * constants that callers can use in switch cases. Keep each value distinct if more
             * kinds are added.
             */
            public static interface Type {
                int SingleText = 0;
                int MultiText = 1;
                int ScreenShot = 2;
                int Speaker = 3;
                int Conversation = 4;
            }

            /**
             * Feeds getTeacherName. When the username here is null, that getter returns null
             * rather than its fallback label.
             */
            public static class TeacherBean
            {
                @SerializedName(value = "id")
                private int id;

                @SerializedName(value = "username")
                private String username;

                @SerializedName(value = "avatar_url")
                private String avatarUrl;

                public int getId()
                {
                    return id;
                }

                public void setId(int id)
                {
                    this.id = id;
                }

                public String getUsername()
                {
                    return username;
                }

                public void setUsername(String username)
                {
                    this.username = username;
                }

                public String getAvatarUrl()
                {
                    return avatarUrl;
                }

                public void setAvatarUrl(String avatarUrl)
                {
                    this.avatarUrl = avatarUrl;
                }
            }

            /**
             * Feeds getTitle, which falls back only when the whole lesson object is missing, not
             * when the title alone is missing.
             */
            public static class LessonBean
            {
                @SerializedName(value = "id")
                private int id;

                @SerializedName(value = "title")
                private String title;

                @SerializedName(value = "introduction")
                private String introduction;

                public int getId()
                {
                    return id;
                }

                public void setId(int id)
                {
                    this.id = id;
                }

                public String getTitle()
                {
                    return title;
                }

                public void setTitle(String title)
                {
                    this.title = title;
                }

                public String getIntroduction()
                {
                    return introduction;
                }

                public void setIntroduction(String introduction)
                {
                    this.introduction = introduction;
                }
            }

            /**
             * Its start and stop strings take priority over the plan's own times in
             * getRealStartTime and getRealStopTime. Its chat room id and join count are also
             * exposed through plan-level getters that handle a missing room.
             */
            public static class LiveroomBean
            {
                @SerializedName(value = "id")
                private int id;

                @SerializedName(value = "chatroom_id")
                private String chatroomId;

                @SerializedName(value = "flv_url")
                private String flvUrl;

                @SerializedName(value = "rtmp_url")
                private String rtmpUrl;

                @SerializedName(value = "replay_url")
                private String replayUrl;

                @SerializedName(value = "join_student_count")
                private int joinStudentCount;

                @SerializedName(value = "status")
                private int status;

                /**
                 * An int flag, not a boolean, and a missing key leaves it at 0.
                 */
                @SerializedName(value = "is_shutup")
                private int isShutup;

                @SerializedName(value = "shutup_user")
                private String shutupUser;

                @SerializedName(value = "start_time")
                private String startTime;

                @SerializedName(value = "stop_time")
                private String stopTime;

                public int getId()
                {
                    return id;
                }

                public void setId(int id)
                {
                    this.id = id;
                }

                public String getChatroomId()
                {
                    return chatroomId;
                }

                public void setChatroomId(String chatroomId)
                {
                    this.chatroomId = chatroomId;
                }

                public String getFlvUrl()
                {
                    return flvUrl;
                }

                public void setFlvUrl(String flvUrl)
                {
                    this.flvUrl = flvUrl;
                }

                public String getRtmpUrl()
                {
                    return rtmpUrl;
                }

                public void setRtmpUrl(String rtmpUrl)
                {
                    this.rtmpUrl = rtmpUrl;
                }

                public String getReplayUrl()
                {
                    return replayUrl;
                }

                public void setReplayUrl(String replayUrl)
                {
                    this.replayUrl = replayUrl;
                }

                public int getStatus()
                {
                    return status;
                }

                public void setStatus(int status)
                {
                    this.status = status;
                }

                public int getIsShutup()
                {
                    return isShutup;
                }

                public void setIsShutup(int isShutup)
                {
                    this.isShutup = isShutup;
                }

                public String getShutupUser()
                {
                    return shutupUser;
                }

                public void setShutupUser(String shutupUser)
                {
                    this.shutupUser = shutupUser;
                }

                public String getStartTime()
                {
                    return startTime;
                }

                public void setStartTime(String startTime)
                {
                    this.startTime = startTime;
                }

                public String getStopTime()
                {
                    return stopTime;
                }

                public void setStopTime(String stopTime)
                {
                    this.stopTime = stopTime;
                }

                public int getJoinStudentCount()
                {
                    return joinStudentCount;
                }

                public void setJoinStudentCount(int joinStudentCount)
                {
                    this.joinStudentCount = joinStudentCount;
                }
            }

            /**
             * Source for getTeamName, getTeamId, getStudentUsernames and getTutor, which each
             * return a fallback when this object is absent.
             */
            public static class TeamBean
            {
                @SerializedName(value = "id")
                private int id;

                @SerializedName(value = "name")
                private String name;

                /**
                 * Can still be null when the team exists but this key is missing.
                 * getStudentUsernames passes that null through to its caller.
                 */
                @SerializedName(value = "student_usernames")
                private List<StudentUsernameBean> studentUsernames;
                @SerializedName(value = "tutor")
                private TutorBean tutor;

                public int getId()
                {
                    return id;
                }

                public void setId(int id)
                {
                    this.id = id;
                }

                public String getName()
                {
                    return name;
                }

                public void setName(String name)
                {
                    this.name = name;
                }

                public List<StudentUsernameBean> getStudentUsernames()
                {
                    return studentUsernames;
                }

                public void setStudentUsernames(List<StudentUsernameBean> studentUsernames)
                {
                    this.studentUsernames = studentUsernames;
                }

                public TutorBean getTutor() {
                    return tutor;
                }

                public void setTutor(TutorBean tutor) {
                    this.tutor = tutor;
                }
            }

            /**
             * Unlike the other ids in this file, the tutor id is a String. Gson reads a numeric
             * JSON id into its text form here, so 12 becomes "12".
             */
            public static class TutorBean {
                @SerializedName(value = "id")
                private String id;

                @SerializedName(value = "username")
                private String username;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getUsername() {
                    return username;
                }

                public void setUsername(String username) {
                    this.username = username;
                }
            }

            /**
             * Pairs a numeric student id with a nested object that holds only the username.
             */
            public static class StudentUsernameBean
            {
                @SerializedName(value = "student_id")
                private int studentId;

                @SerializedName(value = "student")
                private StudentBean student;

                public int getStudentId()
                {
                    return studentId;
                }

                public void setStudentId(int studentId)
                {
                    this.studentId = studentId;
                }

                public StudentBean getStudent()
                {
                    return student;
                }

                public void setStudent(StudentBean student)
                {
                    this.student = student;
                }

                public static class StudentBean
                {
                    @SerializedName(value = "username")
                    private String username;

                    public String getUsername()
                    {
                        return username;
                    }

                    public void setUsername(String username)
                    {
                        this.username = username;
                    }
                }
            }

            /**
             * A vote event with its own id, type, options, correct and total counts, and the
             * user's own vote. It sorts by publish time like the other TestBean kinds.
             */
            public static class VotesBean extends TestBean{
                @SerializedName(value = "id")
                private int id;

                /**
                 * Shadows TestBean's transient type. The overridden getType and setType below use
                 * this JSON-backed field instead of the inherited one.
                 */
                @SerializedName(value = "type")
                private int type;

                /**
                 * The answer is kept as a raw string and is not compared with the options here.
                 */
                @SerializedName(value = "answer")
                private String answer;

                @SerializedName(value = "duration")
                private int duration;

                @SerializedName(value = "options")
                private List<OptionsBean> options;

                @SerializedName(value = "correct_num")
                private int correctNumber;

                @SerializedName(value = "total_num")
                private int totalNumber;

                @SerializedName(value = "my_vote")
                private MyVotesBean myVote;

                public MyVotesBean getMyVote() {
                    return myVote;
                }

                public void setMyVote(MyVotesBean myVote) {
                    this.myVote = myVote;
                }

                public int getId()
                {
                    return id;
                }

                public void setId(int id)
                {
                    this.id = id;
                }

                @Override
                public int getType()
                {
                    return type;
                }

                @Override
                public void setType(int type)
                {
                    this.type = type;
                }

                public String getAnswer()
                {
                    return answer;
                }

                public void setAnswer(String answer)
                {
                    this.answer = answer;
                }

                public int getDuration()
                {
                    return duration;
                }

                public void setDuration(int duration)
                {
                    this.duration = duration;
                }

                public List<OptionsBean> getOptions()
                {
                    return options;
                }

                public void setOptions(List<OptionsBean> options)
                {
                    this.options = options;
                }

                public int getCorrectNumber()
                {
                    return correctNumber;
                }

                public void setCorrectNumber(int correctNumber)
                {
                    this.correctNumber = correctNumber;
                }

                public int getTotalNumber()
                {
                    return totalNumber;
                }

                public void setTotalNumber(int totalNumber)
                {
                    this.totalNumber = totalNumber;
                }

                /**
                 * Holds only the id of the user's own vote, as a long. When my_vote is absent, the
                 * whole object is null rather than holding an id of 0.
                 */
                public static class MyVotesBean{
                    private long id;

                    public long getId() {
                        return id;
                    }

                    public void setId(long id) {
                        this.id = id;
                    }
                }
            }

            public List<MicLogBean> getMicLog()
            {
                return micLog;
            }

            public void setMicLog(List<MicLogBean> micLog)
            {
                this.micLog = micLog;
            }

            public List<PraiseStudentBean> getPraiseStudentLog() {
                return praiseStudentLog;
            }

            public void setPraiseStudentLog(List<PraiseStudentBean> praiseStudentLog) {
                this.praiseStudentLog = praiseStudentLog;
            }

            public List<VotesBean> getVotesType4()
            {
                return votesType4;
            }

            public void setVotesType4(List<VotesBean> votesType4)
            {
                this.votesType4 = votesType4;
            }


            public int getId()
            {
                return id;
            }

            public void setId(int id)
            {
                this.id = id;
            }

            public int getClazzId()
            {
                return clazzId;
            }

            public void setClazzId(int clazzId)
            {
                this.clazzId = clazzId;
            }

            public int getTeacherId()
            {
                return teacherId;
            }

            public void setTeacherId(int teacherId)
            {
                this.teacherId = teacherId;
            }

            public String getStartTime()
            {
                return startTime;
            }

            public void setStartTime(String startTime)
            {
                this.startTime = startTime;
            }

            public String getStopTime()
            {
                return stopTime;
            }

            public void setStopTime(String stopTime)
            {
                this.stopTime = stopTime;
            }

            public TeacherBean getTeacher()
            {
                return teacher;
            }

            public void setTeacher(TeacherBean teacher)
            {
                this.teacher = teacher;
            }

            public LessonBean getLesson()
            {
                return lesson;
            }

            public void setLesson(LessonBean lesson)
            {
                this.lesson = lesson;
            }

            public LiveroomBean getLiveroom()
            {
                return liveroom;
            }

            public void setLiveroom(LiveroomBean liveroom)
            {
                this.liveroom = liveroom;
            }

            public TeamBean getTeam()
            {
                return team;
            }

            public void setTeam(TeamBean team)
            {
                this.team = team;
            }

            public List<VotesBean> getVotes()
            {
                return votes;
            }

            public void setVotes(List<VotesBean> votes)
            {
                this.votes = votes;
            }

            public List<MultitestsBean> getMultitests() {
                return multitests;
            }

            public void setMultitests(List<MultitestsBean> multitests) {
                this.multitests = multitests;
            }

            public List<ScreenshotTimesBean> getScreenshot_times() {
                return screenshot_times;
            }

            public void setScreenshot_times(List<ScreenshotTimesBean> screenshot_times) {
                this.screenshot_times = screenshot_times;
            }

            public SpeakingTestBean getSpeaking_test() {
                return speaking_test;
            }

            public void setSpeaking_test(SpeakingTestBean speaking_test) {
                this.speaking_test = speaking_test;
            }

            public ConversationTestBean getConversation_test() {
                return conversation_test;
            }

            public void setConversation_test(ConversationTestBean conversation_test) {
                this.conversation_test = conversation_test;
            }

            /**
             * Returns "" only when the lesson is absent. A lesson that has no title still yields
             * null.
             */
            public String getTitle()
            {
                if (lesson == null)
                {
                    return "";
                }
                return lesson.getTitle();
            }

            /**
             * Same fallback pattern as getTitle: an empty string for a missing team, otherwise the
             * team's name as received, which may be null.
             */
            public String getTeamName()
            {
                if (team == null)
                {
                    return "";
                }
                return team.getName();
            }

            /**
             * Returns an empty string when there is no live room. Otherwise it returns the room's
             * replay_url, which may itself be null.
             */
            public String getReplayUrl()
            {
                if (liveroom == null)
                {
                    return "";
                }
                return liveroom.getReplayUrl();
            }

            /**
             * Takes the live room's start time first and the plan's own start time second, then
             * parses the chosen string to epoch milliseconds. A result of 0 means no usable time
             * was found.
             */
            public long getRealStartTime()
            {
                String timeStr = null;
                // The plan's time is used only when the live room or its start time is missing. A
                // live room time that is present but cannot be parsed is not retried against the
                // plan's time, and the method returns 0.
                if (liveroom == null || liveroom.getStartTime() == null)
                {
                    if (startTime == null)
                    {
                        return 0;
                    }
                    timeStr = startTime;
                } else
                {
                    timeStr = liveroom.getStartTime();
                }
                Date date = TimeUtil.parseIsoDate(timeStr);
                // A parse failure, signalled by a null Date, also returns 0.
                if (date == null)
                {
                    return 0;
                }
                return date.getTime();
            }

            /**
             * Mirrors getRealStartTime using the stop times, with the same order of preference and
             * the same 0 result when nothing parses.
             */
            public long getRealStopTime()
            {
                String timeStr = null;
                if (liveroom == null || liveroom.getStopTime() == null)
                {
                    if (stopTime == null)
                    {
                        return 0;
                    }
                    timeStr = stopTime;
                } else
                {
                    timeStr = liveroom.getStopTime();
                }
                Date date = TimeUtil.parseIsoDate(timeStr);
                if (date == null)
                {
                    return 0;
                }
                return date.getTime();
            }

            /**
             * Length of the session in milliseconds: a start of 10:00:00 and a stop of 10:45:00
             * give 2,700,000. When only the stop parses, the result equals the raw stop instant,
             * and when only the start parses, the result is negative.
             */
            public long getDuration()
            {
                return getRealStopTime() - getRealStartTime();
            }

            // Seconds from the real start of the class to the given time.
            public int getVoteProgress(String voteTime)
            {
                // Depends on getRealStartTime, so the live room's start time takes priority here
                // as well. For example, a vote 90 seconds after that start gives a 90000 ms
                // difference, which becomes 90.
                long serial = getRealStartTime();
                Date date = TimeUtil.parseIsoDate(voteTime);
                if (date == null)
                {
                    // A vote time that cannot be parsed returns 0, the same value as a vote at the
                    // very start.
                    return 0;
                }
                return (int) (date.getTime() - serial) / 1000;
            }

            /**
             * Returns an empty string without a live room, otherwise chatroom_id as received.
             */
            public String getChatRoomId()
            {
                if (liveroom == null)
                {
                    return "";
                }
                return liveroom.getChatroomId();
            }

            /**
             * Returns 0 without a live room, the same value a missing join_student_count gives
             * inside an existing room.
             */
            public int getJoinStudentCount()
            {
                if (liveroom == null)
                {
                    return 0;
                }
                return liveroom.getJoinStudentCount();
            }

            /**
             * Returns a new empty list when there is no team, so adding to it stores nothing in
             * this bean. With a team, it returns the team's own list, which may be null.
             */
            public List<StudentUsernameBean> getStudentUsernames()
            {
                if (team == null)
                {
                    return new ArrayList<LiveReplayBean.DataBean.ClazzPlanBean.StudentUsernameBean>();
                }
                return team.getStudentUsernames();
            }

            /**
             * Returns -1 for a missing team. This is distinct from the 0 that an absent id gives
             * inside an existing team.
             */
            public int getTeamId()
            {
                if (team == null)
                {
                    return -1;
                }
                return team.getId();
            }

            /**
             * Unlike the other team getters, this one returns null when there is no team, so
             * callers must check the result.
             */
            public TutorBean getTutor()
            {
                if(team == null){
                    return null;
                }
                return team.getTutor();
            }

            /**
             * Returns a fixed default label when there is no teacher object. With a teacher
             * present, it returns the username as is, even if that is null.
             */
            public String getTeacherName()
            {
                if (teacher == null)
                {
                    return "老师";
                }
                return teacher.getUsername();
            }

            public List<RedPacketListBean> getRed_packet_list() {
                return red_packet_list;
            }

            public void setRed_packet_list(List<RedPacketListBean> red_packet_list) {
                this.red_packet_list = red_packet_list;
            }

            public List<GameListBean> getGame_list() {
                return game_list;
            }

            public void setGame_list(List<GameListBean> game_list) {
                this.game_list = game_list;
            }

            public List<LivePromptListBean> getLive_prompt_list() { return live_prompt_list; }

            public void setLive_prompt_list(List<LivePromptListBean> live_prompt_list) { this.live_prompt_list = live_prompt_list; }

            /**
             * A prompt event on the timeline. Its id is a double, so integral JSON ids parse fine,
             * but callers that compare ids must allow for the floating type.
             */
            public static class LivePromptListBean extends TestBean {
                @SerializedName(value = "id")
                private double id;

                private String title;

                private String banner_oss_id;

                private String url;

                private String confirm_btn_text;

                private String alert_title;

                /**
                 * An int flag. It is read through isCan_join, which returns the int itself, not a
                 * boolean.
                 */
                private int can_join;

                public double getId() {
                    return id;
                }

                public void setId(double id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getBanner_oss_id() {
                    return banner_oss_id;
                }

                public void setBanner_oss_id(String banner_oss_id) {
                    this.banner_oss_id = banner_oss_id;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getConfirm_btn_text() {
                    return confirm_btn_text;
                }

                public void setConfirm_btn_text(String confirm_btn_text) {
                    this.confirm_btn_text = confirm_btn_text;
                }

                public String getAlert_title() {
                    return alert_title;
                }

                public void setAlert_title(String alert_title) {
                    this.alert_title = alert_title;
                }

                public int isCan_join() {
                    return can_join;
                }

                public void setCan_join(int can_join) {
                    this.can_join = can_join;
                }

                /**
                 * Returns a fixed label, so any seq_str or name value read from JSON is never
                 * exposed for prompts.
                 */
                @Override
                public String getSeq() {
                    return "运营位";
                }

                /**
                 * Reads only the alert title, confirm button text, can_join and url, with url
                 * becoming the icon. title,
                 * banner_oss_id and id are not carried over.
                 */
                public LiveHeartBeatResultBean.DataBean.RouteLinkBean toRouteLinkBean() {
                    LiveHeartBeatResultBean.DataBean.RouteLinkBean routeLinkBean = new LiveHeartBeatResultBean.DataBean.RouteLinkBean();
                    routeLinkBean.setAlert_title(getAlert_title());
                    routeLinkBean.setCan_join(isCan_join());
                    routeLinkBean.setConfirm_btn_text(getConfirm_btn_text());
                    routeLinkBean.setIcon(getUrl());
                    return routeLinkBean;
                }
            }

            /**
             * A red packet event. The two counts arrive as strings and duration as a long;
             * toCoinRedPacketsCreateElem turns the event into a chat element.
             */
            public static class RedPacketListBean extends TestBean {
                @SerializedName(value = "id")
                private int id;

                private String message;

                private String red_packet_num;

                private String coin_num;

                private int can_join;

                private long duration;

                public int getId() {
                    return id;
                }

                /**
                 * Despite its setIdX name, this writes the id field that getId reads.
                 */
                public void setIdX(int id) {
                    this.id = id;
                }

                public int isCan_join() {
                    return can_join;
                }

                public void setCan_join(int can_join) {
                    this.can_join = can_join;
                }

                public String getMessage() {
                    return message;
                }

                public void setMessage(String message) {
                    this.message = message;
                }

                public String getRed_packet_num() {
                    return red_packet_num;
                }

                public void setRed_packet_num(String red_packet_num) {
                    this.red_packet_num = red_packet_num;
                }

                public String getCoin_num() {
                    return coin_num;
                }

                public void setCoin_num(String coin_num) {
                    this.coin_num = coin_num;
                }

                public long getDuration() {
                    return duration;
                }

                public void setDuration(long duration) {
                    this.duration = duration;
                }

                /**
                 * A fixed label replaces any sequence label from JSON, as in the other event kinds
                 * that override getSeq.
                 */
                @Override
                public String getSeq() {
                    return "红包";
                }

                /**
                 * Copies the id, publish time (as create time), message, can_join and duration.
                 * The teacher's avatar and name come from the caller because this bean holds
                 * neither; red_packet_num and coin_num are not copied.
                 */
                public CoinRedPacketsCreateElem toCoinRedPacketsCreateElem(String teacherAvatarUrl, String teacherName) {
                    CoinRedPacketsCreateElem coinRedPacketsCreateElem = new CoinRedPacketsCreateElem();
                    coinRedPacketsCreateElem.setRed_packet_id(getId());
                    // The publish time may have come from any of TestBean's alternate keys, such
                    // as create_time.
                    coinRedPacketsCreateElem.setCreate_time(getPublish_time());
                    coinRedPacketsCreateElem.setMessage(getMessage());
                    coinRedPacketsCreateElem.setCan_join(isCan_join());
                    coinRedPacketsCreateElem.setmTeacherAvatarUrl(teacherAvatarUrl);
                    coinRedPacketsCreateElem.setmTeacherName(teacherName);
                    coinRedPacketsCreateElem.setDuration(getDuration());
                    return coinRedPacketsCreateElem;
                }
            }

            /**
             * A game event whose JSON type is kept in its own field, shadowing TestBean's
             * transient type, so getType here returns the server's value.
             */
            public static class GameListBean extends TestBean
            {
                @SerializedName(value = "id")
                private int idX;

                private int type;

                private String title;

                private int can_join;

                public int getIdX() {
                    return idX;
                }

                public void setIdX(int idX) {
                    this.idX = idX;
                }

                public int isCan_join() {
                    return can_join;
                }

                public void setCan_join(int can_join) {
                    this.can_join = can_join;
                }

                @Override
                public int getType() {
                    return type;
                }

                @Override
                public void setType(int type) {
                    this.type = type;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                @Override
                public String getSeq() {
                    return "游戏";
                }

                /**
                 * Builds a chat-side Game with both status values set to 0 and the id, type, title
                 * and can_join copied from this bean.
                 */
                public Game toGameBean() {
                    Game game = new Game();
                    game.setId(getIdX());
                    game.setType(getType());
                    game.setTitle(getTitle());
                    game.setStatus(0);
                    game.setUserStatus(0);
                    game.setCan_join(isCan_join());
                    return game;
                }
            }
        }
    }
}
