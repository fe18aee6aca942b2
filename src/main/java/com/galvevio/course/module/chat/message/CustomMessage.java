/*
 * Turns a Tencent IM custom element into a typed chat message. The element's desc becomes
 * messageId, its data bytes are read as UTF-8 JSON, the top-level "type" string is mapped through
 * CustomType.fromValue, and the "custom" object is decoded by Gson into the class that the switch
 * in parseElem picks for that type. Both parsing constructors call parseElem, which leaves type,
 * display, jsonText and elem for the getters. The third constructor skips parsing and sets only
 * the id and the type. Callers read getType() to learn which class getElem() holds and cast it
 * themselves. Unknown type strings end as NOT_SUPPORT and failed parses end as INVALID, each with
 * a fixed notice text in messageId.
 */
package com.galvevio.course.module.chat.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galvevio.course.module.chat.message.custom.BeginElem;
import com.galvevio.course.module.chat.message.custom.ClazzCartoon;
import com.galvevio.course.module.chat.message.custom.ClazzPkCreateElem;
import com.galvevio.course.module.chat.message.custom.ClazzPkFinishElem;
import com.galvevio.course.module.chat.message.custom.ClazzPkScoreUpdateElem;
import com.galvevio.course.module.chat.message.custom.ClazzPlanNext;
import com.galvevio.course.module.chat.message.custom.CoinRedPacketsCreateElem;
import com.galvevio.course.module.chat.message.custom.CoinRewardElem;
import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.module.chat.message.custom.CommonTipsElem;
import com.galvevio.course.module.chat.message.custom.ConnectChangeElem;
import com.galvevio.course.module.chat.message.custom.ConnectLikeElem;
import com.galvevio.course.module.chat.message.custom.ConnectRewardElem;
import com.galvevio.course.module.chat.message.custom.ConnectSuccesElem;
import com.galvevio.course.module.chat.message.custom.ConversationTestFinish;
import com.galvevio.course.module.chat.message.custom.ConversationTestPublish;
import com.galvevio.course.module.chat.message.custom.DanmakuElem;
import com.galvevio.course.module.chat.message.custom.DeleteSensitiveMsgElem;
import com.galvevio.course.module.chat.message.custom.DragTest;
import com.galvevio.course.module.chat.message.custom.EndConnectElem;
import com.galvevio.course.module.chat.message.custom.ExcellentCombo;
import com.galvevio.course.module.chat.message.custom.Game;
import com.galvevio.course.module.chat.message.custom.GroupChatAtElem;
import com.galvevio.course.module.chat.message.custom.LiveChatIconElem;
import com.galvevio.course.module.chat.message.custom.LiveComboMedalElem;
import com.galvevio.course.module.chat.message.custom.LiveStartElem;
import com.galvevio.course.module.chat.message.custom.LiveStopElem;
import com.galvevio.course.module.chat.message.custom.LiveSystemMsgElem;
import com.galvevio.course.module.chat.message.custom.MicClazzInfoBean;
import com.galvevio.course.module.chat.message.custom.MicCoordElem;
import com.galvevio.course.module.chat.message.custom.MicLikeBean;
import com.galvevio.course.module.chat.message.custom.MicTeamInfoBean;
import com.galvevio.course.module.chat.message.custom.MultitestCoinRewardElem;
import com.galvevio.course.module.chat.message.custom.MultitestCreateElem;
import com.galvevio.course.module.chat.message.custom.MultitestFinishElem;
import com.galvevio.course.module.chat.message.custom.MultitestPraiseStudentElem;
import com.galvevio.course.module.chat.message.custom.MultitestPraiseTeamElem;
import com.galvevio.course.module.chat.message.custom.OnlineNumElem;
import com.galvevio.course.module.chat.message.custom.PatrolOpenChangeElem;
import com.galvevio.course.module.chat.message.custom.PraiseStudentsElem;
import com.galvevio.course.module.chat.message.custom.PraiseTeamElem;
import com.galvevio.course.module.chat.message.custom.PrerogativeChatElem;
import com.galvevio.course.module.chat.message.custom.PushElem;
import com.galvevio.course.module.chat.message.custom.ReceiveSmallTeacher;
import com.galvevio.course.module.chat.message.custom.ScreenShotDeleteElem;
import com.galvevio.course.module.chat.message.custom.SendCoinElem;
import com.galvevio.course.module.chat.message.custom.ShareIdeaData;
import com.galvevio.course.module.chat.message.custom.ShareIdeaFeedback;
import com.galvevio.course.module.chat.message.custom.ShutupGroupElem;
import com.galvevio.course.module.chat.message.custom.ShutupTeamElem;
import com.galvevio.course.module.chat.message.custom.ShutupUserElem;
import com.galvevio.course.module.chat.message.custom.SpeakingTestFinish;
import com.galvevio.course.module.chat.message.custom.SpeakingTestPublish;
import com.galvevio.course.module.chat.message.custom.StartConnectElem;
import com.galvevio.course.module.chat.message.custom.SystemMessageElem;
import com.galvevio.course.module.chat.message.custom.TeacherTitleElem;
import com.galvevio.course.module.chat.message.custom.TutorMsgElem;
import com.galvevio.course.module.chat.message.custom.VoteCommute;
import com.galvevio.course.module.chat.message.custom.VoteFinishElem;
import com.galvevio.course.module.chat.message.custom.VotePushElem;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.service.net.bean.ConnectQueueBean;
import com.galvevio.course.utils.ExceptionUtil;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;

