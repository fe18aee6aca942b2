/*
 * A detail page for one shop class product. initViews finds and sizes the views and registers a
 * scroll handler. initData reads the productId argument and calls loadDetail, which fetches the
 * detail on a pool thread and passes it to bindProduct on the main thread. bindProduct fills the
 * header, prices, service labels, tabs and the three sections only while product is still null;
 * later loads refresh only the bottom bar. The scroll handler fades in the top bar, pins a copy of
 * the tabs, selects the tab that matches the scroll position, and blocks tab clicks until 300 ms
 * after the last scroll event. tabClickListener scrolls to the section of the clicked tab. Showing
 * the fragment again after it was hidden reloads the detail without the loading view.
 */
package com.zy.course.module.main.shopdetail;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.common.component.scroll.ScrollChangedListener;
import com.galvevio.common.component.scroll.SszScrollView;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClazzPlanInfoBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.ShopClazzDetail;
import com.stx.xhb.androidx.OnDoubleClickListener;
import com.zy.course.R;
import com.zy.course.base.BaseFragment;
import com.zy.course.module.clazz.main.module.KeFu.KeFuViewManager;
import com.zy.course.module.clazz.main.ui.widget.SuspendKeFu;
import com.zy.course.module.main.shop.component.PriceView;
import com.zy.course.module.main.shopdetail.component.BottomBar;
import com.zy.course.module.main.shopdetail.component.CourseIntro;
import com.zy.course.module.main.shopdetail.component.CourseOutline;
import com.zy.course.module.main.shopdetail.component.TeacherIntro;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;
import com.zy.course.ui.widget.common.CommonForegroundImageView;
import com.zy.course.ui.widget.common.CustomerTabLayout;
import com.zy.course.ui.widget.common.NetErrorView;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class LiveShopClazzDetailFragment extends BaseFragment
{
    private View topBarLayout;
    private View loadingView;
    private ImageView topImg;
    private PriceView priceView;
    private TextView serviceText;
    private TextView titleText, timeText;
    private TextView titleView;
    private CustomerTabLayout tabLayout,stickyTabLayout;
    private TextView remainNum;
    private CommonForegroundImageView btnBack;
    private SuspendKeFu suspendKeFu;
    private KeFuViewManager keFuViewManager;
    private BottomBar bottomBar;
    private SszScrollView scrollLayout;
    private NetErrorView errorView;
    /**
     * Set only when the arguments contain productId.
     */
    private String productId;

    /**
     * The first product that was loaded; once it is non-null, later loads skip binding the header
     * and sections.
     */
    private ShopClazzDetail.DataBean.ProductBean product;
    private ArrayList<String> tabTitles;
    /**
     * Sections in tab order, so the section at index i belongs to tab i. All three are added in
     * initViews and replaced in bindProduct by only those that have data.
     */
    private ArrayList<View> sections = new ArrayList<>();

    private CourseOutline courseOutline;
    private TeacherIntro teacherIntro;
    private CourseIntro courseIntro;

    /**
     * Handler used for the 300 ms delay after scrolling; all of its pending callbacks are cleared
     * on each scroll event.
     */
    private Handler handler = new Handler();
    /**
     * Set when the fragment is hidden, so only a change from hidden to shown starts a reload.
     */
    private boolean hidden;
    private int tabPosition = 0;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            this.hidden = true;
        } else {
            if (this.hidden) {
                this.hidden = false;
                // This reload shows no loading view, and because product is already set it
                // refreshes only the bottom bar.
                loadDetail(false);
            }
        }
    }

    @Override
    protected void initViews(View parentView)
    {
        topImg = parentView.findViewById(R.id.top_img);
        topImg.setFocusableInTouchMode(true);
        topImg.requestFocus();
        titleText = parentView.findViewById(R.id.title);
        timeText = parentView.findViewById(R.id.time_info);

        priceView = parentView.findViewById(R.id.price_view);
        serviceText = parentView.findViewById(R.id.service_text);

        tabLayout = parentView.findViewById(R.id.tabLayout);

        scrollLayout = parentView.findViewById(R.id.scroll_layout);
        teacherIntro = parentView.findViewById(R.id.teacherTro);

        topBarLayout = parentView.findViewById(R.id.m_top_bar_layout);
        // The top bar is padded by the status bar height and made 44 dp taller than it, so its
        // contents sit below the status bar.
        topBarLayout.setPadding(0, SystemBarCompat.getStatusBarHeight(context), 0, 0);
        topBarLayout.getLayoutParams().height = SystemBarCompat.getStatusBarHeight(context) + ScreenUtil.dpToPx(context, 44f);
        titleView = parentView.findViewById(R.id.tv_title);
        btnBack = parentView.findViewById(R.id.btn_back);
        courseOutline = parentView.findViewById(R.id.course_out_line);
        courseIntro = parentView.findViewById(R.id.course_intro);
        remainNum = parentView.findViewById(R.id.remain_num);
        bottomBar = parentView.findViewById(R.id.bottomBar);

        loadingView = parentView.findViewById(R.id.loading);
        loadingView.setBackgroundResource(R.color.page_background);
        errorView = parentView.findViewById(R.id.errorView);

        suspendKeFu = parentView.findViewById(R.id.btn_service);

        ConstraintLayout.LayoutParams backParams = (ConstraintLayout.LayoutParams) btnBack.getLayoutParams();
        // The back button is moved down by the status bar height to line up with the padded top
        // bar.
        backParams.topMargin = SystemBarCompat.getStatusBarHeight(context);

        keFuViewManager = new KeFuViewManager(context, suspendKeFu);

        // Leaves 64 dp of space below the last section inside the scroll view.
        scrollLayout.setPadding(0, 0, 0, ScreenUtil.dpToPx(context, 64f));

        // 设置图片宽高比为15:8
        int screenWidth = ScreenUtil.getScreenWidth(context);
        topImg.getLayoutParams().width = screenWidth;
        // 1.875 is 15 divided by 8. Example: a 1080 px wide screen gives a banner 576 px high.
        topImg.getLayoutParams().height = (int) (screenWidth / 1.875f);

        // The sections start in tab order before any data arrives; bindProduct rebuilds this list.
        sections.add(teacherIntro);
        sections.add(courseOutline);
        sections.add(courseIntro);

        btnBack.setOnClickListener(new OnDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                goBack();
            }
        });

        scrollLayout.addScrollChangedListener(new ScrollChangedListener()
        {
            @Override
            public void onScrollChanged(int scrollX, int scrollY)
            {
                // 通过拖动最外边的scrollview，实现标题点击切换效果
                float scrollOffset = scrollY * 1.0f;
                try
                {
                    // Alpha is the scroll offset divided by half the banner height, clamped to the
                    // range 0 to 1. Example: with a 576 px banner, the bar is at 0.5 after 144 px
                    // of scrolling and fully opaque from 288 px onward.
                    float alpha = scrollOffset / (topImg.getHeight() / 2) * 1.0f;
                    if (alpha > 1)
                    {
                        alpha = 1;
                    }
                    else if (alpha < 0)
                    {
                        alpha = 0;
                    }
                    topBarLayout.setAlpha(alpha);

                    // Pin a copy of the tabs under the top bar once the inline tabs reach it
                    int[] locations = new int[2];
                    tabLayout.getLocationOnScreen(locations);
                    // The bottom edge of the top bar is compared with the screen position of the
                    // inline tabs to decide when they have reached the bar.
                    if(topBarLayout.getY() + topBarLayout.getHeight() >= locations[1])
                    {
                        // The sticky copy is added to the root only once, the first time it is
                        // needed, constrained below action_bar; later passes only toggle its
                        // visibility. The cast requires the fragment root to be a
                        // ConstraintLayout.
                        if (stickyTabLayout != null && stickyTabLayout.getParent() == null)
                        {
                            ConstraintLayout.LayoutParams p = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                            p.topToBottom = R.id.action_bar;
                            p.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                            ((ConstraintLayout) parentView).addView(stickyTabLayout, p);
                            // INVISIBLE keeps the space of the inline tabs, so the content below
                            // them does not shift when the copy is pinned.
                            tabLayout.setVisibility(View.INVISIBLE);
                        }
                        stickyTabLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        if(stickyTabLayout != null && stickyTabLayout.getParent() != null)
                        {
                            // Once added, the copy stays attached and is only hidden.
                            stickyTabLayout.setVisibility(View.GONE);
                        }
                        tabLayout.setVisibility(View.VISIBLE);
                    }

                    // Tab clicks are ignored while scrolling and re-enabled after scrolling stops
                    stickyTabLayout.setOnItemClickListener(null);
                    tabLayout.setOnItemClickListener(null);

                    // The thresholds match the scroll target used by tab clicks (section top plus
                    // top bar height), so clicking a tab leaves that tab selected. Example: with
                    // all three tabs, an outline top of 800 and a bar height of 132 select tab 0
                    // below 932.
                    int select = 0;
                    // Tab 0 is the default; the loop starts at 1 and the last section whose
                    // threshold has been passed wins.
                    for (int i = 1; i < sections.size(); i++)
                    {
                        if (scrollY >= sections.get(i).getTop() + topBarLayout.getHeight())
                        {
                            select = i;
                        }
                    }
                    // Both bars receive the same index so they stay in step.
                    stickyTabLayout.setSelect(select);
                    tabLayout.setSelect(select);
                }
                catch (Throwable ignored)
                {
                }

                // The floating service button is shown while scrolling. Clearing the handler
                // restarts the 300 ms timer on each scroll event, so the button is hidden and tab
                // clicks are restored only 300 ms after the last event.
                keFuViewManager.setSuspendVisible(true);
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        keFuViewManager.setSuspendVisible(false);
                        stickyTabLayout.setOnItemClickListener(tabClickListener);
                        tabLayout.setOnItemClickListener(tabClickListener);
                    }
                }, 300L);
            }
        });

        // The sticky tabs are inflated with no parent and added to the layout the first time they
        // are pinned; the white background covers the content that scrolls beneath them.
        stickyTabLayout = (CustomerTabLayout) LayoutInflater.from(context).inflate(R.layout.layout_tabs_with_bottom_line, null);
        stickyTabLayout.setBackgroundColor(Color.WHITE);

    }

    @Override
    protected void initData(Bundle bundle)
    {
        // getArguments() must be non-null here; without a productId no request is made.
        if (getArguments().containsKey("productId"))
        {
            productId = getArguments().getString("productId");
            loadDetail(true);
        }
    }

    private void loadDetail(boolean showLoading)
    {
        // Passing false refreshes the page without covering it with the loading view.
        if (showLoading)
        {
            loadingView.setVisibility(View.VISIBLE);
        }

        // The request runs on the pool scheduler and its results are observed on the main thread,
        // so the callbacks can update views directly.
        NetService.getInstance().getBusinessService().getProductDetail(productId, true).subscribeOn(SchedulersUtil.getThreadPoolScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new NetworkSubscriber()
                {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean)
                    {
                        // The cast assumes the response is a ShopClazzDetail.
                        showDetail((ShopClazzDetail) resultBean);
                    }

                    protected void showDetail(@NonNull ShopClazzDetail shopClazzDetail)
                    {
                        loadingView.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                        // When the response has no data, the loading and error views are still
                        // hidden but nothing is bound.
                        if (shopClazzDetail != null && shopClazzDetail.getData() != null)
                        {
                            bindProduct(shopClazzDetail.getData());
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg)
                    {
                        loadingView.setVisibility(View.GONE);
                        // The toast shows the code and the message separated by a space, for
                        // example "500 busy".
                        ToastUtil.showToast(context, String.format("%d %s", code, msg));
                        showErrorView();
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);
                        loadingView.setVisibility(View.GONE);
                        ToastUtil.showToast(context, e.getMessage());
                        showErrorView();
                    }
                });
    }

    private void showErrorView()
    {
        // 显示页面
        {
            // The retry listener is set again each time; a retry shows the loading view.
            errorView.setVisibility(View.VISIBLE);

            // 设置重试按钮
            errorView.setOnNetWorkErrorButtonListener(new NetErrorView.OnNetWorkErrorButtonClick()
            {
                @Override
                public void onReloadClick()
                {
                    loadDetail(true);
                }
            });
        }
    }

    private void bindProduct(ShopClazzDetail.DataBean data)
    {
        // The header, tabs and sections are bound only on the first successful load.
        if (null == product)
        {
            product = data.getProduct();

            Glide.with(context).load(product.getBanner()).placeholder(R.drawable.ic_loding_default).dontAnimate().into(topImg);
            // The banner becomes tappable, with pressed alpha 0.8, only when the product has a
            // non-empty banner video URL.
            if (!TextUtils.isEmpty(product.getBanner_video_url()))
            {
                CommonBackgroundHelper.setPressedAlpha(topImg, 0.8f, 1f);
                topImg.setOnClickListener(new OnDoubleClickListener()
                {
                    @Override
                    public void onNoDoubleClick(View v)
                    {
                        RouteManager.getInstance().parseRoute(new PageRoute.VideoNormal(context, product.getBanner_video_url(), product.getBanner_video_title()));
                    }
                });
            }

            titleText.setText(product.getName());
            titleView.setText(product.getName());
            timeText.setText(product.getTime_text());

            priceView.updatePrices((float) product.getSell_info().getPrice(), (float) product.getSell_info().getOriginal_price());

            // The service line is HTML: a grey prefix, three spaces before the first label and " .
            // " between the others. Example: labels A, B and C give the prefix then "   A . B .
            // C". indexOf matches the first equal element, so a later label equal to the first
            // also gets three spaces.
            String desc = "<font color=\"#999999\">服务&emsp</font>";
            for (ShopClazzDetail.DataBean.ProductBean.ClazzLabelsBean clazzLabelsBean : product.getClazz_labels())
            {
                desc = product.getClazz_labels().indexOf(clazzLabelsBean) == 0 ? desc.concat("   ") : desc.concat(" . ");
                desc = desc.concat(clazzLabelsBean.getLabel().getName());
            }

            serviceText.setText(Html.fromHtml(desc));

            tabTitles = new ArrayList<>();
            // Titles and sections are rebuilt together so their indexes match, and a section
            // without data gets no tab. Example: with no teachers, tab 0 becomes the outline.
            sections.clear();

            List<ShopClazzDetail.DataBean.ProductBean.TeachersBean> teachers = product.getTeachers();
            if (teachers != null && teachers.size() > 0)
            {
                tabTitles.add("授课老师");
                sections.add(teacherIntro);
            }

            if (product.getClazz_plans() != null && product.getClazz_plans().size() > 0)
            {
                tabTitles.add("课程大纲");
                sections.add(courseOutline);
            }

            if (product.getIntros2() != null && product.getIntros2().size() > 0)
            {
                tabTitles.add("课程介绍");
                sections.add(courseIntro);
            }
            tabLayout.setData(tabTitles);
            tabLayout.setTabMode(1);
            tabLayout.setIndicatorShow(false);

            stickyTabLayout.setData(tabTitles);
            stickyTabLayout.setTabMode(1);
            stickyTabLayout.setIndicatorShow(false);
            // Both tab bars share one listener; the scroll handler removes it from both and
            // restores it.
            stickyTabLayout.setOnItemClickListener(tabClickListener);

            tabLayout.setOnItemClickListener(tabClickListener);



            bottomBar.setPrice((float) product.getSell_info().getPrice(), (float) product.getSell_info().getOriginal_price());

            // The outline title includes the lesson count only when that count is nonzero;
            // otherwise the outline keeps its existing title.
            if (product.getLesson_num() != 0)
            {
                courseOutline.setCourseLineTitle(String.format("课程大纲(核心课共%s课时)", product.getLesson_num()));
            }

            bindClazzPlans(product.getClazz_plans());
            bindTeachers(teachers);
            bindIntros(product.getIntros2());
        }

        // Runs on every load, including the silent reloads after the fragment is shown again.
        bottomBar.setData(data.getProduct());
    }

    private void bindIntros(List<ShopClazzDetail.DataBean.ProductBean.Intros2Bean> introutions)
    {
        courseIntro.setData(introutions);
    }

    private void bindTeachers(List<ShopClazzDetail.DataBean.ProductBean.TeachersBean> teachers)
    {
        teacherIntro.setData(teachers);
    }

    private void bindClazzPlans(List<ClazzPlanInfoBean.ClazzPlansBean> clazzPlans)
    {
        if (courseOutline.hasPlans())
        {
            return;// 课程大纲已存在，不做赋值
        }
        // The plan list is wrapped in a new ClazzPlanInfoBean because that is the type the
        // outline's setData takes.
        ClazzPlanInfoBean infoBean = new ClazzPlanInfoBean();
        infoBean.setClazz_plans(clazzPlans);
        courseOutline.setData(infoBean);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.layout_shop_detail;
    }


    /**
     * Shared by both tab bars; while a scroll is under way it is detached, so clicks only work
     * once the page has been still for 300 ms.
     */
    CustomerTabLayout.OnItemClickListener tabClickListener = new CustomerTabLayout.OnItemClickListener()
    {
        @Override
        public void onItemSelected(final int position)
        {
            // Both bars are selected at once so the inline and pinned tabs agree.
            tabLayout.setSelect(position);
            stickyTabLayout.setSelect(position);
            scrollLayout.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The target is the section top plus the top bar height, the same threshold
                    // the scroll handler uses, so the clicked tab stays selected. Posting defers
                    // the scroll until the current message has been handled. The smooth scroll
                    // itself fires scroll events, which block tab clicks until it ends.
                    scrollLayout.smoothScrollTo(0, sections.get(position).getTop() + topBarLayout.getHeight());
                }
            });
        }

        @Override
        public void onItemDeselected(int position)
        {

        }
    };
}
