/*
 * Robolectric tests that drive the app's "my classes" tab, a class page, its lesson pages and
 * calendar reminders against a Backend server that setUp starts fresh for each test and tearDown
 * stops. Each test starts the app with Jobs.start, clicks real views, and waits with frames until
 * a named condition holds. The helpers chain: openClazz returns the class fragment once its rows
 * have loaded, and lessons and openLesson then read or click rows of that fragment. Some tests
 * reach into the server's private routes and store by reflection, either to change an answer or to
 * seed data before the app starts. DeviceCalendar is an in-memory ContentProvider registered under
 * the calendar authority, so the test can inspect the events and reminders the app writes.
 */
package com.zy.course.module.clazz;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.component.pager.MultiViewPager;
import com.google.gson.JsonObject;
import com.lmy.smartrefreshlayout.ReactSmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.stx.xhb.androidx.XBanner;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.R;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.event.MyClazzMessage;
import com.zy.course.module.clazz.clazzplan.ClazzPlanFragment;
import com.zy.course.module.clazz.detail.ClazzDetailFragment;
import com.zy.course.module.clazz.main.adapter.ClazzAdapter;
import com.zy.course.module.clazz.main.ui.dialog.MyClazzFilterDialog;
import com.zy.course.module.clazz.main.ui.widget.MyClazz;
import com.zy.course.module.clazz.main.ui.widget.MyClazzFilterButton;
import com.zy.course.module.clazz.main.ui.widget.MyCourseBanners;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.module.live.LiveRoomFragment;
import com.zy.course.ui.widget.common.CommonGroupLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.zy.course.Jobs.find;
import static com.zy.course.module.main.MainJobsTest.frames;
import static com.zy.course.module.main.MainJobsTest.mainPager;
import static com.zy.course.module.main.MainJobsTest.revisit;
import static com.zy.course.module.main.MainJobsTest.rows;
import static com.zy.course.module.main.MainJobsTest.text;
import static com.zy.course.module.main.MainJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My classes, a class, a lesson, reminders of coming lessons. */
@RunWith(RobolectricTestRunner.class)
public class ClazzJobsTest {
    /**
     * A new server for each test; tests read its clock and stored state through server().
     */
    private Backend backend;

    @Before
    public void setUp() {
        // Paused, the Choreographer holds frame callbacks until the looper clock advances instead
        // of running them as soon as they are posted.
        ShadowChoreographer.setPaused(true);
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        // Stopping here lets the next setUp start a server with fresh data.
        backend.stop();
    }

    /**
     * texts takes a list of roots, so the fragment's single root view is wrapped in one.
     */
    static List<String> shown(Fragment fragment) {
        return texts(Arrays.asList(fragment.getView()));
    }

    /** Opens class 501 from the "my courses" tab. */
    static Fragment openClazz(BaseFragmentActivity activity) {
        MultiViewPager pager = mainPager(activity, 1);
        // The first row of the course list holds class 501; clicking its item layout opens the
        // class page.
        rows((RecyclerView) pager.findViewById(R.id.courseList)).get(0).findViewById(R.id.layout_item).performClick();
        // The rows load after the page appears, so the wait also requires four rows: the placement
        // test plus three lessons. Returning earlier would give callers a partial list.
        frames("class detail", () -> Jobs.top(activity) instanceof ClazzDetailFragment
                && lessons(Jobs.top(activity)).size() == 4);
        return Jobs.top(activity);
    }

    /** The rows of the class page: the placement test, then one per lesson. */
    static List<View> lessons(Fragment clazz) {
        // Before the page's content is built there is no RecyclerView, and find yields null; an
        // empty list then lets frames conditions keep polling instead of failing.
        RecyclerView list = find(clazz.getView(), RecyclerView.class);
        return list == null ? Arrays.asList() : rows(list);
    }

    /** Opens the lesson of the class page's row and waits for its detail. */
    static ClazzPlanFragment openLesson(BaseFragmentActivity activity, Fragment clazz, int row, String title) {
        // Row indices follow the class page: 1 is the finished lesson, 2 the one on now, 3 the
        // coming one.
        lessons(clazz).get(row).findViewById(R.id.btn_more).performClick();
        // The title check matters because planName is filled only after the lesson's data arrives,
        // and it confirms the intended lesson opened.
        frames("lesson " + title, () -> Jobs.top(activity) instanceof ClazzPlanFragment
                && title.equals(((ClazzPlanFragment) Jobs.top(activity)).planName.getText().toString()));
        return (ClazzPlanFragment) Jobs.top(activity);
    }

