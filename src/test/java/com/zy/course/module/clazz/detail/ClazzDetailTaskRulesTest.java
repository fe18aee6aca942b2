/*
 * Calls ClazzDetailPresenter's private buildItems through reflection on Gson-parsed
 * ClazzDetailResultBean.Data and checks the DetailItemBean list it returns. The first test feeds a
 * single card holding one task for each type and status pair. It checks each task's button text,
 * state and route class by its position in the list. The second test checks a preview task's
 * delayed switch, then the unlocked, expanded, finished, date-icon and title values across three
 * cards. Neither test starts a backend or an activity; the presenter is built over a new
 * ClazzDetailFragment.
 */
package com.zy.course.module.clazz.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvevio.course.service.net.bean.ClazzDetailResultBean;
import com.google.gson.Gson;
import com.zy.course.R;
import com.zy.course.module.clazz.detail.bean.DetailItemBean;
import com.zy.mvvm.function.route.function.FunctionRoute;
import com.zy.mvvm.function.route.page.PageRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Class detail cards (ClazzDetailPresenter building DetailItemBean): which button each lesson,
 * exam, homework and preview task shows for its status, where it leads, and which card is
 * unlocked, expanded and dated.
 */
@RunWith(RobolectricTestRunner.class)
public class ClazzDetailTaskRulesTest {

    /**
     * buildItems is reached through reflection, so renaming it or changing its parameter fails
     * here with NoSuchMethodException, not at compile time. The unchecked cast relies on it
     * returning a List of DetailItemBean.
     */
    @SuppressWarnings("unchecked")
    private static List<DetailItemBean> build(String json) throws Exception {
        ClazzDetailPresenter presenter = new ClazzDetailPresenter(new ClazzDetailFragment());
        Method build = ClazzDetailPresenter.class.getDeclaredMethod("buildItems", ClazzDetailResultBean.Data.class);
        // setAccessible lets invoke call the method despite its access modifier.
        build.setAccessible(true);
        return (List<DetailItemBean>) build.invoke(presenter, new Gson().fromJson(json, ClazzDetailResultBean.Data.class));
    }

    /**
     * JSON for one task with a fixed id of 7 and title t; only type and status vary.
     */
    private static String task(int type, int status) {
        return "{\"id\":\"7\",\"title\":\"t\",\"type\":" + type + ",\"status\":" + status + "}";
    }

    /**
     * text doubles as the assertion message, so a failure names its case. The route is compared by
     * class, and null stands for a task that has no route.
     */
    private static void assertTask(DetailItemBean.Task task, String text, int buttonState, Class<?> route) {
        assertEquals(text, task.getButtonText());
        assertEquals(text, buttonState, task.getButtonState());
        assertEquals(text, route, task.getRoute() == null ? null : task.getRoute().getClass());
    }

    @Test
    public void eachTaskStatusMapsToItsButton() throws Exception {
        // Seventeen tasks, in this order: type 1 statuses 0 to 3 (indexes 0-3), type 3 statuses
        // 0-1 (4-5), type 2 statuses 0, 1, 3, 4, 5 (6-10), type 5 statuses 0, 1, 2, 3, 5 (11-15),
        // and type 1 status 9 (16). The asserts below index into this order, so adding a case
        // shifts every later index.
        List<DetailItemBean> items = build("{\"items\":[{\"type\":1,\"title\":\"第1讲\",\"tasks\":["
                + task(1, 0) + "," + task(1, 1) + "," + task(1, 2) + "," + task(1, 3) + ","
                + task(3, 0) + "," + task(3, 1) + ","
                + task(2, 0) + "," + task(2, 1) + "," + task(2, 3) + "," + task(2, 4) + "," + task(2, 5) + ","
                + task(5, 0) + "," + task(5, 1) + "," + task(5, 2) + "," + task(5, 3) + "," + task(5, 5) + ","
                + task(1, 9) + "]}]}");
        // All tasks sit on the one card, and the checks rely on buildItems keeping their input
        // order.
        List<DetailItemBean.Task> tasks = items.get(0).getTasks();
        // live lessons
        assertTask(tasks.get(0), "未开始", 4, FunctionRoute.Toast.class);
        // In this list, status 1 of type 1 is the only case routed to VideoLive; status 3 of the
        // same type goes to VideoReplay.
        assertTask(tasks.get(1), "去上课", 1, PageRoute.VideoLive.class);
        assertTask(tasks.get(2), "已结束", 4, FunctionRoute.Toast.class);
        assertTask(tasks.get(3), "看回放", 1, PageRoute.VideoReplay.class);
        // recorded lessons open the replay
        assertTask(tasks.get(4), "未开始", 4, FunctionRoute.Toast.class);
        // The open status of type 3 routes to VideoReplay rather than VideoLive.
        assertTask(tasks.get(5), "去上课", 1, PageRoute.VideoReplay.class);
        // exams
        assertTask(tasks.get(6), "未开始", 4, FunctionRoute.Toast.class);
        assertTask(tasks.get(7), "去考试", 1, PageRoute.ExerciseEnter.class);
        assertTask(tasks.get(8), "已结束", 4, FunctionRoute.Toast.class);
        // An exam in status 4 keeps the inactive state 4 but still carries an ExerciseReport
        // route.
        assertTask(tasks.get(9), "批改中", 4, PageRoute.ExerciseReport.class);
        assertTask(tasks.get(10), "查看成绩", 1, PageRoute.ExerciseReport.class);
        // homework
        assertTask(tasks.get(11), "未开始", 4, FunctionRoute.Toast.class);
        assertTask(tasks.get(12), "去完成", 1, PageRoute.ExercisePaper.class);
        // Homework in status 2 keeps the ExercisePaper route under a make-up label, while a live
        // lesson in status 2 ends at a Toast.
        assertTask(tasks.get(13), "去补做", 1, PageRoute.ExercisePaper.class);
        // Homework in status 3 gets an inactive button with the report route, unlike a live lesson
        // in status 3.
        assertTask(tasks.get(14), "已结束", 4, PageRoute.ExerciseReport.class);
        assertTask(tasks.get(15), "查看成绩", 1, PageRoute.ExerciseReport.class);
        // an unknown status has no text and no route
        assertTask(tasks.get(16), null, 1, null);
    }

