/*
 * Checks how MessageFactory turns an IM message with one custom element into a CustomMessage. The
 * element's data is JSON: its type string picks a CustomType and the class the custom object is
 * decoded into, display becomes isDisplay, and the element's desc becomes the summary. The first
 * test walks a table of type strings and spot-checks decoded fields. The second covers types with
 * no body, unknown or missing types, a missing custom object, malformed JSON and absent data, each
 * mapped to NOT_SUPPORT or INVALID with its own summary and display value.
 */
package com.galvevio.course.module.chat.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galvevio.course.module.chat.MessageFactory;
import com.galvevio.course.module.chat.message.CustomMessage.CustomType;
import com.galvevio.course.module.chat.message.custom.*;
import com.galvevio.course.service.net.bean.ConnectQueueBean;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/**
 * IM custom messages carry JSON {"type", "display", "custom"}; the type string picks the elem
 * class that the live room and chat handlers cast to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomMessageTest {

    /**
     * Builds a message holding one custom element with the given desc and, when json is non-null,
     * its UTF-8 bytes as data; a null json leaves data unset for the no-data case. The cast states
     * that a custom element always yields a CustomMessage.
     */
    private static CustomMessage receive(String desc, String json) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setDesc(desc);
        if (json != null) {
            elem.setData(json.getBytes(StandardCharsets.UTF_8));
        }
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return (CustomMessage) MessageFactory.create(message);
    }

    /**
     * Wraps the arguments in the type/display/custom object; custom is spliced in raw, so it must
     * already be JSON text, and desc is always "desc".
     */
    private static CustomMessage receive(String type, boolean display, String custom) {
        return receive("desc", "{\"type\":\"" + type + "\",\"display\":" + display + ",\"custom\":" + custom + "}");
    }

    @Test
    public void eachTypeDecodesIntoItsElemClass() {
        // Each row gives the wire type string, the expected CustomType and the expected elem
        // class. Several strings share a class: vote_push_v2, xuntang_push and xuntang_finish all
        // decode to VotePushElem, and connect_queue_2 decodes to ConnectQueueBean from the net
        // bean package.
        Object[][] table = {
                {"vote_push_v2", CustomType.VOTE_PUSH, VotePushElem.class},
                {"xuntang_push", CustomType.XUNTANG_PUSH, VotePushElem.class},
                {"xuntang_finish", CustomType.XUNTANG_FINISH, VotePushElem.class},
                {"vote_finish_v2", CustomType.VOTE_FINISH, VoteFinishElem.class},
                {"vote_result", CustomType.VOTE_RESULT, VoteResultElem.class},
                {"vote_commute_student_v2", CustomType.VOTE_COMMUTE_STUDENT, VoteCommute.class},
                {"vote_excellent_student", CustomType.ExcellentCombo, ExcellentCombo.class},
                {"live_start", CustomType.LIVE_START, LiveStartElem.class},
                {"live_stop", CustomType.LIVE_STOP, LiveStopElem.class},
                {"mic_update_coord", CustomType.MIC_UPDATE_COORF, MicCoordElem.class},
                {"shutup_group", CustomType.SHUTUP_GROUP, ShutupGroupElem.class},
                {"shutup_user", CustomType.SHUTUP_USER, ShutupUserElem.class},
                {"shutup_team", CustomType.SHUTUP_TEAM, ShutupTeamElem.class},
                {"online_num", CustomType.ONLINE_NUM, OnlineNumElem.class},
                {"clazz_plan_next", CustomType.CLAZZ_PLAN_NEXT, ClazzPlanNext.class},
                {"group_chat_at", CustomType.GROUP_CHAT_AT, GroupChatAtElem.class},
                {"tutor_msg", CustomType.TUTOR_MSG, TutorMsgElem.class},
                {"tutor_single_msg", CustomType.TUTOR_SINGLE_MSG, TutorMsgElem.class},
                {"connect_succes", CustomType.CONNECT_SUCCES, ConnectSuccesElem.class},
                {"connect_queue_2", CustomType.CONNECT_QUEUE, ConnectQueueBean.class},
                {"connect_change_2", CustomType.CONNECT_CHANGE, ConnectChangeElem.class},
                {"connect_coin_2", CustomType.CONNECT_COIN_2, ConnectRewardElem.class},
                {"connect_like_2", CustomType.CONNECT_LIKE_2, ConnectLikeElem.class},
                {"coin_reward", CustomType.COIN_REWARD, CoinRewardElem.class},
                {"praise_team", CustomType.PRAISE_TEAM, PraiseTeamElem.class},
                {"praise_student_v2", CustomType.PRAISE_STUDENT, PraiseStudentsElem.class},
                {"coin_award", CustomType.CoinAward, PraiseStudentsElem.class},
                {"push", CustomType.PUSH, PushElem.class},
                {"live_combo_medal", CustomType.LIVE_COMBO_MEDAL, LiveComboMedalElem.class},
                {"live_chat_icon_url", CustomType.LiveChatIcon, LiveChatIconElem.class},
                {"live_system_msg", CustomType.LIVE_SYSTEM_MSG, LiveSystemMsgElem.class},
                {"multitest_create_v2", CustomType.MULTITEST_CREATE, MultitestCreateElem.class},
                {"multitest_finish_v2", CustomType.MULTITEST_FINISH, MultitestFinishElem.class},
                {"multitest_praise_student", CustomType.MULTITEST_PRAISE_STUDENT, MultitestPraiseStudentElem.class},
                {"multitest_praise_team", CustomType.MULTITEST_PRAISE_TEAM, MultitestPraiseTeamElem.class},
                {"multitest_coin", CustomType.MULTITEST_COIN, MultitestCoinRewardElem.class},
                {"xuntang_feedback_v2", CustomType.XUNTANG_FEEDBACK, ShareIdeaFeedback.class},
                {"xuntang_read", CustomType.SHAREIDEA_READ, ShareIdeaFeedback.class},
                {"xuntang_result", CustomType.SHAREIDEA_DATA, ShareIdeaData.class},
                {"xuntang_receive_evaluate_mission", CustomType.XUNTANG_RECEIVE_EVALUATE_MISSION, ReceiveSmallTeacher.class},
                {"xuntang_finish_designation", CustomType.XUNTANG_FINISH_DESIGNATION, TeacherTitleElem.class},
                {"xuntang_answer_open_change", CustomType.XUNTANG_ANSWER_OPEN_CHANGE, PatrolOpenChangeElem.class},
                {"xuntang_feedback_open_change", CustomType.XUNTANG_FEEDBACK_OPEN_CHANGE, PatrolOpenChangeElem.class},
                {"game_start", CustomType.GameStart, Game.class},
                {"game_stop", CustomType.GameStop, Game.class},
                {"clazz_cartoon_v2", CustomType.CLAZZ_CARTOON, ClazzCartoon.class},
                {"send_coin", CustomType.SEND_COIN, SendCoinElem.class},
                {"red_packet_create_v2", CustomType.RED_PACKETS_CREATE, CoinRedPacketsCreateElem.class},
                {"screenshot_delete", CustomType.SCREEN_SHOT_DELETE, ScreenShotDeleteElem.class},
                {"speaking_test_publish", CustomType.SPEAKING_TEST_PUBLISH, SpeakingTestPublish.class},
                {"speaking_test_finish", CustomType.SPEAKING_TEST_FINISH, SpeakingTestFinish.class},
                {"conversation_test_publish", CustomType.CONVERSATION_TEST_PUBLISH, ConversationTestPublish.class},
                {"conversation_test_finish", CustomType.CONVERSATION_TEST_FINISH, ConversationTestFinish.class},
                {"live_right_item", CustomType.LIVE_RIGHT_ITEM, PrerogativeChatElem.class},
                {"banner", CustomType.BANNER, DanmakuElem.class},
                {"common_coin_award", CustomType.COMMON_COIN_AWARD, CommonCoinAwardElem.class},
                {"common_alert_tip", CustomType.COMMON_ALERT_TIP, CommonTipsElem.class},
                {"points_contest_open", CustomType.CLAZZPK_CREATE, ClazzPkCreateElem.class},
                {"points_contest_team_points_update", CustomType.CLAZZPK_SCORE_UPDATE, ClazzPkScoreUpdateElem.class},
                {"points_contest_end", CustomType.CLAZZPK_FINISH, ClazzPkFinishElem.class},
                {"system_msg", CustomType.SYSTEM_MSG, SystemMessageElem.class},
                {"make_sensitive", CustomType.MAKE_SENSITIVE, DeleteSensitiveMsgElem.class},
                {"start_connect", CustomType.START_CONNECT, StartConnectElem.class},
                {"end_connect", CustomType.END_CONNECT, EndConnectElem.class},
                {"mic_clazz_info", CustomType.MIC_CLAZZ_INFO, MicClazzInfoBean.class},
                {"mic_team_info", CustomType.MIC_TEAM_INFO, MicTeamInfoBean.class},
                {"mic_like", CustomType.MIC_LIKE, MicLikeBean.class},
                {"interact_test_publish", CustomType.INTERACT_TEST_PUBLISH, DragTest.class},
                {"interact_test_finish", CustomType.INTERACT_TEST_FINISH, DragTest.class},
                {"clazz_target_publish", CustomType.CLAZZ_TARGET_PUBLISH, BeginElem.class},
                {"clazz_target_finish", CustomType.CLAZZ_TARGET_FINISH, BeginElem.class},
        };
        // Every row is sent with display true and an empty custom object, so an empty object must
        // still produce an instance of the class.
        for (Object[] row : table) {
            CustomMessage message = receive((String) row[0], true, "{}");
            // assertSame holds because enum constants are singletons and each loaded class has one
            // Class object; the type string is the failure message, naming the row that broke.
            assertSame((String) row[0], row[1], message.getType());
            assertSame((String) row[0], row[2], message.getElem().getClass());
            assertTrue(message.isDisplay());
            // A decoded message's summary is the element's desc, unlike the fixed texts used for
            // failures in the next test.
            assertEquals("desc", message.getSummary());
        }

        // the custom object's fields reach the elem
        VotePushElem vote = (VotePushElem) receive("vote_push_v2", false,
                "{\"vote_id\":\"12\",\"vote_type\":3,\"duration\":60,\"answer\":\"B\"}").getElem();
        // With display false, vote_id "12", vote_type 3 and answer "B" come back through
        // getVoteId, getType and getAnswer; duration is sent but not checked.
        assertEquals("12", vote.getVoteId());
        assertEquals(3, vote.getType());
        assertEquals("B", vote.getAnswer());
        ConnectQueueBean queue = (ConnectQueueBean) receive("connect_queue_2", false,
                "{\"connect_id\":7,\"queue_length\":2,\"queue\":[{\"id\":5},{\"id\":9}]}").getElem();
        // connect_id 7 and queue_length 2 are read from the top level of the custom object.
        assertEquals(7, queue.getConnect_id());
        assertEquals(2, queue.getQueueLength());
        // The queue holds ids 5 and 9, so hasMe(9) is true, and hasMe(7) must be false even though
        // 7 is the connect_id.
        assertTrue(queue.hasMe(9));
        assertFalse(queue.hasMe(7));
        // team_rank 3 and coin 20 each check one decoded field of two more classes.
        assertEquals(3, ((ClazzPkScoreUpdateElem) receive("points_contest_team_points_update", false,
                "{\"team_rank\":3}").getElem()).getTeam_rank());
        assertEquals(20, ((SendCoinElem) receive("send_coin", false, "{\"coin\":20}").getElem()).getCoin());
    }

    @Test
    public void unknownBrokenAndEmptyMessagesAreMarkedNotDecoded() {
        // types with no content to read keep a null elem
        CustomMessage close = receive("red_packet_close", true, "{\"x\":1}");
        // The custom object {"x":1} is ignored; the type is recognized but nothing is decoded.
        assertSame(CustomType.RED_PACKET_CLOSE, close.getType());
        assertNull(close.getElem());
        // screenshot_create also maps to its own type; only the type is checked here.
        assertSame(CustomType.SCREEN_SHOT_CREATE, receive("screenshot_create", false, "{}").getType());

        // unknown type, a type without a case, and no type at all
        for (String json : new String[]{
                "{\"type\":\"future_type\",\"custom\":{}}",
                "{\"type\":\"inside_connect_queue\",\"custom\":{}}",
                "{\"custom\":{}}"}) {
            CustomMessage message = receive("desc", json);
            // These three give NOT_SUPPORT with no elem, a fixed summary in place of the desc, and
            // isDisplay false.
            assertSame(json, CustomType.NOT_SUPPORT, message.getType());
            assertNull(message.getElem());
            assertEquals("当前版本不支持此消息", message.getSummary());
            assertFalse(message.isDisplay());
        }

        // a known type without its custom object, and JSON that does not parse
        CustomMessage noCustom = receive("desc", "{\"type\":\"send_coin\",\"display\":true}");
        // A recognized type without its custom object gives INVALID, not NOT_SUPPORT, and keeps
        // display true from the JSON, so it is shown with the fixed parse-failure summary.
        assertSame(CustomType.INVALID, noCustom.getType());
        assertNull(noCustom.getElem());
        assertEquals("消息解析失败", noCustom.getSummary());
        assertTrue(noCustom.isDisplay());
        CustomMessage malformed = receive("desc", "{\"type\":");
        assertSame(CustomType.INVALID, malformed.getType());
        // For JSON that does not parse, toString returns the raw data text unchanged.
        assertEquals("{\"type\":", malformed.toString());

        // no data at all keeps the element's desc
        CustomMessage empty = receive("desc", null);
        // Also INVALID, but hidden, unlike the missing-custom case above, which stays displayed.
        assertSame(CustomType.INVALID, empty.getType());
        assertEquals("desc", empty.getSummary());
        assertFalse(empty.isDisplay());
    }
}