/**
 * A Message whose payload is one decoded custom element. getSummary returns messageId, which holds
 * the element desc after a good parse and a fixed notice text after an unsupported or failed one.
 */
public class CustomMessage extends Message {

    /**
     * Each constant carries the exact wire string that the JSON "type" field must equal. The
     * string is what matters, not the constant name, so "connect_queue_2" maps to CONNECT_QUEUE
     * and "xuntang_feedback_v2" maps to XUNTANG_FEEDBACK. A constant only yields an element if
     * parseElem has a case for it; otherwise it falls to that switch's default.
     */
    public enum CustomType {
        INVALID("invalid"),

        NOT_SUPPORT("not_support"),

        @Deprecated
        VOTE_RESULT("vote_result"),

        @Deprecated
        CLAZZ_PLAN_NEXT("clazz_plan_next"),//上课计划下一步事件

        @Deprecated
        INSIDE_CONNECT_QUEUE("inside_connect_queue"),//进入连麦队列

        @Deprecated
        OUTSIDE_CONNECT_QUEUE("outside_connect_queue"),//退出连麦队列

        @Deprecated
        CONNECT_SUCCES("connect_succes"),//连麦成功,开始连麦

        @Deprecated
        CONNECT_QUEUE("connect_queue_2"),//连麦队列

        @Deprecated
        CONNECT_CHANGE("connect_change_2"),//更换连麦的同学

        @Deprecated
        CONNECT_COIN_2("connect_coin_2"),//给连麦同学飘金币

        @Deprecated
        CONNECT_LIKE_2("connect_like_2"),//点赞

        @Deprecated
        MULTITEST_PRAISE_TEAM("multitest_praise_team"),

        @Deprecated
        MULTITEST_COIN("multitest_coin"),

        @Deprecated
        CoinAward("coin_award"),

        @Deprecated
        SHAREIDEA_ANSWER("xuntang_reply"),//寻堂(分享想法）答案

        @Deprecated
        SHAREIDEA_DATA("xuntang_result"),//寻堂(分享想法）数据

        @Deprecated
        SHAREIDEA_READ("xuntang_read"),//寻堂已阅

        @Deprecated
        ExcellentCombo("vote_excellent_student"),


        @Deprecated
        MULTITEST_PRAISE_STUDENT("multitest_praise_student"),

        XUNTANG_PUSH("xuntang_push"),//寻堂

        XUNTANG_FEEDBACK("xuntang_feedback_v2"),//寻堂反馈

        XUNTANG_FINISH("xuntang_finish"),//结束寻堂

