/*
 * Records patrol statistics events, turning integer patrol states into Chinese status labels
 * through one static map that is filled once at class load. Entrance states are negative and
 * feedback states run from 0 to 6, so both sets share the map without key clashes.
 * recordPatrolEntrance logs a show-entrance event. recordPatrolStatus looks up the label and
 * passes it to recordPatrolReupload, which logs a click-check-picture-reupload event. Both
 * state-based methods skip states that are not in the map.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import androidx.annotation.IntDef;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;

import java.util.HashMap;
import java.util.Map;

public class TeacherPatrolHelper {

    /**
     * Maps each state to its label for both annotation sets. It is written only in the static
     * block, so a state missing from that block makes the state-based recorders return silently.
     */
    private static Map<Integer, String> statusTexts = new HashMap<>();

    @IntDef({STATE_ENTRANCE.PATROL_START, STATE_ENTRANCE.HAVE_UPLOADED, STATE_ENTRANCE.UPLOAD_TIMEOUT})
    public @interface STATE_ENTRANCE {
        int PATROL_START = -1;
        int HAVE_UPLOADED = -2;
        int UPLOAD_TIMEOUT = -3;
    }

    @IntDef({STATE_FEEDBACK.UNPATROL, STATE_FEEDBACK.PATROL, STATE_FEEDBACK.REPLY, STATE_FEEDBACK.GOOD, STATE_FEEDBACK.PUNISH, STATE_FEEDBACK.REUPLOAD, STATE_FEEDBACK.IN_PATROL})
    public @interface STATE_FEEDBACK {
        int UNPATROL = 0;//未批改
        int PATROL = 1;//已批改
        int REPLY = 2;//打回
        int GOOD = 3;
        int PUNISH = 4;
        int REUPLOAD = 5;//重新提交未批改
        int IN_PATROL = 6;//批改中
    }

    static {
        statusTexts.put(STATE_ENTRANCE.PATROL_START, "巡堂开始");
        statusTexts.put(STATE_ENTRANCE.HAVE_UPLOADED, "已发送图片");
        statusTexts.put(STATE_ENTRANCE.UPLOAD_TIMEOUT, "超时未发生图片");

        statusTexts.put(STATE_FEEDBACK.UNPATROL, "未批改");
        statusTexts.put(STATE_FEEDBACK.PATROL, "已批改");
        statusTexts.put(STATE_FEEDBACK.REPLY, "打回");
        statusTexts.put(STATE_FEEDBACK.GOOD, "优秀");
        statusTexts.put(STATE_FEEDBACK.PUNISH, "惩罚");
        statusTexts.put(STATE_FEEDBACK.REUPLOAD, "重新提交未批改");
        statusTexts.put(STATE_FEEDBACK.IN_PATROL, "批改中");
    }


    public static void recordPatrolEntrance(String id, @STATE_ENTRANCE int state) {
        // An unknown state, for example -4, returns without recording anything.
        if (!statusTexts.containsKey(state))
            return;
        SszStatisticsManager.Event().build(new Builder<EventObject.live.patrol.patrol_show_entrance>() {

            @Override
            public EventObject.live.patrol.patrol_show_entrance build(EventObject.live.patrol.patrol_show_entrance event) {
                return fillPatrolShowEntrance(event);
            }

            public EventObject.live.patrol.patrol_show_entrance fillPatrolShowEntrance(EventObject.live.patrol.patrol_show_entrance showEntrance) {
                showEntrance.clazz_plan_id = TempRepository.clazzPlanId;
                showEntrance.id = id;
                // The label is looked up when the builder runs, and the guard above ensures it is
                // present.
                showEntrance.status = statusTexts.get(state);
                return showEntrance;
            }
        }).record();
    }

    /**
     * For example, state 2 maps to "打回", which is recorded through recordPatrolReupload as a
     * reupload-click event with that label.
     */
    public static void recordPatrolStatus(String id, @STATE_FEEDBACK int state) {
        if (!statusTexts.containsKey(state))
            return;
        String status = statusTexts.get(state);
        recordPatrolReupload(id, status);
    }


    /**
     * This public entry takes any status text as given, with no lookup or check. The anonymous
     * builder captures both id and status.
     */
    public static void recordPatrolReupload(String id, String status) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.patrol.patrol_click_check_picture_reupload>() {
            @Override
            public EventObject.live.patrol.patrol_click_check_picture_reupload build(EventObject.live.patrol.patrol_click_check_picture_reupload event) {
                return fillPatrolClickReupload(event);
            }

            public EventObject.live.patrol.patrol_click_check_picture_reupload fillPatrolClickReupload(EventObject.live.patrol.patrol_click_check_picture_reupload click) {
                click.clazz_plan_id = TempRepository.clazzPlanId;
                click.id = id;
                click.status = status;
                return click;
            }
        }).record();
    }


}
