/*
 * Drives InfoViewManager.render with hand-built lesson-detail JSON and checks what the lesson
 * page's enter, replay and homework rows show. setUp starts a local backend, logs in, routes to
 * lesson 601 and builds an InfoViewManager over the ClazzPlanFragment that opened. tearDown stops
 * the backend. The one test calls render many times on the same page and manager, so each
 * assertion reads the views as the latest render left them. Every case varies only server_time,
 * class type, enter_status, the replay file and the homework block, against a fixed lesson running
 * from 19:00 to 20:30.
 */
package com.zy.course.module.clazz.clazzplan.module.info;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.galvevio.course.service.net.bean.ClazzPlanDetailResultBean;
import com.google.gson.Gson;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.R;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.clazz.clazzplan.ClazzPlanFragment;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lesson page's status area (InfoViewManager): countdown before the entry window, enter while
 * live, replay (or "being generated") afterwards, recorded lessons, and the homework row by paper
 * status and deadline, all against the server's time.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonStatusRulesTest {

    /**
     * Started before each test and stopped after it; the login and the lesson route in setUp both
     * need it running.
     */
    private Backend backend;
    /**
     * The fragment whose views (enterButton, replayLayout, exerciseLayout and the rest) the
     * assertions read after each render.
     */
    private ClazzPlanFragment page;
    /**
     * Built by hand over the same page, so render writes into the views of the fragment that the
     * route opened.
     */
    private InfoViewManager info;

    @Before
    public void setUp() throws Exception {
        // Must run before Jobs.start and login, which talk to it.
        backend = Backend.start();
        BaseFragmentActivity activity = Jobs.start();
        Jobs.login(activity);
        // The lesson route is parsed only once the main page is on top, so it runs on a logged-in
        // app.
        Jobs.waitFor("main page", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        RouteManager.getInstance().parseRoute(new PageRoute.ClazzPlanDetail(activity, "601"));
        Jobs.waitFor("lesson page " + Jobs.top(activity), () -> Jobs.top(activity) instanceof ClazzPlanFragment);
        page = (ClazzPlanFragment) Jobs.top(activity);
        info = new InfoViewManager(activity, page);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Parses a hand-written JSON string into ClazzPlanDetailResultBean.Data with Gson and renders
     * it. now is an HH:mm time on the lesson's day, in +08:00 like the fixed start and stop. type
     * sets clazz.type, enterStatus sets liveroom.enter_status, replay adds a replay_info with a
     * file id, and a null homework leaves student_homework out. For example, render(1, "18:50", 1,
     * false, null) gives server_time 2020-03-01T18:50:00+08:00 against a 19:00 start.
     */
    private void render(int type, String now, int enterStatus, boolean replay, String homework) {
        info.render(new Gson().fromJson("{\"server_time\":\"2020-03-01T" + now + ":00+08:00\",\"clazz_plan\":{"
                + "\"id\":\"601\",\"seq\":\"1\",\"title\":\"第1讲\",\"clazz\":{\"type\":" + type + "},"
                + "\"start_time\":\"2020-03-01T19:00:00+08:00\",\"stop_time\":\"2020-03-01T20:30:00+08:00\","
                + "\"liveroom\":{\"enter_status\":" + enterStatus + (replay ? ",\"replay_info\":{\"file_id\":\"f\"}" : "") + "}"
                + (homework == null ? "" : ",\"student_homework\":" + homework) + "}}",
                ClazzPlanDetailResultBean.Data.class));
    }

    /**
     * JSON for the student_homework block: paperStatus becomes paper_status, expired is the HH:mm
     * deadline on the same day, and submitable is written as a number.
     */
    private static String homework(int paperStatus, String expired, int submitable) {
        return "{\"paper_status\":" + paperStatus + ",\"paper_id\":\"p1\",\"homework\":{\"id\":\"h1\",\"submitable\":" + submitable
                + ",\"expired_time\":\"2020-03-01T" + expired + ":00+08:00\"}}";
    }

    /**
     * A CommonButton's label lives in its inner tv_text view, so the text is read from there.
     */
    private static String text(CommonButton button) {
        return ((TextView) button.findViewById(R.id.tv_text)).getText().toString();
    }

    @Test
    public void lessonAndHomeworkRowsFollowServerTime() {
        render(1, "17:49", 0, false, null);
        assertEquals(View.VISIBLE, page.enterButton.getVisibility());
        // 19:00 minus 17:49 is 71 minutes, which the countdown splits into 1 hour and 11 minutes.
        assertEquals("离上课还有1小时11分钟", text(page.enterButton));
        // In these assertions state 4 goes with the countdown and the pending replay, and state 1
        // with the enter and replay buttons that can be tapped.
        assertEquals(4, page.enterButton.getButtonState());
        // Before the lesson the replay block stays hidden.
        assertEquals(View.GONE, page.replayLayout.getVisibility());

        render(1, "18:50", 1, false, null); // the window opens 10 minutes before
        assertEquals("进入教室(正在上课)", text(page.enterButton));
        assertEquals(1, page.enterButton.getButtonState());

        // 20:40 is ten minutes after the 20:30 stop: the enter button goes away and the replay
        // block takes its place.
        render(1, "20:40", 0, false, null);
        assertEquals(View.GONE, page.enterButton.getVisibility());
        assertEquals(View.VISIBLE, page.replayLayout.getVisibility());
        // With no replay_info, the block says the replay is still being generated and its button
        // carries state 4.
        assertEquals("回放正在生成中...", page.replayTips.getText().toString());
        assertEquals(4, page.replayButton.getButtonState());
        // Same time, now with a replay file id: the block turns into a 看回放 button in state 1.
        render(1, "20:40", 0, true, null);
        assertEquals("看回放", text(page.replayButton));
        assertEquals(1, page.replayButton.getButtonState());

        render(18, "10:00", 0, true, null); // recorded: always the replay block
        // Type 18 shows the recorded-lesson tip and the 去上课 label at 10:00, nine hours before the
        // start.
        assertEquals("录播课", page.planTips.getText().toString());
        assertEquals("去上课", text(page.replayButton));

        // the homework row, by paper status and deadline
        render(1, "21:00", 0, true, homework(-1, "23:00", 1));
        assertEquals(View.VISIBLE, page.exerciseLayout.getVisibility());
        // A 23:00 deadline against a 21:00 server time leaves 120 minutes, shown as 2 hours 0
        // minutes; paper_status -1 reads as still to do.
        assertEquals("待完成，距截止提交剩余2小时0分钟", page.exerciseTips.getText().toString());
        assertEquals("做练习", text(page.exerciseButton));

        // A 20:59 deadline is one minute before the server time, so the homework is overdue; with
        // paper_status 2 and submitable 0 the row only offers a look at the class.
        render(1, "21:00", 0, true, homework(2, "20:59", 0));
        assertEquals("逾期无法提交，点击查看全班情况", page.exerciseTips.getText().toString());
        assertEquals("已逾期", text(page.exerciseButton));
        // Same overdue deadline, but paper_status 1 and submitable 1: the row invites a late
        // submission instead.
        render(1, "21:00", 0, true, homework(1, "20:59", 1));
        assertEquals("已逾期，快去补做吧！", page.exerciseTips.getText().toString());
        assertEquals("去补做", text(page.exerciseButton));

        // submitted papers are never overdue
        render(1, "21:00", 0, true, homework(3, "20:59", 0));
        // paper_status 3 with the deadline already past still shows the waiting-for-grading tip
        // and the report button.
        assertEquals("已提交，等待老师批改", page.exerciseTips.getText().toString());
        assertEquals("练习报告", text(page.exerciseButton));
        render(1, "21:00", 0, true, homework(5, "20:59", 0));
        // paper_status 5 reads as graded, also past the deadline.
        assertEquals("已批改", page.exerciseTips.getText().toString());

        // Leaving student_homework out hides the whole homework row, even though the previous
        // render showed it.
        render(1, "21:00", 0, true, null);
        assertEquals(View.GONE, page.exerciseLayout.getVisibility());
    }
}