    @Test
    @Config(instrumentedPackages = "browseMyClasses")
    public void browseMyClasses() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        MultiViewPager pager = mainPager(activity, 1);
        RecyclerView list = (RecyclerView) pager.findViewById(R.id.courseList);
        List<View> rows = rows(list);
        // class 501 with its teachers and open homework, under the banner of "my classes"
        assertTrue(texts(rows).containsAll(Arrays.asList("数   初一数学秋季班", "李老师", "王老师", "第1讲 课后练习")));
        // Exactly one banner is configured for this class list.
        assertEquals(1, find(rows.get(0), XBanner.class).getRealCount());
        // red points from the prompts: new homework and new screenshots
        ClazzAdapter adapter = (ClazzAdapter) list.getAdapter();
        // The red points are set after the prompt requests complete, so they are polled rather
        // than read at once.
        frames("prompts", () -> adapter.isPracticeRedPoint() && adapter.isSecretBookRedPoint());

        // opening the materials marks the screenshots read at the stand-in; the next visit shows no point there
        rows.get(0).findViewById(R.id.secret_book).performClick();
        // The server keeps a red_point record for user 10001 under the screenshot kind once the
        // app reports it read.
        frames("read", () -> backend.server().stored("red_point", 10001, "screenshot") != null);
        frames("materials", () -> !(Jobs.top(activity) instanceof NetSchoolMainFragment));
        activity.onBackPressed();
        frames("main", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        // Revisiting the tab makes the adapter fetch the prompts again, so the flag below reflects
        // the server's new state.
        revisit(activity, pager, "my_course");
        frames("screenshots read", () -> !adapter.isSecretBookRedPoint());
        // Only screenshots were marked read; the homework point must remain.
        assertTrue(adapter.isPracticeRedPoint());
    }

