/*
 * Checks, under Robolectric, how homework rows and class-target rows come out of JSON that Gson
 * turns into the app's beans. homeworkRow builds an expiry time from the phone's clock, parses one
 * homework item and calls HomeworkFragment's buildItem through reflection, and the tests read the
 * row's texts and route. targetRow parses one target, binds it through AchievementListAdapter in a
 * sized RecyclerView and returns the first row view. The homework test sets the static
 * LiveApplicationLike.timeOffset, and tearDown puts it back to 0.
 */
package com.zy.course.module.study;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.bean.AchievementTargetListBean;
import com.galvevio.course.service.net.bean.xunfei.HomeworkListBean;
import com.galvevio.course.service.net.bean.xunfei.HomeworkViewBean;
import com.google.gson.Gson;
import com.zy.course.R;
import com.zy.course.module.achievement.AchievementListAdapter;
import com.zy.course.module.homework.HomeworkFragment;
import com.zy.mvvm.function.route.page.PageRoute;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules under the study jobs: the homework row's state and countdown, a class target's state. */
@RunWith(RobolectricTestRunner.class)
public class StudyRulesTest {
    /**
     * The L suffix makes HOUR a long, so products such as 3 * HOUR and 2 * HOUR + 60000 are worked
     * out in long arithmetic.
     */
    private static final long HOUR = 3600 * 1000L;

    @After
    public void tearDown() {
        // timeOffset is static, so a value left here would carry into the next test in the same
        // JVM and move its server clock.
        LiveApplicationLike.timeOffset = 0;
    }

    /** A homework row: to do with the time left on the server's clock, late work or overdue, marking, marked. */
    @Test
    public void homeworkRowFollowsStatusAndServerClock() throws Exception {
        // Two hours and one minute ahead: after the few milliseconds spent before buildItem reads
        // the clock, more than two full hours are still left, so the expected countdown text holds
        // 2 hours.
        HomeworkViewBean open = homeworkRow(0, 1, 2 * HOUR + 60000);
        assertEquals(Arrays.asList("距截止剩余2小时", "去完成"), Arrays.asList(open.des, open.rightText));
        assertTrue(open.mRoute instanceof PageRoute.ExercisePaper);

        // the phone's clock runs 3 hours behind the server's: the homework closed an hour ago
        LiveApplicationLike.timeOffset = 3 * HOUR;
        // Status 1 with submitable 1 and an expiry now behind the server's clock (2 h ahead on the
        // phone minus the 3 h offset is 1 h past) expects the make-up text and button.
        HomeworkViewBean late = homeworkRow(1, 1, 2 * HOUR);
        assertEquals(Arrays.asList("已逾期，快去补做吧！", "去补做"), Arrays.asList(late.des, late.rightText));
        // The same past expiry with status 2 and submitable 0 gives the closed text, and its route
        // is a report instead of the exercise paper.
        HomeworkViewBean closed = homeworkRow(2, 0, 2 * HOUR);
        assertEquals(Arrays.asList("逾期无法提交，点击查看全班情况", "已逾期"), Arrays.asList(closed.des, closed.rightText));
        assertTrue(closed.mRoute instanceof PageRoute.ExerciseReport);

        // Status 4 only has its right-hand label checked; status 5 shows the JSON's score of 50 as
        // that label.
        assertEquals("批改中", homeworkRow(4, 0, 2 * HOUR).rightText);
        HomeworkViewBean marked = homeworkRow(5, 0, 2 * HOUR);
        assertEquals(Arrays.asList("已完成，快去查看报告吧！", "50分"), Arrays.asList(marked.des, marked.rightText));
    }