        XUNTANG_RECEIVE_EVALUATE_MISSION("xuntang_receive_evaluate_mission"),//领取点评任务

        XUNTANG_FINISH_DESIGNATION("xuntang_finish_designation"),//点选称号

        XUNTANG_ANSWER_OPEN_CHANGE("xuntang_answer_open_change"),//寻堂回答开放状态改变

        XUNTANG_FEEDBACK_OPEN_CHANGE("xuntang_feedback_open_change"),//寻堂反馈开放状态改变

        VOTE_PUSH("vote_push_v2"), //发起投票

        VOTE_FINISH("vote_finish_v2"), //投票截止

        VOTE_COMMUTE_STUDENT("vote_commute_student_v2"), //投票完成，表扬某某同学

        MULTITEST_CREATE("multitest_create_v2"), //发布小测

        MULTITEST_FINISH("multitest_finish_v2"), //结束小测

        PRAISE_STUDENT("praise_student_v2"), //表扬学生

        PRAISE_TEAM("praise_team"),//表扬小组

        START_CONNECT("start_connect"),//开始连麦

        END_CONNECT("end_connect"),//关闭连麦

        MIC_CLAZZ_INFO("mic_clazz_info"),

        MIC_TEAM_INFO("mic_team_info"),

        MIC_LIKE("mic_like"),

        MIC_UPDATE_COORF("mic_update_coord"),//坐标更新

        CLAZZ_TARGET_PUBLISH("clazz_target_publish"),//发布课程目标

        CLAZZ_TARGET_FINISH("clazz_target_finish"),//完成课程目标

        GameStart("game_start"),//互动游戏开始

        GameStop("game_stop"),//互动游戏结束

        INTERACT_TEST_PUBLISH("interact_test_publish"),//互动施测开始

        INTERACT_TEST_FINISH("interact_test_finish"),//互动施测结束

        SPEAKING_TEST_PUBLISH("speaking_test_publish"),//口语评测施测开始

        SPEAKING_TEST_FINISH("speaking_test_finish"),//口语评测结束

        CONVERSATION_TEST_PUBLISH("conversation_test_publish"),//情景对话施测开始

        CONVERSATION_TEST_FINISH("conversation_test_finish"),//情景对话结束

        RED_PACKETS_CREATE("red_packet_create_v2"),//发红包

        RED_PACKET_CLOSE("red_packet_close"),//关闭红包，这里不解析内容

        SCREEN_SHOT_CREATE("screenshot_create"),//截屏

        SCREEN_SHOT_DELETE("screenshot_delete"),//删除截屏

        CLAZZPK_CREATE("points_contest_open"),//班级pk开启

        CLAZZPK_SCORE_UPDATE("points_contest_team_points_update"),//班级pk积分更新

        CLAZZPK_FINISH("points_contest_end"),//班级pk结束

        MAKE_SENSITIVE("make_sensitive"),//删除敏感词消息

        LIVE_RIGHT_ITEM("live_right_item"),//特权聊天消息

        COIN_REWARD("coin_reward"),//金币打赏

        SEND_COIN("send_coin"),//送金币

        PUSH("push"),//推送

        LIVE_COMBO_MEDAL("live_combo_medal"),//直播连击勋章

        LiveChatIcon("live_chat_icon_url"),//聊天Icon

        LIVE_SYSTEM_MSG("live_system_msg"),//直播系统消息

        TUTOR_MSG("tutor_msg"),//辅导老师消息

        SHUTUP_USER("shutup_user"),//专属禁言

        SHUTUP_TEAM("shutup_team"),//组禁言

        SHUTUP_GROUP("shutup_group"),//全班禁言

        ONLINE_NUM("online_num"),//在线人数

        LIVE_START("live_start"),//直播开始

        LIVE_STOP("live_stop"),//直播结束

        GROUP_CHAT_AT("group_chat_at"),//群聊的消息的 @XXX

        CLAZZ_CARTOON("clazz_cartoon_v2"),

        BANNER("banner"), //弹幕

        COMMON_COIN_AWARD("common_coin_award"), //普通的表扬消息