    /** A refresh whose banner answer has no data object hides the banner of "my classes". */
    @Test
    @Config(instrumentedPackages = "bannerWithoutData")
    public void bannerWithoutData() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        MultiViewPager pager = mainPager(activity, 1);
        // The banner starts visible, so the later GONE can only come from the empty answer.
        assertEquals(View.VISIBLE, banners(pager).getVisibility());
        // the stand-in now answers the banner request with "data": null
        Class<?> handler = Class.forName("backend.BackendServer$Handler");
        // A proxy whose every method returns null serves as the route's handler.
        Object noData = Proxy.newProxyInstance(handler.getClassLoader(), new Class<?>[]{handler}, (proxy, method, args) -> null);
        // Putting under the existing key replaces the banner route; the constructor gets 1 and
        // false as its int and boolean arguments.
        ReflectionHelpers.<Map<String, Object>>getField(backend.server(), "routes").put("GET /api/1/clazz/clazz_list_banner",
                ReflectionHelpers.callConstructor(Class.forName("backend.BackendServer$Route"), ClassParameter.from(int.class, 1),
                        ClassParameter.from(boolean.class, false), ClassParameter.from(handler, noData)));
        // the refresh a lesson's countdown asks for when it ends
        EventBus.getDefault().post(new MyClazzMessage());
        // The list posts no new request by itself here; the MyClazzMessage above is what makes it
        // refresh.
        frames("banner hidden", () -> banners(pager).getVisibility() == View.GONE);
    }

    /** The list of "my classes" leaves the event bus when it leaves the screen, and joins it again when back. */
    @Test
    @Config(instrumentedPackages = "clazzListOffScreen")
    public void clazzListOffScreen() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        MyClazz clazzList = (MyClazz) mainPager(activity, 1).findViewById(R.id.layout_clazz_list);
        ViewGroup page = (ViewGroup) clazzList.getParent();
        // Removing the view detaches it from the window; the assertions expect it to unregister on
        // detach and register again on attach.
        page.removeView(clazzList);
        assertFalse(EventBus.getDefault().isRegistered(clazzList));
        page.addView(clazzList);
        assertTrue(EventBus.getDefault().isRegistered(clazzList));
    }

    private static MyCourseBanners banners(MultiViewPager pager) {
        // The banner widget sits inside the first row of the course list, above the classes.
        return find(rows((RecyclerView) pager.findViewById(R.id.courseList)).get(0), MyCourseBanners.class);
    }

    /** Classes loaded by scrolling under one filter do not stay in the list of the next filter. */
    @Test
    @Config(instrumentedPackages = "filterAfterLoadingMore")
    public void filterAfterLoadingMore() throws Exception {
        // ten finished math classes, then ten finished English ones, besides class 501
        JsonObject data = ReflectionHelpers.getField(ReflectionHelpers.getField(backend.server(), "store"), "data");
        // The store is edited before Jobs.start so the first list request already sees the new
        // classes. For example, i = 11 gives class 911, subject 2, title 英语结课班1, and team 961
        // pointing at class 911.
        for (int i = 1; i <= 20; i++) {
            // Each copy starts from the first stored class, so only the id, subject and title
            // differ.
            JsonObject clazz = data.getAsJsonArray("clazzes").get(0).getAsJsonObject().deepCopy();
            clazz.addProperty("id", 900 + i);
            clazz.addProperty("subject_id", i <= 10 ? 1 : 2);
            clazz.addProperty("title", i <= 10 ? "数学结课班" + i : "英语结课班" + (i - 10));
            data.getAsJsonArray("clazzes").add(clazz);
            JsonObject team = data.getAsJsonArray("teams").get(0).getAsJsonObject().deepCopy();
            team.addProperty("id", 950 + i);
            team.addProperty("clazz_id", 900 + i);
            data.getAsJsonArray("teams").add(team);
        }
        BaseFragmentActivity activity = Jobs.start();
        MultiViewPager pager = mainPager(activity, 1);
        RecyclerView list = (RecyclerView) pager.findViewById(R.id.courseList);
        // Status 2 with subject -1 lists finished classes of any subject.
        filter(list, 2, -1);
        // The first page is expected to reach the last math class but not the whole English set.
        frames("finished classes", () -> texts(rows(list)).contains("数   数学结课班10"));
        // scrolling to the end loads the next page (what the layout calls when pulled up past its end)
        ReactSmartRefreshLayout refresh = ((MyClazz) pager.findViewById(R.id.layout_clazz_list)).refreshLayout;
        // The load-more listener is invoked directly, as the layout would when pulled up past its
        // end.
        ReflectionHelpers.<OnLoadMoreListener>getField(refresh, "mLoadMoreListener").onLoadMore(refresh);
        frames("next page", () -> texts(rows(list)).contains("英   英语结课班9"));
        // Waiting a second lets the filter button accept the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the filter button takes a tap a second
        // Status 2 with subject 2 lists finished English classes only.
        filter(list, 2, 2);
        frames("finished English classes", () -> texts(rows(list)).contains("英   英语结课班10"));
        List<String> shown = texts(rows(list));
        // A math class here would mean rows loaded under the previous filter were kept.
        assertFalse(shown.contains("数   数学结课班10"));
        // A count above one would mean the page loaded by scrolling was merged with the new list.
        assertEquals(1, Collections.frequency(shown, "英   英语结课班1"));
    }

    /** Picks the status and subject (-1 for any) in the filter of "my classes" and confirms. */
    private static void filter(RecyclerView list, int status, int subject) {
        // The filter button lives in the first row of the class list.
        find(rows(list).get(0), MyClazzFilterButton.class).performClick();
        frames("filter", () -> ShadowDialog.getLatestDialog() instanceof MyClazzFilterDialog && ShadowDialog.getLatestDialog().isShowing());
        // The groups are addressed by position: child 0 is status and child 1 is subject.
        ViewGroup groups = ShadowDialog.getLatestDialog().findViewById(R.id.layout_filter_group);
        ((CommonGroupLayout) groups.getChildAt(0)).setSelectItem(status);
        ((CommonGroupLayout) groups.getChildAt(1)).setSelectItem(subject);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    @Config(instrumentedPackages = "clazzDetail")
    public void clazzDetail() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        Fragment clazz = openClazz(activity);
        assertTrue(shown(clazz).containsAll(Arrays.asList("初一数学秋季班", "有理数与整式", "李老师", "王老师")));
        List<View> lessons = lessons(clazz);
        // the finished lesson offers its replay and the open homework; the others are folded
        assertTrue(texts(lessons.subList(1, 2)).containsAll(Arrays.asList("第1讲 有理数", "看回放", "第1讲 课后练习", "去完成")));
        assertTrue(texts(lessons.subList(2, 4)).containsAll(Arrays.asList("第2讲 整式的加减", "第3讲 一元一次方程")));
        // The coming lesson starts folded, so its preview task is not shown yet.
        assertFalse(texts(lessons.subList(3, 4)).contains("课前预习"));
        // unfolding the coming lesson shows its preview task
        lessons.get(3).findViewById(R.id.layout_title).performClick();
        // The rows are fetched again because unfolding may rebind them into different views.
        frames("unfolded", () -> texts(lessons(clazz).subList(3, 4)).contains("课前预习"));
    }

    @Test
    @Config(instrumentedPackages = "lessonDetail")
    public void lessonDetail() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        Fragment clazz = openClazz(activity);
        // the coming lesson counts down
        ClazzPlanFragment coming = openLesson(activity, clazz, 3, "第3讲 一元一次方程");
        // The countdown is computed from the server's clock against the lesson's start.
        assertEquals("离上课还有4天23小时", text(coming.enterButton, R.id.tv_text));
        activity.onBackPressed();
        // Going back must return to the same class fragment instance, not a new one.
        frames("class", () -> Jobs.top(activity) == clazz);

        // the finished lesson: its replay, its homework, not rated yet
        ClazzPlanFragment finished = openLesson(activity, clazz, 1, "第1讲 有理数");
        assertTrue(shown(finished).containsAll(Arrays.asList("看回放", "做练习", "未评价")));
        activity.onBackPressed();
        frames("class", () -> Jobs.top(activity) == clazz);

        // the lesson on now opens its live room
        ClazzPlanFragment live = openLesson(activity, clazz, 2, "第2讲 整式的加减");
        assertEquals("进入教室(正在上课)", text(live.enterButton, R.id.tv_text));
        // Only the lesson on now has an enter button that opens the live room.
        live.enterButton.performClick();
        frames("live room", () -> Jobs.top(activity) instanceof LiveRoomFragment);
    }

    /** The device's calendar (CalendarContract, authority com.android.calendar), in memory. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Tables are keyed by the first path segment, so a URI with path /events/3 uses the
         * "events" table. Any query, insert or delete creates its table, so containsKey turns true
         * on the first access of any kind.
         */
        final Map<String, List<ContentValues>> tables = new HashMap<>();
        /**
         * One counter for all tables, so ids stay unique across events and reminders.
         */
        long nextId = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        List<ContentValues> table(Uri uri) {
            // computeIfAbsent creates an empty table the first time a segment is seen.
            return tables.computeIfAbsent(uri.getPathSegments().get(0), k -> new ArrayList<>());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<ContentValues> rows = table(uri);
            // The columns _id, name and title are always present, even for an empty table,
            // followed by every key seen in any row in first-seen order.
            Set<String> columns = new LinkedHashSet<>(Arrays.asList("_id", "name", "title"));
            for (ContentValues row : rows) {
                columns.addAll(row.keySet());
            }
            MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
            for (ContentValues row : rows) {
                List<Object> values = new ArrayList<>();
                for (String column : columns) {
                    // A row without a column yields null in that cell; projection, selection, args
                    // and sort order are not applied, so every row is returned.
                    values.add(row.get(column));
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The values are copied so later changes by the caller do not reach the stored row.
            ContentValues row = new ContentValues(values);
            row.put("_id", nextId);
            table(uri).add(row);
            // The query part is dropped before appending the id, and the post-increment returns
            // the id just stored: the first insert gets 1, the next 2.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), nextId++);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            String last = uri.getLastPathSegment();
            // A numeric last segment selects that one row; otherwise id is -1 and every row of the
            // table is removed.
            long id = last.matches("\\d+") ? Long.parseLong(last) : -1;
            // The result is 1 when any row was removed, not the number removed.
            return table(uri).removeIf(row -> id < 0 || row.getAsLong("_id") == id) ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }
    }

    @Test
    @Config(instrumentedPackages = "upcomingClassReminders")
    public void upcomingClassReminders() throws Exception {
        // the student lets the app use the device calendar; the third lesson is 12 hours away
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registering under com.android.calendar sends the app's calendar calls to this in-memory
        // provider.
        DeviceCalendar calendar = Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
        // The server clock moves ahead by (4 × 24 + 12) hours, 388,800,000 ms, before the app
        // starts, so the app sees the advanced time from its first request.
        backend.server().advanceClock((4 * 24 + 12) * 3600000L);
        BaseFragmentActivity activity = Jobs.start();
        // The reminders are written after login, so the test waits for the events table to appear.
        Jobs.login(activity);
        frames("reminder", () -> calendar.tables.containsKey("events"));
        // after the login the coming lesson is in the calendar, with a reminder before it
        ContentValues event = calendar.tables.get("events").get(0);
        assertEquals("初一数学秋季班 第3讲 一元一次方程", event.getAsString("title"));
        // The start may differ from the expected time by up to 300,000 ms, five minutes.
        assertEquals(backend.server().now() + 12 * 3600000L, event.getAsLong("dtstart"), 300000);
        // The reminder row points at the event through the _id the provider assigned on insert.
        assertEquals(event.getAsLong("_id"), calendar.tables.get("reminders").get(0).getAsLong("event_id"));
        // Only the coming lesson is added; the finished lesson and the one on now get no event.
        assertEquals(1, calendar.tables.get("events").size());
    }
}
