/*
 * Drives the app's course mall end to end under Robolectric against a local backend: subject pages
 * and the grade switch, a product's detail page and the grade's reviews, the module page reached
 * by a route, the mall's item animator on a bare list, and an order paid through the web page's
 * script bridge. Each test starts the app with Jobs.start, reaches a page by tapping or routing,
 * and then polls with frames until the expected texts are there before it asserts. The backend
 * field is started before each test and stopped after it.
 */
package com.zy.course.module.main.shop;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.stx.xhb.androidx.XBanner;

import com.galvevio.base.component.pager.MultiViewPager;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.R;
import com.zy.course.base.BaseFragmentActivity;
import com.galvevio.course.module.main.dialog.SingleContentTipDialog;
import com.zy.course.module.evalute.EvaluteListFragment;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.module.main.shop.adapter.ExPandSimpleItemAnimator;
import com.zy.course.module.main.shop.component.LiveShoppingMall;
import com.zy.course.module.main.shopInside.LiveShoppingInsideFragment;
import com.zy.course.module.main.shopdetail.LiveShopClazzDetailFragment;
import com.zy.course.module.main.shopdetail.component.BottomBar;
import com.zy.course.module.web.WebFragment;
import com.zy.course.module.main.shop.component.WrapRecyclerView;
import com.zy.mvvm.function.route.RouteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zy.course.module.main.MainJobsTest.clickText;
import static com.zy.course.Jobs.find;
import static com.zy.course.module.main.MainJobsTest.frames;
import static com.zy.course.module.main.MainJobsTest.mainPager;
import static com.zy.course.module.main.MainJobsTest.rows;
import static com.zy.course.module.main.MainJobsTest.texts;
import static com.zy.course.module.main.MainJobsTest.tapTab;
import static com.zy.course.module.main.MainJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** The course mall, a product's detail, buying it. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    private Backend backend;

    @Before
    public void setUp() {
        // Pausing the choreographer keeps frame callbacks from running on their own, so layout and
        // animation move on only as the tests advance the main looper's clock.
        ShadowChoreographer.setPaused(true);
        // Kept in a field so tests can read the server's user records and call its buy hook.
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, because JUnit calls @After whatever the
        // test's outcome.
        backend.stop();
    }

    /**
     * Gets the main pager through mainPager(activity, 1), taps its tab 0 and returns the first
     * pager item's view cast to LiveShoppingMall. Callers still have to wait for products before
     * they read rows.
     */
    static LiveShoppingMall openMall(BaseFragmentActivity activity) {
        MultiViewPager pager = mainPager(activity, 1);
        tapTab(pager, 0);
        return (LiveShoppingMall) pager.getMultiPagerItemList().get(0).getView();
    }

    /** The product list of the mall's subject page at the index. */
    static WrapRecyclerView page(LiveShoppingMall mall, int index) {
        // Subject pages are found by a tag equal to their index. A page the ViewPager has not
        // created yet gives null, and the frames conditions read that null as "not ready" instead
        // of failing.
        View page = mall.findViewById(R.id.viewPager).findViewWithTag(index);
        return page == null ? null : find(page, WrapRecyclerView.class);
    }

    /**
     * Matches a substring of the rows' joined texts, so a title need not be a row's whole text. A
     * missing page gives false, not an exception, which keeps it usable inside frames conditions.
     */
    static boolean shows(LiveShoppingMall mall, int index, String text) {
        WrapRecyclerView list = page(mall, index);
        return list != null && texts(rows(list)).toString().contains(text);
    }

    @Test
    @Config(instrumentedPackages = "browseCourseMall")
    public void browseCourseMall() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        LiveShoppingMall mall = openMall(activity);
        // the grade of the student's class, its subjects, banners, products and reviews
        // the banners come after the products
        frames("mall of grade 7", () -> shows(mall, 0, "初一数学秋季班")
                && find(rows(page(mall, 0)).get(0), XBanner.class).getRealCount() > 0);
        // The grade selector must already show the class's grade before any choice is made.
        assertEquals("初一", text(mall, R.id.tv_grade_selected));
        // Subject tabs are searched inside topLayout. Each tab's custom view holds its name in
        // tab_item_text.
        TabLayout subjects = find(mall.findViewById(R.id.topLayout), TabLayout.class);
        assertEquals("英语", text(subjects.getTabAt(1).getCustomView(), R.id.tab_item_text));
        List<View> rows = rows(page(mall, 0));
        // The banner row is row 0 of page 0. getRealCount is read rather than the banner's child
        // count, and it must be exactly two.
        assertEquals(2, find(rows.get(0), XBanner.class).getRealCount());
        // containsAll over the rows' texts: a schedule, a review's text and another product must
        // all appear on subject page 0.
        assertTrue(texts(rows).containsAll(Arrays.asList("每周六 09:00-10:30", "老师讲得很清楚", "暑期特训")));

        ((View) subjects.getTabAt(1).view).performClick();
        // The tab click must create page 1 with its own product, and the next assertion checks
        // that the ViewPager has moved to item 1.
        frames("english page", () -> shows(mall, 1, "初一英语冬季班"));
        assertEquals(1, ((ViewPager) mall.findViewById(R.id.viewPager)).getCurrentItem());

        // another grade: its subject page lists its product, priced in yuan
        mall.findViewById(R.id.ll_grade_selected).performClick();
        // The grade dialog is waited for and must be showing, because the click alone does not
        // prove the dialog appeared.
        frames("grade dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Grade items are tagged layout_group_item_ plus the grade, so 8 picks the grade whose
        // products are checked next.
        View grade8 = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("layout_group_item_8");
        long now = SystemClock.uptimeMillis(); // the dialog's items take touches, not clicks
        // Down and up both land at (1,1), and the up comes 50 ms after the down, so the item's
        // touch listener sees one complete tap inside its bounds.
        grade8.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        grade8.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // page 0 is bound again: its rows are read once the list has laid out the new products
        frames("mall of grade 8", () -> page(mall, 0) != null && !page(mall, 0).hasPendingAdapterUpdates()
                && shows(mall, 0, "初二物理先修班"));
        // Tab 0 now names the new grade's first subject, so the subject tabs were rebuilt and not
        // only the list.
        assertEquals("物理", text(subjects.getTabAt(0).getCustomView(), R.id.tab_item_text));
        // The price text is the currency sign, a space and the amount: for example 299 is shown as
        // "¥ 299".
        assertTrue(texts(rows(page(mall, 0))).contains("¥ 299"));
    }

    @Test
    @Config(instrumentedPackages = "viewProduct")
    public void viewProduct() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        LiveShoppingMall mall = openMall(activity);
        // The first product must be listed before rows are read. Without this wait, page(mall, 0)
        // may still be null.
        frames("products", () -> shows(mall, 0, "初一数学秋季班"));
        List<View> rows = rows(page(mall, 0));
        // Taps the title inside the second-to-last row of page 0, where this grade's math class is
        // listed.
        clickText(rows.get(rows.size() - 2), "初一数学秋季班");
        // The detail counts as open only when it is on top and its title shows the tapped product,
        // so a page for another product would not pass.
        frames("detail", () -> Jobs.top(activity) instanceof LiveShopClazzDetailFragment
                && "初一数学秋季班".equals(text(Jobs.top(activity).getView(), R.id.title)));
        View page = Jobs.top(activity).getView();
        // bought already (order 70001), taught by 李老师 with the class tutor, three lessons in the outline
        assertEquals("已报名,查看课程", text(page, R.id.tv_text));
        // The teacher, the tutor and the outline header are each matched as whole strings among
        // the page's texts.
        assertTrue(texts(Arrays.asList(page)).containsAll(Arrays.asList("授课老师:李老师", "辅导老师:王老师", "课程大纲(核心课共3课时)")));
        // The outline is a RecyclerView nested inside course_out_line. Its third lesson being
        // present shows the list was bound up to that row.
        List<String> outline = texts(rows(find(page.findViewById(R.id.course_out_line), RecyclerView.class)));
        // The outline's texts serve as the assertion message, so a failure prints what was shown.
        assertTrue(outline.toString(), outline.toString().contains("第3讲 一元一次方程"));

        // the reviews of the grade, from the mall's "see more"
        activity.onBackPressed();
        // Back returns to the main fragment, which still holds the mall view captured before.
        frames("mall", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        // scan_more sits in row 0 of page 0, the same row as the banners, and opens the review
        // list.
        rows(page(mall, 0)).get(0).findViewById(R.id.scan_more).performClick();
        frames("reviews", () -> Jobs.top(activity) instanceof EvaluteListFragment
                && texts(rows(find(Jobs.top(activity).getView(), RecyclerView.class))).contains("互动很有趣"));
        // A second review text must be absent even after the first one has appeared, so the list
        // holds only part of the reviews.
        assertFalse(texts(rows(find(Jobs.top(activity).getView(), RecyclerView.class))).contains("进步很大"));
    }

    /** The mall's module page, routed as rn_page LiveShoppingInside, lists the module's products. */
    @Test
    @Config(instrumentedPackages = "viewModuleProducts")
    public void viewModuleProducts() throws Exception {
        // The leading comma joins the title to mallModuleId inside the params object.
        openModulePage(",\"title\":\"物理\"");
    }

    /** Routes to module 3's page (with the extra params given) and waits for its products. */
    private BaseFragmentActivity openModulePage(String extraParams) throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        // The user logs in and the main page is reached before the route is parsed, so the module
        // fragment opens over NetSchoolMainFragment.
        Jobs.login(activity);
        frames("main page", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        // The route is a JSON object: type rn_page with module LiveShoppingInside and mallModuleId
        // 3, with extraParams pasted before the closing braces. For example, ",\"title\":\"物理\""
        // ends the params with "mallModuleId":"3","title":"物理".
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"rn_page\",\"params\":"
                + "{\"module\":\"LiveShoppingInside\",\"mallModuleId\":\"3\"" + extraParams + "}}");
        // Waits for both the fragment and a loaded product row, so callers get a page whose
        // filters have products behind them.
        frames("module page", () -> Jobs.top(activity) instanceof LiveShoppingInsideFragment
                && texts(rows(find(Jobs.top(activity).getView(), RecyclerView.class))).toString().contains("初二物理先修班"));
        // Returned so callers can keep tapping on the same activity's top fragment.
        return activity;
    }

    /** A module page routed without a title has no filter popup; tapping its time filter leaves the page open. */
    @Test
    @Config(instrumentedPackages = "viewModuleProductsWithoutTitle")
    public void viewModuleProductsWithoutTitle() throws Exception {
        // An empty extra string routes the page with no title member at all.
        BaseFragmentActivity activity = openModulePage("");
        // time_area is the time filter. The test passes if this click neither throws nor takes the
        // page off the top.
        Jobs.top(activity).getView().findViewById(R.id.time_area).performClick();
        assertTrue(Jobs.top(activity) instanceof LiveShoppingInsideFragment);
    }

    /** A module page that has no products yet (routed without a module id) leaves a tap on its filters unanswered instead of crashing. */
    @Test
    @Config(instrumentedPackages = "filtersBeforeProducts")
    public void filtersBeforeProducts() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        Jobs.login(activity);
        frames("main page", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        // This route has no mallModuleId, so the page is tested before any product is loaded.
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"rn_page\",\"params\":{\"module\":\"LiveShoppingInside\",\"title\":\"物理\"}}");
        // Only the fragment is awaited here, not products, so the taps below reach filters with no
        // data.
        frames("module page", () -> Jobs.top(activity) instanceof LiveShoppingInsideFragment);
        // Both filters are tapped. A click that throws fails the test, and the page must still be
        // on top afterwards.
        Jobs.top(activity).getView().findViewById(R.id.time_area).performClick();
        Jobs.top(activity).getView().findViewById(R.id.book_version).performClick();
        assertTrue(Jobs.top(activity) instanceof LiveShoppingInsideFragment);
    }

    /** A product row removed from a list using the mall's item animator leaves the list, not a ghost row. */
    @Test
    @Config(instrumentedPackages = "removedRowLeavesTheList")
    public void removedRowLeavesTheList() throws Exception {
        // The titles are copied into a mutable list because the adapter reads this list and the
        // test removes from it, and a list from Arrays.asList alone throws on remove.
        List<String> titles = new ArrayList<>(Arrays.asList("初一数学秋季班", "初一英语冬季班", "初二物理先修班"));
        // A bare RecyclerView with no activity or window, so only the adapter, the layout manager
        // and the animator are involved.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setItemAnimator(new ExPandSimpleItemAnimator());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(titles.get(position));
            }

            @Override
            public int getItemCount() {
                return titles.size();
            }
        });
        // Measures with EXACTLY specs at 720x1280 and then lays out, because the list has no
        // parent to do it.
        Runnable layout = () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
        };
        // The first pass binds all three titles as three children.
        layout.run();
        // The data shrinks first and the adapter is then told of the removal at position 0.
        // RecyclerView expects the data to already match the notification.
        titles.remove(0);
        list.getAdapter().notifyItemRemoved(0);
        // The second pass runs the removal through ExPandSimpleItemAnimator. A removed row still
        // held for its animation would be counted among the children.
        layout.run();
        // Three rows minus the removed one: exactly two children must remain once layout returns.
        assertEquals(2, list.getChildCount());
    }

    @Test
    @Config(instrumentedPackages = "buyAndPay")
    public void buyAndPay() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        MultiViewPager pager = mainPager(activity, 1);
        tapTab(pager, 0);
        // The same lookup as openMall, but inline, because the pager is needed again at the end to
        // switch tabs.
        LiveShoppingMall mall = (LiveShoppingMall) pager.getMultiPagerItemList().get(0).getView();
        frames("products", () -> shows(mall, 0, "初一数学秋季班"));
        TabLayout subjects = find(mall.findViewById(R.id.topLayout), TabLayout.class);
        ((View) subjects.getTabAt(1).view).performClick();
        frames("english page", () -> shows(mall, 1, "初一英语冬季班"));
        // Rows are read from page 1 only after its English product has appeared.
        List<View> rows = rows(page(mall, 1));
        clickText(rows.get(rows.size() - 2), "初一英语冬季班");
        // The detail must show the open enroll label, meaning the class is not bought yet.
        frames("detail", () -> Jobs.top(activity) instanceof LiveShopClazzDetailFragment
                && "立刻报名".equals(text(Jobs.top(activity).getView(), R.id.tv_text)));
        // Kept so the test can later check that closing the order page returns to this same
        // fragment instance.
        Fragment detail = Jobs.top(activity);
        ((BottomBar) detail.getView().findViewById(R.id.bottomBar)).confirmButton.performClick();
        // The confirm button opens the order page as a WebFragment.
        frames("order page", () -> Jobs.top(activity) instanceof WebFragment);
        // The WebView is fetched to reach the script interface registered on it.
        android.webkit.WebView web = find(Jobs.top(activity).getView(), android.webkit.WebView.class);
        // The order page's url argument carries the product's sku, 9002.
        assertTrue(Jobs.top(activity).getArguments().getString("url").contains("/m/order-fill?sku_id=9002"));

        // the order page pays through the bridge; WeChat is not there, so the app reports the payment failed
        Object bridge = shadowOf(web).getJavascriptInterface("ssz");
        // pay_payment is given the JSON string a page script would pass: the pay way, payment id
        // 80001 and the third-party response members.
        bridge.getClass().getMethod("pay_payment", String.class).invoke(bridge, "{\"pay_way\":\"wxpay_app\",\"payment\":"
                + "{\"payment_id\":80001,\"thirdparty_response\":{\"appid\":\"wx\",\"partnerid\":\"1\",\"prepayid\":\"p1\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}}}");
        // Both instanceof and isShowing must hold for the result dialog before its text is read.
        frames("unpaid result", () -> ShadowDialog.getLatestDialog() instanceof SingleContentTipDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(Arrays.asList(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains("支付失败"));
        // The server's user record must not list sku 9002, so a failed payment bought nothing.
        assertFalse(backend.server().user(Jobs.PHONE).contains("\"sku_id\":9002"));

        // paid through the stand-in's pay hook: the order page closes and the class is among the student's classes
        ShadowDialog.getLatestDialog().dismiss();
        // The purchase is recorded on the server directly, the way a completed payment would be.
        backend.server().buy(Jobs.PHONE, 9002);
        // close_current_webview takes no arguments and lets the page close itself.
        bridge.getClass().getMethod("close_current_webview").invoke(bridge);
        // The same detail fragment instance must be back on top.
        frames("detail", () -> Jobs.top(activity) == detail);
        activity.onBackPressed();
        frames("main", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        // Tab 1 of the main pager holds courseList, where the student's classes are listed.
        tapTab(pager, 1);
        RecyclerView clazzList = (RecyclerView) pager.findViewById(R.id.courseList);
        // Passes once the bought class's title is among the class list's rows.
        frames("new class", () -> texts(rows(clazzList)).toString().contains("初一英语冬季班"));
    }
}