        COMMON_ALERT_TIP("common_alert_tip"), //以弹窗方式出现

        SYSTEM_MSG("system_msg"),//系统消息

        TUTOR_SINGLE_MSG("tutor_single_msg");//辅导老师私聊消息
        private String value;

        /**
         * Stores the wire string that fromValue compares against.
         */
        CustomType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Does a linear scan over values() and returns the first constant whose wire string equals
         * the input exactly, with case and suffix both counting. For example, "vote_push_v2" gives
         * VOTE_PUSH, but "vote_push" matches nothing and gives NOT_SUPPORT. A null or empty input
         * never matches, because equals(null) is false and no constant carries "", so it also
         * gives NOT_SUPPORT.
         */
        public static CustomType fromValue(String value) {
            for (CustomType val : CustomType.values()) {
                if (val.getValue().equals(value)) {
                    return val;
                }
            }
            return NOT_SUPPORT;
        }
    }

    /**
     * Set by parseElem: INVALID when data is null or parsing throws, NOT_SUPPORT when the wire
     * type has no decoding case, otherwise the matched constant.
     */
    private CustomType type;
    /**
     * The Gson-decoded payload whose class depends on type. It stays unset for the types that need
     * no payload and for messages built with the id-and-type constructor. It is null after an
     * unsupported or failed parse.
     */
    private Object      elem;
    /**
     * Copied from the top-level JSON "display" flag. optBoolean yields false when the key is
     * absent, so a message is hidden unless the sender says otherwise.
     */
    private boolean     display;
    /**
     * The raw decoded JSON that toString returns. It is assigned before the JSON is parsed, so it
     * is kept even when the text turns out to be malformed.
     */
    private String      jsonText;

    /**
     * Requires element 0 to be a TIMCustomElem. The cast sits outside parseElem's try block, so
     * any other element type makes this constructor throw ClassCastException instead of producing
     * an INVALID message.
     */
    public CustomMessage(TIMMessage timMessage) {
        super(timMessage);
        parseElem((TIMCustomElem) timMessage.getElement(0));
    }

    /**
     * Parses a bare custom element that has no enclosing TIMMessage, so the base class receives
     * null.
     */
    public CustomMessage(TIMCustomElem timCustomElem) {
        super(null);
        parseElem(timCustomElem);
    }

    /**
     * Creates a message without parsing. elem stays null, display stays false and jsonText stays
     * null, so toString falls through to the base class.
     */
    public CustomMessage(String messageId, CustomType type) {
        super(null);
        this.type = type;
        this.messageId = messageId;
    }

    /**
     * Prefers the raw JSON text when one was decoded, which makes logs show the actual payload.
     */
    @Override
    public String toString() {
        if (!TextUtils.isEmpty(jsonText)) {
            return jsonText;
        }
        return super.toString();
    }

    /**
     * Returns the element desc on success. After parseElem has replaced it, it returns one of the
     * two fixed notices for unsupported or unparseable messages.
     */
    @Override
    public String getSummary() {
        return messageId;
    }