    @Test
    public void previewCountdownAndCardAnchoring() throws Exception {
        // Two type 6 preview tasks whose count_down_time is 90 and 3600 seconds.
        String preview = "{\"id\":\"8\",\"type\":6,\"status\":0,\"preview\":{\"paper_id\":\"p1\",\"count_down_time\":90}}";
        String late = "{\"id\":\"9\",\"type\":6,\"status\":0,\"preview\":{\"paper_id\":\"p2\",\"count_down_time\":3600}}";
        // Three cards. The first holds both previews under anchor 0. The other two have anchor 1:
        // the second has a tasks_summary and repeats the first card's 3月1日 date, and the third has
        // a new date and no tasks.
        List<DetailItemBean> items = build("{\"items\":["
                + "{\"type\":1,\"anchor\":0,\"collapse\":1,\"start_time\":\"3月1日\",\"tasks\":[" + preview + "," + late + "]},"
                + "{\"type\":1,\"anchor\":1,\"collapse\":0,\"start_time\":\"3月1日\",\"tasks_summary\":[\"回放\"]},"
                + "{\"type\":1,\"anchor\":1,\"collapse\":0,\"start_time\":\"3月8日\"}]}");

        DetailItemBean.Task go = items.get(0).getTasks().get(0);
        assertTask(go, "去预习", 1, PageRoute.ExercisePaper.class);
        // 90 seconds of count_down_time becomes a delay of 90,000 ms, after which the delayed
        // button reads 已逾期.
        assertEquals(90000L, go.getDelayTask().getDelay());
        assertEquals("已逾期", go.getDelayTask().getName());
        // A future task is set alongside the delayed one.
        assertNotNull(go.getFutureTask());
        // a countdown of an hour or more gets no delayed button
        assertNull(items.get(0).getTasks().get(1).getDelayTask());

        // only the first anchored card is unlocked, only the last is expanded
        assertFalse(items.get(0).isUnlocked());
        // Card 1 is the first with anchor 1 and the only unlocked one. Card 2 also has anchor 1
        // but stays locked, and card 0, with anchor 0, is locked too.
        assertTrue(items.get(1).isUnlocked());
        assertFalse(items.get(2).isUnlocked());
        // The expanded flag falls on card 2, the last card. Card 1, also with collapse 0, stays
        // collapsed.
        assertTrue(items.get(2).isExpanded());
        assertFalse(items.get(1).isExpanded());
        assertFalse(items.get(0).isFinished());
        // Card 1 has a summary and no tasks, and counts as finished; card 0, with its pending
        // previews, does not.
        assertTrue(items.get(1).isFinished());
        // Each tasks_summary string becomes a simple task labelled with that string.
        assertEquals("回放", items.get(1).getSimpleTasks().get(0).getLabel());
        // a date header only where the date changes
        assertEquals(R.drawable.ic_clazz_detail_item_group_date, items.get(0).getGroupIcon());
        // Card 1 repeats card 0's date, so it gets -1 instead of the date icon.
        assertEquals(-1, items.get(1).getGroupIcon());
        // Card 2's new date, 3月8日, becomes its title.
        assertEquals("3月8日", items.get(2).getTitle());
    }
}