    /** A class target: progress while not reached, the claim button once reached, the mark once claimed. */
    @Test
    public void targetRowFollowsFinishedAndReceived() {
        // finished 0 and received 0: the JSON's current_percentage 0.5 is expected as "50%", so
        // the fraction is shown multiplied by 100.
        View open = targetRow(0, 0);
        assertEquals(View.VISIBLE, open.findViewById(R.id.progress_layout).getVisibility());
        assertEquals("50%", ((TextView) open.findViewById(R.id.progress_text)).getText().toString());
        assertEquals(View.GONE, open.findViewById(R.id.receiveBtn).getVisibility());

        // finished 1 with received 0 swaps the progress bar for the claim button, which shows the
        // coin_num 20 as "+20".
        View reached = targetRow(1, 0);
        assertEquals(View.VISIBLE, reached.findViewById(R.id.receiveBtn).getVisibility());
        assertEquals(View.GONE, reached.findViewById(R.id.progress_layout).getVisibility());
        assertEquals("+20", ((TextView) reached.findViewById(R.id.coin_num)).getText().toString());

        // finished 1 and received 1 shows the finish mark and hides both the reward layout and the
        // claim button.
        View claimed = targetRow(1, 1);
        assertEquals(View.VISIBLE, claimed.findViewById(R.id.ic_target_finish).getVisibility());
        assertEquals(View.GONE, claimed.findViewById(R.id.receive_layout).getVisibility());
        assertEquals(View.GONE, claimed.findViewById(R.id.receiveBtn).getVisibility());
    }

    /** A claimed target shows its mark, not the progress bar and percent of a target still open. */
    @Test
    public void claimedTargetShowsNoProgress() {
        // The same row as the claimed case above, checked for the two progress views that the
        // other test does not look at.
        View claimed = targetRow(1, 1);
        assertEquals(View.GONE, claimed.findViewById(R.id.progress_layout).getVisibility());
        assertEquals(View.GONE, claimed.findViewById(R.id.progress_text_layout).getVisibility());
    }

    /** The row HomeworkFragment builds for a homework of the paper status expiring in the given time (phone's clock). */
    private static HomeworkViewBean homeworkRow(int paperStatus, int submitable, long expiresIn) throws Exception {
        // Built from System.currentTimeMillis, so the time is on the phone's clock and timeOffset
        // does not move it. The pattern writes an ISO-8601 time with a zone offset, and Locale.US
        // keeps the digits ASCII.
        String expired = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date(System.currentTimeMillis() + expiresIn));
        // Only these fields are given: title, submitable and expired_time inside "homework", plus
        // paper_id, paper_status and score of 50, which is the label the marked case expects.
        HomeworkListBean.DataBeanX.DataBean.StudentHomeworksBean item = new Gson().fromJson("{\"homework\":{\"id\":1101,\"title\":\"第1讲 课后练习\","
                + "\"submitable\":" + submitable + ",\"expired_time\":\"" + expired + "\"},\"paper_id\":\"P1101\",\"paper_status\":" + paperStatus
                + ",\"score\":50}", HomeworkListBean.DataBeanX.DataBean.StudentHomeworksBean.class);
        // The fragment is never attached to an activity; its context field is set to the
        // Robolectric application by hand before buildItem runs.
        HomeworkFragment fragment = new HomeworkFragment();
        fragment.context = RuntimeEnvironment.getApplication();
        // The lookup uses item.getClass() as the exact parameter type, and setAccessible lets the
        // call go through whatever access buildItem declares.
        Method build = HomeworkFragment.class.getDeclaredMethod("buildItem", item.getClass());
        build.setAccessible(true);
        return (HomeworkViewBean) build.invoke(fragment, item);
    }

    /** The achievement list's row for a class target half reached. */
    private static View targetRow(int finished, int received) {
        // Every target shares stage, type, cate, current_percentage 0.5, target_percentage 80,
        // coin_num 20 and the class name; only finished and received vary.
        AchievementTargetListBean.DataBean.ListBean target = new Gson().fromJson("{\"stage\":2,\"type\":1,\"cate\":1,\"finished\":" + finished
                + ",\"received\":" + received + ",\"current_percentage\":0.5,\"target_percentage\":80,\"coin_num\":20,\"clazz_name\":\"初一数学秋季班\"}",
                AchievementTargetListBean.DataBean.ListBean.class);
        List<Object> items = new ArrayList<>(Arrays.asList(target));
        // RecyclerView is given a real activity created by Robolectric as its context, so the
        // adapter inflates rows against an activity theme.
        RecyclerView list = new RecyclerView(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new AchievementListAdapter<>(items));
        list.layout(0, 0, 1080, 1920);
        // Exact 1080×1920 specs give the list a size, so the layout that follows has room to bind
        // and place the single item; getChildAt(0) is then that row, or null if none was laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }
}