    /**
     * 把消息体的json转成具体的对象
     */
    protected void parseElem(TIMCustomElem timCustomElem) {
        // A new Gson instance is made per call, and it is used only for the payload decoding in
        // the switch below.
        Gson gson = new Gson();
        // The desc is taken before any parsing, so it survives a successful parse. Only the
        // default branch and the catch block overwrite it.
        messageId = timCustomElem.getDesc();
        // type and display are reset before the null check, so an element with no data comes out
        // as INVALID and not displayed.
        type = CustomType.INVALID;
        display = false;
        byte[] data = timCustomElem.getData();
        // Returns early on null data, leaving jsonText unset so that toString falls back to the
        // base class.
        if (data == null) {
            return;
        }
        try {
            // A failure in decoding or in the JSON constructor on the next line is caught below
            // and turns the message INVALID.
            jsonText = new String(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonText);

            // optString yields "" for a missing key. That matches no constant, so such a message
            // ends as NOT_SUPPORT through the default branch.
            type = CustomType.fromValue(jsonObject.optString("type"));
            display = jsonObject.optBoolean("display");

            // optJSONObject yields null when "custom" is missing or is not an object. Every
            // decoding case then calls toString on null, and the resulting NullPointerException is
            // caught, so the message becomes INVALID with the failure notice. Only the no-op cases
            // tolerate a missing "custom".
            JSONObject dataJson = jsonObject.optJSONObject("custom");

            // Some element classes serve several types: VOTE_PUSH, XUNTANG_PUSH and XUNTANG_FINISH
            // share VotePushElem, and TUTOR_MSG and TUTOR_SINGLE_MSG share TutorMsgElem. Consumers
            // must therefore branch on type, not on the class of elem. A new CustomType constant
            // needs its own case here, or it is reported as unsupported.
            switch (type) {
                case VOTE_PUSH:
                case XUNTANG_PUSH:
                case XUNTANG_FINISH:
                    // dataJson is serialized back to a string and handed to Gson, so its field
                    // names must match the target class's fields as Gson maps them.
                    elem = gson.fromJson(dataJson.toString(), VotePushElem.class);
                    break;
                case VOTE_FINISH:
                    elem = gson.fromJson(dataJson.toString(), VoteFinishElem.class);
                    break;

                case VOTE_RESULT:
                    elem = gson.fromJson(dataJson.toString(), VoteResultElem.class);
                    break;

                case LIVE_START:
                    elem = gson.fromJson(dataJson.toString(), LiveStartElem.class);
                    break;

                case LIVE_STOP:
                    elem = gson.fromJson(dataJson.toString(), LiveStopElem.class);
                    break;
                case MIC_UPDATE_COORF:
                    elem = gson.fromJson(dataJson.toString(), MicCoordElem.class);
                    break;
                case SHUTUP_GROUP:
                    elem = gson.fromJson(dataJson.toString(), ShutupGroupElem.class);
                    break;

                case SHUTUP_USER:
                    elem = gson.fromJson(dataJson.toString(), ShutupUserElem.class);
                    break;

                case SHUTUP_TEAM:
                    elem = gson.fromJson(dataJson.toString(), ShutupTeamElem.class);
                    break;
                case ONLINE_NUM:
                    elem = gson.fromJson(dataJson.toString(), OnlineNumElem.class);
                    break;

                // This deprecated type still has a case, so it keeps decoding normally.
                case CLAZZ_PLAN_NEXT:
                    elem = gson.fromJson(dataJson.toString(), ClazzPlanNext.class);
                    break;
                case GROUP_CHAT_AT:
                    elem = gson.fromJson(dataJson.toString(), GroupChatAtElem.class);
                    break;
                case TUTOR_MSG:
                case TUTOR_SINGLE_MSG:
                    elem = gson.fromJson(dataJson.toString(), TutorMsgElem.class);
                    break;
                case CONNECT_SUCCES:
                    elem = gson.fromJson(dataJson.toString(), ConnectSuccesElem.class);
                    break;


                // The queue payload decodes into the network-layer ConnectQueueBean rather than
                // one of the custom element classes.
                case CONNECT_QUEUE:
                    elem = gson.fromJson(dataJson.toString(), ConnectQueueBean.class);
                    break;
                case COIN_REWARD:
                    elem = gson.fromJson(dataJson.toString(), CoinRewardElem.class);
                    break;
                case PRAISE_TEAM:
                    elem = gson.fromJson(dataJson.toString(), PraiseTeamElem.class);
                    break;
                // The deprecated "coin_award" type shares its payload class with
                // "praise_student_v2".
                case PRAISE_STUDENT:
                case CoinAward:
                    elem = gson.fromJson(dataJson.toString(), PraiseStudentsElem.class);
                    break;
                case PUSH:
                    elem = gson.fromJson(dataJson.toString(), PushElem.class);
                    break;
                case LIVE_COMBO_MEDAL:
                    elem = gson.fromJson(dataJson.toString(), LiveComboMedalElem.class);
                    break;
                case LiveChatIcon:
                    elem = gson.fromJson(dataJson.toString(), LiveChatIconElem.class);
                    break;
                case CONNECT_COIN_2:
                    elem = gson.fromJson(dataJson.toString(), ConnectRewardElem.class);
                    break;
                case CONNECT_LIKE_2:
                    elem = gson.fromJson(dataJson.toString(), ConnectLikeElem.class);
                    break;
                case CONNECT_CHANGE:
                    elem = gson.fromJson(dataJson.toString(), ConnectChangeElem.class);
                    break;
                case LIVE_SYSTEM_MSG:
                    elem = gson.fromJson(dataJson.toString(), LiveSystemMsgElem.class);
                    break;

                case MULTITEST_CREATE:
                    elem = gson.fromJson(dataJson.toString(), MultitestCreateElem.class);
                    break;
                case MULTITEST_FINISH:
                    elem = gson.fromJson(dataJson.toString(), MultitestFinishElem.class);
                    break;
                case MULTITEST_PRAISE_STUDENT:
                    elem = gson.fromJson(dataJson.toString(), MultitestPraiseStudentElem.class);
                    break;
                case MULTITEST_PRAISE_TEAM:
                    elem = gson.fromJson(dataJson.toString(), MultitestPraiseTeamElem.class);
                    break;
                case MULTITEST_COIN:
                    elem = gson.fromJson(dataJson.toString(), MultitestCoinRewardElem.class);
                    break;
                // XUNTANG_FEEDBACK and the deprecated SHAREIDEA_READ both decode into
                // ShareIdeaFeedback.
                case XUNTANG_FEEDBACK:
                    elem = gson.fromJson(dataJson.toString(), ShareIdeaFeedback.class);
                    break;
                case SHAREIDEA_READ:
                    elem = gson.fromJson(dataJson.toString(), ShareIdeaFeedback.class);
                    break;
                case SHAREIDEA_DATA:
                    elem = gson.fromJson(dataJson.toString(), ShareIdeaData.class);
                    break;
                case ExcellentCombo:
                    elem = gson.fromJson(dataJson.toString(), ExcellentCombo.class);
                    break;
                case VOTE_COMMUTE_STUDENT:
                    elem = gson.fromJson(dataJson.toString(), VoteCommute.class);
                    break;
                // Start and stop share the Game payload, so only type tells them apart.
                case GameStart:
                case GameStop:
                    elem = gson.fromJson(dataJson.toString(), Game.class);
                    break;
                case CLAZZ_CARTOON:
                    elem = gson.fromJson(dataJson.toString(), ClazzCartoon.class);
                    break;
                case SEND_COIN:
                    elem = gson.fromJson(dataJson.toString(), SendCoinElem.class);
                    break;
                case RED_PACKETS_CREATE:
                    elem = gson.fromJson(dataJson.toString(), CoinRedPacketsCreateElem.class);
                    break;
                // These types keep their matched type but leave elem unset. Because nothing
                // touches dataJson here, they parse even without a "custom" object.
                case RED_PACKET_CLOSE:
                case SCREEN_SHOT_CREATE:
                    //don't deal
                    break;
                case SCREEN_SHOT_DELETE:
                    elem = gson.fromJson(dataJson.toString(), ScreenShotDeleteElem.class);
                    break;
                case SPEAKING_TEST_PUBLISH:
                    elem = gson.fromJson(dataJson.toString(), SpeakingTestPublish.class);
                    break;
                case SPEAKING_TEST_FINISH:
                    elem = gson.fromJson(dataJson.toString(), SpeakingTestFinish.class);
                    break;
                case CONVERSATION_TEST_PUBLISH:
                    elem = gson.fromJson(dataJson.toString(), ConversationTestPublish.class);
                    break;
                case CONVERSATION_TEST_FINISH:
                    elem = gson.fromJson(dataJson.toString(), ConversationTestFinish.class);
                    break;
                case LIVE_RIGHT_ITEM:
                    elem = gson.fromJson(dataJson.toString(), PrerogativeChatElem.class);
                    break;
                case BANNER:
                    elem = gson.fromJson(dataJson.toString(), DanmakuElem.class);
                    break;
                case XUNTANG_RECEIVE_EVALUATE_MISSION:
                    elem = gson.fromJson(dataJson.toString(), ReceiveSmallTeacher.class);
                    break;
                case XUNTANG_FINISH_DESIGNATION:
                    elem = gson.fromJson(dataJson.toString(), TeacherTitleElem.class);
                    break;
                case COMMON_COIN_AWARD:
                    elem = gson.fromJson(dataJson.toString(), CommonCoinAwardElem.class);
                    break;
                case COMMON_ALERT_TIP:
                    elem = gson.fromJson(dataJson.toString(), CommonTipsElem.class);
                    break;
                case CLAZZPK_CREATE:
                    elem = gson.fromJson(dataJson.toString(), ClazzPkCreateElem.class);
                    break;
                case CLAZZPK_SCORE_UPDATE:
                    elem = gson.fromJson(dataJson.toString(), ClazzPkScoreUpdateElem.class);
                    break;
                case CLAZZPK_FINISH:
                    elem = gson.fromJson(dataJson.toString(), ClazzPkFinishElem.class);
                    break;
                case SYSTEM_MSG:
                    elem = gson.fromJson(dataJson.toString(), SystemMessageElem.class);
                    break;
                case MAKE_SENSITIVE:
                    elem = gson.fromJson(dataJson.toString(), DeleteSensitiveMsgElem.class);
                    break;
                case START_CONNECT:
                    elem = gson.fromJson(dataJson.toString(), StartConnectElem.class);
                    break;
                case END_CONNECT:
                    elem = gson.fromJson(dataJson.toString(), EndConnectElem.class);
                    break;
                case MIC_CLAZZ_INFO:
                    elem = gson.fromJson(dataJson.toString(), MicClazzInfoBean.class);
                    break;
                case MIC_TEAM_INFO:
                    elem = gson.fromJson(dataJson.toString(), MicTeamInfoBean.class);
                    break;
                case MIC_LIKE:
                    elem = gson.fromJson(dataJson.toString(), MicLikeBean.class);
                    break;
                // Publish and finish of the interactive test both decode into DragTest.
                case INTERACT_TEST_FINISH:
                case INTERACT_TEST_PUBLISH:
                    elem = gson.fromJson(dataJson.toString(), DragTest.class);
                    break;
                // The two course-target types share BeginElem.
                case CLAZZ_TARGET_PUBLISH:
                case CLAZZ_TARGET_FINISH:
                    elem = gson.fromJson(dataJson.toString(), BeginElem.class);
                    break;
                // Both open-state changes share PatrolOpenChangeElem, and type tells which one it
                // was.
                case XUNTANG_ANSWER_OPEN_CHANGE:
                case XUNTANG_FEEDBACK_OPEN_CHANGE:
                    elem = gson.fromJson(dataJson.toString(), PatrolOpenChangeElem.class);
                    break;
                // This branch is reached by INVALID, NOT_SUPPORT, INSIDE_CONNECT_QUEUE,
                // OUTSIDE_CONNECT_QUEUE and SHAREIDEA_ANSWER. Even a wire type of "invalid" is
                // forced to NOT_SUPPORT here, and messageId is replaced with the
                // version-not-supported notice.
                default:
                    type = CustomType.NOT_SUPPORT;
                    elem = null;
                    messageId = "当前版本不支持此消息";
                    break;
            }
        } catch (Exception e) {
            type = CustomType.INVALID;
            e.printStackTrace();
            elem = null;
            messageId = "消息解析失败";
            ExceptionUtil.report(e);
        }

    }


    /**
     * Reflects the sender's "display" flag. It is false when the flag is absent or the data was
     * null.
     */
    public boolean isDisplay() {
        return display;
    }

    /**
     * Tells callers which payload class getElem() returns.
     */
    public CustomType getType() {
        return type;
    }

    /**
     * Returns the decoded payload as a plain Object. The caller must cast it according to
     * getType(), and it may be null.
     */
    public Object getElem() {
        return elem;
    }
}
