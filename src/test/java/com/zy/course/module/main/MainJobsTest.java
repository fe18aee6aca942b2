package com.zy.course.module.main;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.component.pager.MultiViewPager;
import com.galvevio.course.module.main.activity.MainActivity;
import com.galvevio.course.module.main.screen.main.ScreenMain;
import com.galvevio.course.service.net.NetService;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.R;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.live.LiveRoomFragment;
import com.zy.course.module.live.widget.view.LiveVideoAssistLayout;
import com.zy.course.module.personal.ui.widget.PersonalPageLayoutNew;
import com.zy.course.module.trialtalk.TrialTalkClazzFragment;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.task.TaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.zy.course.Jobs.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main page's tabs, the personal centre and its trial classes. Each job
 * test names an instrumented package of its own (one that matches no class), so Robolectric gives
 * it a sandbox of its own: the app's statics and singletons start fresh, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    private Backend backend;

    @Before
    public void setUp() {
        // frames only as the clock moves (see frames()): the mall's ticker of recent enrolments
        // animates without end, which a looper idle that runs every due frame never finishes
        ShadowChoreographer.setPaused(true);
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Like Jobs.waitFor, but moves the clock a frame at a time, so layouts and animations run. */
    public static void frames(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app, logs in and waits for the tab the app lands on. */
    public static MultiViewPager mainPager(BaseFragmentActivity activity, int landing) {
        Jobs.login(activity);
        frames("main page", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        ScreenMain screen = (ScreenMain) Jobs.top(activity).getView();
        MultiViewPager pager = screen.contentView.pager;
        // the launch ends (identity check, then the class list) by selecting the landing tab
        frames("landing tab " + landing, () -> TaskManager.getInstance().getStatus("task_finish_launch")
                && pager.getCurrentItem() == landing && pager.findViewById(R.id.courseList) != null
                && texts(rows(pager.findViewById(R.id.courseList))).contains("每周六 09:00-10:30"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return pager;
    }

    /** Taps a tab of the bottom bar (once per tab and test: the bar ignores a tab's taps within a second). */
    public static void tapTab(MultiViewPager pager, int position) {
        ((ViewGroup) pager.getBottomBar()).getChildAt(position).performClick();
        frames("tab " + position, () -> pager.getCurrentItem() == position);
    }

    /** The rows of a list: those it has laid out, and the others as its adapter draws them. */
    public static List<View> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (list.findViewHolderForAdapterPosition(i) != null) {
                out.add(list.findViewHolderForAdapterPosition(i).itemView);
                continue;
            }
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(holder.itemView);
        }
        return out;
    }

    /** The texts of the visible TextViews under the views, in tree order. */
    public static List<String> texts(List<View> views) {
        List<String> out = new ArrayList<>();
        for (View v : views) {
            collect(v, out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps the nearest view with a click listener that holds a text containing the string. */
    public static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no text " + text);
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Leaves the tab and comes back to it through the main-page routes (FunctionRoute.BackMainPage). */
    public static void revisit(BaseFragmentActivity activity, MultiViewPager pager, String tab) {
        int index = ScreenMain.tabIndexes.get(tab);
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"" + (index == 1 ? "shop" : "my_course") + "\"}");
        frames("away from " + tab, () -> pager.getCurrentItem() != index);
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"" + tab + "\"}");
        frames(tab, () -> pager.getCurrentItem() == index);
    }
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    @Config(instrumentedPackages = "switchMainTabs")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts are measured
    public void switchMainTabs() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        // the student has a class on now, so the app lands on "my courses"
        MultiViewPager pager = mainPager(activity, 1);
        assertEquals("我的课程", text(pager.getBottomBar().getChildAt(1), R.id.tv_tap_name));
        Jobs.assertReadable(pager.getBottomBar());
        Jobs.assertReadable((View) pager.findViewById(R.id.layout_clazz_list).getParent());

        tapTab(pager, 2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("小明", text(find(pager, PersonalPageLayoutNew.class), R.id.tv_user_name));
        Jobs.assertReadable(find(pager, PersonalPageLayoutNew.class));

        // a route of type "shop" (FunctionRoute.BackMainPage) pops back to the main page and selects the mall
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"shop\"}");
        frames("mall tab", () -> pager.getCurrentItem() == 0);
        // the mall follows the grade of the student's class
        View mall = pager.getMultiPagerItemList().get(0).getView();
        frames("mall of grade 7", () -> "初一".equals(text(mall, R.id.tv_grade_selected)));

        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"my_course\"}");
        frames("my course tab", () -> pager.getCurrentItem() == 1);
    }

    @Test
    @Config(instrumentedPackages = "personalCentreTab")
    public void personalCentreTab() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        MultiViewPager pager = mainPager(activity, 1);
        tapTab(pager, 2);
        PersonalPageLayoutNew page = find(pager, PersonalPageLayoutNew.class);
        // the summary the stand-in holds: 120 coins, one order not seen yet
        frames("summary", () -> "1".equals(text(page.orderMenu, R.id.tv_num)));
        assertEquals("120", text(page.coinMenu, R.id.tv_num));
        assertEquals("年级：初一", text(page, R.id.tv_user_content));
        assertTrue(page.orderMenu.hasRedPoint());

        // the order list opens from the menu (client config me_config_base.my_order) and marks the order seen
        page.orderMenu.performClick();
        frames("order list", () -> !(Jobs.top(activity) instanceof NetSchoolMainFragment));
        activity.onBackPressed();
        frames("back on main", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        revisit(activity, pager, "me");
        frames("order seen", () -> !page.orderMenu.hasRedPoint());

        // a purchase made elsewhere shows on the next visit of the tab, with the tip for the new order
        backend.server().buy(Jobs.PHONE, 9002);
        revisit(activity, pager, "me");
        frames("two orders", () -> "2".equals(text(page.orderMenu, R.id.tv_num)));
        assertTrue(page.orderMenu.hasRedPoint());
    }

    @Test
    @Config(instrumentedPackages = "trialClasses")
    public void trialClasses() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        MultiViewPager pager = mainPager(activity, 1);
        tapTab(pager, 2);
        find(pager, PersonalPageLayoutNew.class).auditionItem.performClick();
        // the trial lessons the stand-in holds for the student's grade, each with its teacher
        frames("trial list", () -> Jobs.top(activity) instanceof TrialTalkClazzFragment
                && texts(rows(find(Jobs.top(activity).getView(), RecyclerView.class))).contains("李老师"));
        View row = rows(find(Jobs.top(activity).getView(), RecyclerView.class)).get(0);
        assertTrue(texts(Arrays.asList(row)).contains("进入直播"));
        clickText(row, "进入直播");
        frames("trial room", () -> Jobs.top(activity) instanceof LiveRoomFragment);
        assertEquals("602", Jobs.top(activity).getArguments().getString("clazz_plan_id"));
        // a lesson of the live data: the room shows it
        frames("the lesson", () -> "第2讲 整式的加减".equals(((TextView) find(Jobs.top(activity).getView(),
                LiveVideoAssistLayout.class).findViewById(R.id.tv_title)).getText().toString()));
    }

    /** The older main page's controller no longer hears of network trouble once its activity is destroyed. */
    @Test
    @Config(instrumentedPackages = "mainControllerDestroyed")
    public void mainControllerDestroyed() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Object observer = ReflectionHelpers.getField(ReflectionHelpers.getField(main.get(), "controller"), "networkQualityObserver");
        main.pause().stop().destroy();
        List<WeakReference<Object>> observers = ReflectionHelpers.getField(NetService.getInstance(), "qualityObservers");
        for (WeakReference<Object> o : observers) {
            assertNotSame(observer, o.get());
        }
    }
}
