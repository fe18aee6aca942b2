/*
 * Holds the Gson-parsed result of a heartbeat-style response. ResultBean supplies the shared
 * top-level fields, and data carries one snapshot of many independent room states, each a nested
 * object or a plain number. Gson fills fields by reflection, matching keys through @SerializedName
 * or, where there is none, through its field naming policy (the field name under the default). Any
 * state missing from a given response stays null for objects and 0 or false for primitives, so
 * callers must check each part before use. The nested classes only shape the JSON and hold no
 * logic.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;
import com.galvevio.course.module.chat.message.custom.BeginElem;
import com.galvevio.course.module.chat.message.custom.CoinRedPacketsCreateElem;
import com.galvevio.course.module.chat.message.custom.Game;
import com.galvevio.course.module.chat.message.custom.MicClazzInfoBean;
import com.galvevio.course.module.chat.message.custom.OnlineNumElem;
import com.galvevio.course.module.chat.message.custom.ShareIdeaData;
import com.galvevio.course.module.chat.message.custom.ShareIdeaFeedback;
import com.galvevio.course.module.chat.message.custom.SpeechTest;

import java.util.List;
import java.util.Map;

public class LiveHeartBeatResultBean extends ResultBean{
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Null when the response JSON has no data object, so getData() must be checked before any of
     * its parts are read.
     */
    private DataBean data;

    /**
     * Every key is optional. Absent objects stay null and absent numbers stay 0, so a snapshot
     * that sets only timestamp and v still parses without error.
     */
    public static class DataBean{
        /**
         * timestamp : long
         * v : long
         * vote :
         * red_packet :
         * xuntang :
         */

        private long timestamp;
        /**
         * Read from the short JSON key v. The long type keeps values past the int range.
         */
        @SerializedName(value = "v")
        private long version;
        private VoteBean vote;
        /**
         * Filled from clazz_target. It has a getter but no setter, so only parsing writes it.
         */
        @SerializedName(value = "clazz_target")
        private BeginElem clazzBegin;
        private Xuntang xuntang;
        /**
         * The field name equals the JSON key red_packet, which is why the field and its getter and
         * setter keep the underscore.
         */
        private CoinRedPacketsCreateElem red_packet;

        public DataBean() {
        }

        /**
         * Same type as interact_test below. The two keys are parsed into separate instances that
         * share no state.
         */
        private MultitestBean multitest;

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }

        public boolean isMissError() {
            return missError;
        }

        /**
         * False both when the server sends false and when the miss_error key is absent, so the two
         * cases can't be told apart.
         */
        @SerializedName(value = "miss_error")
        private boolean missError;

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public int getLivePushStatus() {
            return livePushStatus;
        }

        public void setLivePushStatus(int livePushStatus) {
            this.livePushStatus = livePushStatus;
        }
        /**
         * An int code from live_push_status. A missing key also reads as 0.
         */
        @SerializedName(value = "live_push_status")
        private int livePushStatus;

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }
        @SerializedName(value = "coin")
        private int coin;


        public void setMissError(boolean missError) {
            this.missError = missError;
        }

        public Xuntang getXuntang() {
            return xuntang;
        }

        public void setXuntang(Xuntang xuntang) {
            this.xuntang = xuntang;
        }



        public MultitestBean getMultitest() {
            return multitest;
        }

        public void setMultitest(MultitestBean multitest) {
            this.multitest = multitest;
        }
        public MicClazzInfoBean getConnect() {
            return connect;
        }

        public void setConnect(MicClazzInfoBean connect) {
            this.connect = connect;
        }

        /**
         * No annotation, so its key comes from the naming policy: connect under the default.
         */
        private MicClazzInfoBean connect;

        @SerializedName(value = "online_num")
        private OnlineNumElem onlineNum;

        public OnlineNumElem getOnlineNum() { return onlineNum; }

        public void setOnlineNum(OnlineNumElem num) { this.onlineNum = num; }

        public VoteBean getVote() {
            return vote;
        }

        public void setVote(VoteBean vote) {
            this.vote = vote;
        }

        public int getComboNum() {
            return comboNum;
        }

        public void setComboNum(int comboNum) {
            this.comboNum = comboNum;
        }

        @SerializedName(value = "combo_num")
        private int comboNum;
        /**
         * The three mute flags (is_shutup, is_self_shutup, is_team_shutup) are ints rather than
         * booleans, so JSON 0/1 numbers map directly. A JSON true or false under these keys would
         * fail parsing.
         */
        @SerializedName(value = "is_shutup")
        private int isShutup;

        public int getIsShutup() {
            return isShutup;
        }

        public void setIsShutup(int isShutup) {
            this.isShutup = isShutup;
        }
        @SerializedName(value = "is_self_shutup")
        private int isSelfShutup;

        public int getIsTeamShutup() {
            return isTeamShutup;
        }

        public void setIsTeamShutup(int isTeamShutup) {
            this.isTeamShutup = isTeamShutup;
        }
        @SerializedName(value = "is_team_shutup")
        private int isTeamShutup;

        private Identity identity;

        /**
         * Field and JSON key share the name points_contest, so the accessors keep the underscore.
         */
        @SerializedName(value = "points_contest")
        private PointsContestBean points_contest;

        public int getIsSelfShutup() {
            return isSelfShutup;
        }

        public void setIsSelfShutup(int isSelfShutup) {
            this.isSelfShutup = isSelfShutup;
        }

        public Identity getIdentity() {
            return identity;
        }

        public void setIdentity(Identity identity) {
            this.identity = identity;
        }

        public CoinRedPacketsCreateElem getRed_packet() {
            return red_packet;
        }

        public void setRed_packet(CoinRedPacketsCreateElem red_packet) {
            this.red_packet = red_packet;
        }

        /**
         * SpeechTest is reused for both speaking_test and conversation_test. Which test a value
         * belongs to is known only from the field it sits in.
         */
        @SerializedName(value = "speaking_test")
        private SpeechTest speakingTest;

        public SpeechTest getSpeakingTest() {
            return speakingTest;
        }

        public void setSpeakingTest(SpeechTest speakingTest) {
            this.speakingTest = speakingTest;
        }
        @SerializedName(value = "conversation_test")
        private SpeechTest conversationTest;

        public SpeechTest getConversationTest() {
            return conversationTest;
        }

        public void setConversationTest(SpeechTest conversationTest) {
            this.conversationTest = conversationTest;
        }

        public PointsContestBean getPoints_contest() {
            return points_contest;
        }

        public void setPoints_contest(PointsContestBean points_contest) {
            this.points_contest = points_contest;
        }

        /**
         * Gson accepts either route_link or route_link_v2 for this field. If a response carries
         * both, the one that comes later in the JSON overwrites the earlier.
         */
        @SerializedName(value = "route_link", alternate = {"route_link_v2"})
        private RouteLinkBean route_link;

        public RouteLinkBean getRoute_link() {
            return route_link;
        }

        public void setRoute_link(RouteLinkBean route_link) {
            this.route_link = route_link;
        }

        /**
         * Unannotated, so the JSON key is the field name interact_test under the default policy.
         * It reuses MultitestBean, like multitest.
         */
        private MultitestBean interact_test;

        public MultitestBean getInteract_test() {
            return interact_test;
        }

        public void setInteract_test(MultitestBean interact_test) { this.interact_test = interact_test; }

        /**
         * Read from the key game under the default naming policy; null when that key is absent.
         */
        private Game game;
        public BeginElem getClazzBegin() {
            return clazzBegin;
        }

        public Honor getHonor() {
            return honor;
        }

        public void setHonor(Honor honor) {
            this.honor = honor;
        }

        @SerializedName(value = "honor")
        private Honor honor;

        public Game getGame() {
            return game;
        }

        public void setGame(Game game) {
            this.game = game;
        }

        public int getComboType() {
            return comboType;
        }

        public void setComboType(int comboType) {
            this.comboType = comboType;
        }

        @SerializedName(value = "combo_type")
        private int comboType;

        public String getComboTitle() {
            return comboTitle;
        }

        public void setComboTitle(String comboTitle) {
            this.comboTitle = comboTitle;
        }

        /**
         * Null when combo_title is absent, while comboNum and comboType fall back to 0 in that
         * case.
         */
        @SerializedName(value = "combo_title")
        private String comboTitle;
        /**
         * Plain id and status pair read from points_contest. Both read as 0 when their keys are
         * absent.
         */
        public static class PointsContestBean {
            private int id;
            private int status;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
        /**
         * Parsed from route_link or route_link_v2. All keys match the field names, so the
         * accessors use underscores.
         */
        public static class RouteLinkBean {
            private String icon;
            private String type;
            /**
             * Initialised to 1 so that a response with no can_join key still yields 1. Gson builds
             * this class through its implicit no-arg constructor, which runs the initializer, and
             * only overwrites the value when the key holds a number.
             */
            private int can_join = 1;
            /**
             * Free-form JSON object kept as a map. With Gson's default settings nested numbers
             * arrive as Double, so a homework_id of 12 reads back as 12.0.
             */
            private Map<String,Object> param;
            private String alert_title;
            private String confirm_btn_text;
            private String trace;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public Map<String,Object> getParam() {
                return param;
            }

            public void setParam(Map<String,Object> param) {
                this.param = param;
            }


            /**
             * Returns the same map instance as getParam. It has no matching setter.
             */
            public Map<String,Object> getParams() {
                return param;
            }

            public String getAlert_title() {
                return alert_title;
            }

            public void setAlert_title(String alert_title) {
                this.alert_title = alert_title;
            }

            public String getConfirm_btn_text() {
                return confirm_btn_text;
            }

            public void setConfirm_btn_text(String confirm_btn_text) {
                this.confirm_btn_text = confirm_btn_text;
            }

            public String getTrace() {
                return trace;
            }

            public void setTrace(String trace) {
                this.trace = trace;
            }

            public int getCan_join() {
                return can_join;
            }

            public void setCan_join(int can_join) {
                this.can_join = can_join;
            }

            /**
             * Typed shape for a param object holding module and homework_id. RouteLinkBean itself
             * stores param as the untyped map above.
             */
            public static class ParamBean {
                private String module;
                private int homework_id;

                public String getModule() {
                    return module;
                }

                public void setModule(String module) {
                    this.module = module;
                }

                public int getHomework_id() {
                    return homework_id;
                }

                public void setHomework_id(int homework_id) {
                    this.homework_id = homework_id;
                }
            }
        }


        public static class VoteBean {
            /**
             * vote_id : 929
             * create_time :
             * answer : D
             * duration : 1000
             * vote_type : 1
             * options : [{"answer":"D","content":""},{"answer":"A","content":""},{"answer":"B","content":""},{"answer":"C","content":""}]
             */



            @SerializedName(value = "vote_id")
            private int voteId;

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
            /**
             * create_time is stored as text under the name startTime and is not parsed into a time
             * value here.
             */
            @SerializedName(value = "create_time")
            private String startTime;
            private String answer;
            private int duration;
            @SerializedName(value = "vote_type")
            private int voteType;
            /**
             * Options keep the order the server sends them, which in the sample above is D, A, B,
             * C, so a caller that needs alphabetical order must sort them. The list is null when
             * options is missing.
             */
            private List<OptionsBean> options;

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public int getVoteType() {
                return voteType;
            }

            public void setVoteType(int voteType) {
                this.voteType = voteType;
            }

            public List<OptionsBean> getOptions() {
                return options;
            }

            public void setOptions(List<OptionsBean> options) {
                this.options = options;
            }

        }

    }


    /**
     * Declared beside DataBean rather than inside it, so its full name is
     * LiveHeartBeatResultBean.Xuntang. Gson fills both the keys below and any fields declared in
     * ShareIdeaFeedback, since reflection walks the superclass too.
     */
    public static class Xuntang extends ShareIdeaFeedback{
        /**
         * xuntang_log_id : 34
         * clazz_plan_id : 3
         * create_time :
         * duration : 85
         * total : 6
         * pic_oss_url :
         * little_teacher : 0
         * little_teacher_tip : 示例回答：
         * excellent_example_pic_url :
         * answer_open : 1
         */

        @SerializedName(value = "xuntang_log_id")
        private int xuntangLogId;
        /**
         * Declared as a String although the sample shows 3. Gson's string adapter accepts a JSON
         * number and stores its text, so 3 becomes "3".
         */
        @SerializedName(value = "clazz_plan_id")
        private String clazzPlanId;
        /**
         * Held as a long, while VoteBean keeps its own create_time as text.
         */
        @SerializedName(value = "create_time")
        private long createTime;
        @SerializedName(value = "duration")
        private int duration;
        /**
         * Public and unannotated, so it is read from the key teamId under the default naming
         * policy and may also be set directly.
         */
        public String teamId;
        @SerializedName(value = "total")
        private int total;
        /**
         * pic_oss_url is exposed as correctingImage. The setter's parameter is named ossImageUrl,
         * but all three names refer to this one field.
         */
        @SerializedName(value = "pic_oss_url")
        private String correctingImage;
        @SerializedName(value = "excellent_example_pic_url")
        private String excellentExamplePicUrl;
        /**
         * An int like answer_open, so a missing little_teacher reads as 0.
         */
        @SerializedName(value = "little_teacher")
        private int littleTeacher;
        @SerializedName(value = "little_teacher_tip")
        private String littleTeacherTip;
        /**
         * answer_open and feedback_open have getters only, so only parsing sets them.
         */
        @SerializedName(value = "answer_open")
        private int answerOpen;
        @SerializedName(value = "feedback_open")
        private int feedbackOpen;
        /**
         * Each entry uses the Student class nested in ShareIdeaData. The list is null, not empty,
         * when the key is missing.
         */
        @SerializedName(value = "lately_clazz_students")
        private List<ShareIdeaData.Student> latelyClazzStudents;
        /**
         * Unannotated boolean with both accessors. It is false unless a reading key is present in
         * the JSON or setReading is called.
         */
        private boolean reading;

        public boolean isReading() {
            return reading;
        }

        public void setReading(boolean reading) {
            this.reading = reading;
        }

        public String getClazzPlanId() {
            return clazzPlanId;
        }

        public void setClazzPlanId(String clazzPlanId) {
            this.clazzPlanId = clazzPlanId;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public long getCreateTime() { return createTime; }

        public void setCreateTime(long createTime) { this.createTime = createTime; }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<ShareIdeaData.Student> getLatelyClazzStudents() {
            return latelyClazzStudents;
        }

        public void setLatelyClazzStudents(List<ShareIdeaData.Student> latelyClazzStudents) {
            this.latelyClazzStudents = latelyClazzStudents;
        }

        public int getAnswerOpen() {
            return answerOpen;
        }

        public int getLittleTeacher() {
            return littleTeacher;
        }

        public void setLittleTeacher(int littleTeacher) {
            this.littleTeacher = littleTeacher;
        }

        public int getXuntangLogId() {
            return xuntangLogId;
        }

        public void setXuntangLogId(int xuntangLogId) {
            this.xuntangLogId = xuntangLogId;
        }

        public String getCorrectingImage() {
            return correctingImage;
        }

        public void setCorrectingImage(String ossImageUrl) {
            this.correctingImage = ossImageUrl;
        }

        public String getExcellentExamplePicUrl() {
            return excellentExamplePicUrl;
        }

        public void setExcellentExamplePicUrl(String excellentExamplePicUrl) {
            this.excellentExamplePicUrl = excellentExamplePicUrl;
        }

        public String getLittleTeacherTip() {
            return littleTeacherTip;
        }

        public void setLittleTeacherTip(String littleTeacherTip) {
            this.littleTeacherTip = littleTeacherTip;
        }

        public int getFeedbackOpen() { return feedbackOpen; }
    }

    /**
     * Shared by DataBean's multitest and interact_test keys. Every key is optional and reads as 0
     * or null when absent.
     */
    public static class MultitestBean {
        @SerializedName(value = "id")
        private int id;
        @SerializedName(value = "publish_time")
        private String publishTime;
        @SerializedName(value = "duration")
        private int duration;
        @SerializedName(value = "remain")
        private int remain;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getRemain() {
            return remain;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }
    }

    /**
     * The keys type, name and used_times match the field names directly, so no annotations are
     * needed.
     */
    public static class Identity {
        private int type;
        private String name;
        private int used_times;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getUsed_times() {
            return used_times;
        }

        public void setUsed_times(int used_times) {
            this.used_times = used_times;
        }
    }

    /**
     * The only constructor takes an argument, so Gson does not run it when parsing honor. It
     * creates the object without a constructor and sets finished from the JSON.
     */
    public static class Honor {
        /**
         * Lets code build an Honor by hand with a given finished value. There is no setter, so
         * that value is fixed after creation.
         */
        public Honor(int finished) {
            this.finished = finished;
        }

        public int getFinished() {
            return finished;
        }

        @SerializedName(value = "finished")
        private int finished;
    }
}
