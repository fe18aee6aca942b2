/*
 * Shows a pull-to-refresh mall screen: a grade and subject bar above a view pager that holds one
 * page per subject, plus a floating banner and a coupon popup. It acts as the view for a
 * presenter: loadGradeData asks it for products, a user random action and evaluations for the
 * bar's grade, and the presenter answers through the show methods, which build or rebind the pages
 * and hand the page list to the pager adapter. A grade change from the grade dialog or a
 * RecommendGradeMessage updates the bar and reloads. The host must call onResume and onPause,
 * which register and unregister the EventBus subscriptions and time the visit. currentGrade and
 * currentSubject are static, so every instance shares them.
 */
package com.zy.course.module.main.shop.component;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lmy.header.LottieHeader;
import com.lmy.smartrefreshlayout.ReactSmartRefreshLayout;
import com.reactnativecommunity.asyncstorage.AsyncLocalStorageUtil;
import com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.galvevio.base.component.pager.SszViewPager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.module.main.dialog.CouponPopupDialog;
import com.galvevio.course.module.main.screen.main.ScreenMain;
import com.galvevio.course.service.net.bean.EvaluateBannerResultRean;
import com.galvevio.course.service.net.bean.HomeBannerResultBean;
import com.galvevio.course.service.net.bean.ProductListBean;
import com.galvevio.course.service.net.bean.UserRandomActionResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.event.CommonMessage;
import com.zy.course.event.CouponDialogMessage;
import com.zy.course.event.ReFlashMessage;
import com.zy.course.event.RecommendGradeMessage;
import com.zy.course.module.main.shop.LiveShoppingMallContract;
import com.zy.course.module.main.shop.LiveShoppingMallPresenter;
import com.zy.course.ui.dialog.other.LoadingAnimDialog;
import com.zy.course.ui.widget.common.NetErrorView;
import com.zy.mvvm.function.personal.GradeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveShoppingMall extends FrameLayout implements LiveShoppingMallContract.IView {
    private final Context context;
    private View rootView;
    private ReactSmartRefreshLayout refreshLayout;
    private TopGradeSubjectBar gradeBar;
    private SszViewPager viewPager;
    private List<ClazzPageImp> pages;
    private HomePageViewPagerAdapter adapter;
    private LiveShoppingMallContract.IPresenter presenter;
    /**
     * Set in onPageSelected from the selected page's getPageIndex, and recorded in the subject
     * click event.
     */
    public static int currentSubject;
    /**
     * Stays -1 until initViews copies the bar's grade. The RecommendGradeMessage handler reloads
     * only when an incoming grade differs from this value.
     */
    public static int currentGrade = -1;
    /**
     * Set in onResume; onPause subtracts it from the current time to get the visit duration, then
     * resets it to 0.
     */
    private long startTime;
    /**
     * True only between onResume and onPause. showLoading shows its dialog only while this is
     * true, so the first load, started from the constructor, creates the dialog but does not show
     * it.
     */
    private boolean attached = false;
    /**
     * Set when a CouponDialogMessage arrives. It is one of the conditions tryShowCouponDialog
     * checks.
     */
    private boolean pendingCoupon;
    private LottieHeader header;
    private CouponPopupDialog couponDialog;
    /**
     * Set by the dialog's show listener, so tryShowCouponDialog will not show the same dialog
     * twice.
     */
    private boolean couponShown = false;
    /**
     * The page selected last. It is released when another page becomes selected.
     */
    private ClazzPageImp currentPage;
    private LoadingAnimDialog loadingDialog;
    private NetErrorView netErrorView;

    public LiveShoppingMall(Context context) {
        super(context);
        this.context = context;
        pages = new ArrayList<>();
        // The presenter must exist before initViews, because initViews calls loadGradeData, which
        // calls the presenter. setupListeners runs last because it needs the views that initViews
        // looks up.
        presenter = new LiveShoppingMallPresenter(this);
        initViews();
        setupListeners();
    }

    private void setupListeners() {
        viewPager.addOnPageChangeListener(pageChangeListener);
        gradeBar.setOnGradeSelectedClickListener(new TopGradeSubjectBar.OnGradeSelectedClickListener() {
            @Override
            public void onGradeSelected() {
                // Records the grade button click, then a grade choose event that carries the grade
                // shown before the dialog opens.
                SszStatisticsManager.Event().build(new Builder<EventObject.activity.button.button_grade>() {
                    @Override
                    public EventObject.activity.button.button_grade build(EventObject.activity.button.button_grade button_grade) {
                        return button_grade;
                    }
                }).record();
                SszStatisticsManager.Event().build(new Builder<EventObject.shoppingmail.click.shoppingmail_grade_choose>() {
                    @Override
                    public EventObject.shoppingmail.click.shoppingmail_grade_choose build(EventObject.shoppingmail.click.shoppingmail_grade_choose shoppingmail_grade_choose) {
                        shoppingmail_grade_choose.grade = gradeBar.getGradeId();
                        return shoppingmail_grade_choose;
                    }
                }).record();
                // The cast requires this view to be built with an Activity context; any other
                // context throws ClassCastException here.
                GradeManager.getInstance().showGradeDialog((Activity) getContext(), gradeBar.getGradeId(), new GradeManager.OnSelectGradeListener() {
                    @Override
                    public void onGradeSelected(final int grade) {
                        // -1 counts as no choice and is ignored. For a new grade the pager jumps
                        // to page 0 first, so the page read next is page 0, and pages must hold at
                        // least one page.
                        if (grade != -1 && grade != gradeBar.getGradeId()) {
                            viewPager.setCurrentItem(0, true);
                            final ClazzPageItem item = (ClazzPageItem) pages.get(viewPager.getCurrentItem());
                            item.stopBanner();
                            item.scrollToTop();
                            item.resetScrollOffset();
                            // After 300 ms the grade is saved under "init_grade" in React async
                            // storage. It then goes through the same handler a
                            // RecommendGradeMessage uses, which updates the bar and reloads, and
                            // it works even when the view is not registered on EventBus.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AsyncLocalStorageUtil.setItemImpl(ReactDatabaseSupplier.getInstance(context).get(), "init_grade", String.valueOf(grade));
                                    onMessageEvent(new RecommendGradeMessage(grade));
                                }
                            }, 300);
                        } else if (grade == gradeBar.getGradeId()) {
                            final ClazzPageItem item = (ClazzPageItem) pages.get(viewPager.getCurrentItem());
                            item.scrollToTop();
                            item.resetScrollOffset();
                        }
                    }
                });
            }
        });

        // Only onRefresh does anything; onLoadMore is empty, so loading more does not fetch data.
        refreshLayout.setOnRefreshListener((OnRefreshListener) new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                gradeBar.setTouchBlocked(false);
                // The size check guards the first load, when there may be no pages yet.
                if (pages.size() > viewPager.getCurrentItem()) {
                    ClazzPageItem item = (ClazzPageItem) pages.get(viewPager.getCurrentItem());
                    item.stopBanner();
                }
                loadGradeData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_course_page, this);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderMaxDragRate(2f);
        refreshLayout.setHeaderHeight((float) 70);
        refreshLayout.setHeaderInsetStart((float) 120);
        refreshLayout.setDragRate(0.7f);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setEnableAutoLoadMore(true);
        // The header does not push the content down. onMoving below moves the pager by the drag
        // offset instead.
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnableOverScrollDrag(false);
        // Keeps the grade bar fixed while the header is pulled.
        refreshLayout.setFixedHeaderViewId(R.id.topLayout);
        header = new LottieHeader(context);
        header.setLottieMarginTop(ScreenUtil.dpToPx(context, 124.0F));
        refreshLayout.setRefreshHeader((RefreshHeader) header);
        header.setOnMovingListener(new LottieHeader.OnMovingListener() {
            @Override
            public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                // With no pages there is no content to move.
                if (pages.size() <= 0) {
                    return;
                }
                viewPager.setTranslationY((float) offset);
            }

            @Override
            public void onFinish() {
                gradeBar.setTouchBlocked(false);
            }

            @Override
            public void onStateChanged(RefreshState state) {
                // The bar ignores touches while the user pulls or is about to release, so a tab
                // change cannot start during a refresh gesture. Every other state unblocks it.
                if (state.equals(RefreshState.PullDownToRefresh) || state.equals(RefreshState.ReleaseToRefresh)) {
                    gradeBar.setTouchBlocked(true);
                } else {
                    gradeBar.setTouchBlocked(false);
                }
            }
        });

        viewPager = rootView.findViewById(R.id.viewPager);
        gradeBar = rootView.findViewById(R.id.topLayout);
        // Runs once: the listener removes itself on the first layout, then sets the pager's top
        // margin to the bar's measured height so the pages start below the bar.
        gradeBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                gradeBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                layoutParams.topMargin = gradeBar.getHeight();
            }
        });
        gradeBar.bindViewPager(viewPager, true);
        // currentGrade gets its first value here, before the first load, so the first
        // RecommendGradeMessage for the same grade does not reload.
        currentGrade = gradeBar.getGradeId();
        loadGradeData();
        adapter = new HomePageViewPagerAdapter();
        viewPager.setAdapter(adapter);
        netErrorView = rootView.findViewById(R.id.netError);
    }

    @Override
    public void showHomeBanner(HomeBannerResultBean.Data data) {
        // Page 0 gets the whole banner data. Every other page gets only the activity cards
        // matching its own subject index.
        if (pages != null && pages.size() > 0) {
            for (ClazzPageImp item : pages) {
                if (pages.indexOf(item) == 0) {
                    ((ClazzPageItem) item).bindBanner(data);
                } else {
                    ((ClazzPageItem) item).setActivityCards(data.findActivityClazzCardBySubject(item.getPageIndex()));
                }
            }
        }
        // Runs even when there are no pages, so data must not be null.
        updateMiddleBanner(data.getHome_page_banner().getMiddle_banner());
    }

    @Override
    public void showUserRandomAction(UserRandomActionResultBean.DataBean dataBean) {
        // Stores the result in user preferences, then posts a CommonMessage with code 50 on the
        // default EventBus.
        StorageService.getInstance(context).getUserPreferences().setUserRandomInfo(dataBean);
        CommonMessage message = new CommonMessage();
        message.setCode(50);
        EventBus.getDefault().post(message);
    }

    @Override
    public void showEvaluates(EvaluateBannerResultRean.DataBean dataBean) {
        // The comment list goes into a Cargo under key 4 and is posted as a ReFlashMessage with
        // code 53. The cargo is cleared as soon as post returns.
        Cargo cargo = Cargo.create();
        cargo.put(4, dataBean.getCommentList());
        ReFlashMessage message = new ReFlashMessage();
        message.setCode(53);
        message.setData(cargo);
        EventBus.getDefault().post(message);
        cargo.clear();
    }

    /**
     * A 64 dp floating banner added directly to this FrameLayout. The page change and page scroll
     * listeners move, hide, expand and collapse it.
     */
    private SuspendBanner suspendBanner;

    private void updateMiddleBanner(HomeBannerResultBean.HomePageBannerBean.MiddleBannerBean banner) {
        // A null banner removes any banner already shown and clears the field so a later banner
        // builds a new one.
        if (banner == null) {
            if (suspendBanner != null && suspendBanner.getParent() != null) {
                removeView(suspendBanner);
                suspendBanner = null;
            }
            return;
        }
        // The banner sits at the bottom right, 124 dp above the bottom edge.
        FrameLayout.LayoutParams params = new LayoutParams(ScreenUtil.dpToPx(context, 64.0F),
                ScreenUtil.dpToPx(context, 64.0F));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.bottomMargin = ScreenUtil.dpToPx(context, 124.0F);
        // The banner is built once. Later calls with another banner leave the existing view
        // unchanged.
        if (suspendBanner == null) {
            suspendBanner = new SuspendBanner(context, banner);
            suspendBanner.setLayoutParams(params);
            addView(suspendBanner);
        }
    }

    @Override
    public void showProducts(ProductListBean.DataBean bean) {
        // Ends the pull refresh, hides the loading dialog and unblocks the bar before any page
        // work.
        refreshLayout.finishRefresh();
        showLoading(false);
        gradeBar.setTouchBlocked(false);
        Iterator subjectIterator = bean.getSubjects_all().iterator();
        while (subjectIterator.hasNext()) {
            ProductListBean.DataBean.SubjectsAllBean s = (ProductListBean.DataBean.SubjectsAllBean) subjectIterator.next();
            // The subject's position in the list is the page position. A new position creates a
            // page; an existing one rebinds its data and refreshes its list, so page views are
            // reused across reloads.
            int index = bean.getSubjects_all().indexOf(s);
            ArrayList<ProductListBean.DataBean.MallModuleListBean> moduleListBeans = (ArrayList<ProductListBean.DataBean.MallModuleListBean>) bean.findProductBySubjectAndSort(s.getSubject_id());
            if (index >= pages.size()) {
                ClazzPageItem item = new ClazzPageItem(getContext(), index);
                // Only page 0 reports scrolling, so the floating banner reacts to page 0 alone.
                if (index == 0) {
                    item.setScrollListener(itemScrollListener);
                }
                item.bindData(bean, s, bean.getClazz_level_infos());
                // The bar gets the guidances again for each new page, not for rebound pages.
                gradeBar.setData(bean.getGuidances());
                pages.add(item);
            } else {
                ClazzPageItem item = (ClazzPageItem) pages.get(index);
                item.bindData(bean, s, bean.getClazz_level_infos());
                item.refreshList();
            }
        }
        // Removes surplus pages from the end. Example: 5 pages and 3 subjects remove index 4 at
        // i=5, index 3 at i=4, and stop at i=3.
        for (int i = pages.size(); i > bean.getSubjects_all().size(); i--) {
            pages.remove(i - 1);
        }
        // The adapter receives the same list object, then the tab layout is rebuilt from it with
        // the current position kept.
        adapter.setItems(pages);
        adapter.notifyDataSetChanged();
        gradeBar.bindViewPager(viewPager, true);
        gradeBar.getTabLayout().loadPages(pages, viewPager.getCurrentItem());
    }

    @Override
    public void showPopUpBanner(HomeBannerResultBean.HomePageBannerBean.PopUpBannerBean banner) {
        // The dialog is created once and later reloaded with a new banner. Both listeners are set
        // again on every call.
        if (couponDialog == null) {
            couponDialog = new CouponPopupDialog(context, banner);
        } else {
            couponDialog.loadBanner(banner);
        }
        couponDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                couponShown = true;
            }
        });
        // The dialog can only open after its image loads and tryShowCouponDialog finds every
        // condition true.
        couponDialog.setImageLoadFinishListener(new CouponPopupDialog.onImageLoadFinishListener() {
            @Override
            public void onImageLoaded() {
                tryShowCouponDialog();
            }
        });

    }

    @Override
    public void showError(String msg) {
        // Ends any refresh and loading state and shows the error view. Its reload button hides the
        // view and repeats the full load for the bar's grade.
        refreshLayout.finishRefresh();
        netErrorView.setErrorMsg(msg);
        netErrorView.setVisibility(VISIBLE);
        showLoading(false);
        netErrorView.setOnNetWorkErrorButtonListener(new NetErrorView.OnNetWorkErrorButtonClick() {
            @Override
            public void onReloadClick() {
                netErrorView.setVisibility(GONE);
                loadGradeData();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CouponDialogMessage event) {
        if (event == null) {
            return;
        }
        pendingCoupon = true;
        tryShowCouponDialog();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecommendGradeMessage event) {
        if (event == null) {
            return;
        }
        try {
            if (currentGrade != event.getGrade()) {
                currentGrade = event.getGrade();
                // a grade without products has no page whose banner could run
                if (pages.size() > viewPager.getCurrentItem()) {
                    ((ClazzPageItem) pages.get(viewPager.getCurrentItem())).stopBanner();
                }
                gradeBar.setGrade(event.getGrade());
                loadGradeData();
            }
        } catch (Throwable e) {
            // Any exception is reported and swallowed, so an EventBus delivery or a direct call
            // never throws out of here.
            ExceptionUtil.report(e);
        }
    }

    /**
     * Serves persistent page views instead of inflating new ones. Each view's tag holds the
     * position it was last placed at.
     */
    private class HomePageViewPagerAdapter extends PagerAdapter {
        private List<ClazzPageImp> items;

        public void setItems(List<ClazzPageImp> pages) {
            this.items = pages;
        }

        @Override
        public int getCount() {
            // Returns 0 until showProducts first calls setItems.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A reused view already has a parent when it is still in the pager, so it is added
            // only when detached. The tag is set before any getItemPosition call reads it.
            View viewItem = items.get(position).getPageView();
            viewItem.setTag(position);
            if (viewItem.getParent() == null) {
                container.addView(viewItem, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return viewItem;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * Called on notifyDataSetChanged. A page removed from the list gets POSITION_NONE, so the
         * pager destroys its view. A page whose index above 0 differs from its tag gets the new
         * index and a new tag. Example: a page tagged 2 now at index 1 is tagged 1 and returns 1.
         * Index 0 and unchanged indexes return POSITION_UNCHANGED without touching the tag.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // The tag holds the position the view was last placed at
            int tag = (int) ((View) object).getTag();
            int index = items.indexOf(object);
            if (index > 0) {
                if (index != tag) {
                    ((View) object).setTag(index);
                    return index;
                }
            } else if (index < 0) {
                return POSITION_NONE;
            }
            return POSITION_UNCHANGED;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes from the page itself, so tab titles follow the subject each page was
            // bound to.
            ClazzPageImp pageItem = items.get(position);
            return pageItem.getPageTitle();
        }
    }

    /**
     * All five conditions must hold: the main tab is not visible, a coupon message arrived, the
     * dialog exists, it has not been shown, and the pending tab index is 0. Both the coupon
     * message and the image load call this, so whichever comes last opens the dialog.
     */
    public void tryShowCouponDialog() {
        if (!ScreenMain.mainTabVisible && pendingCoupon
                && couponDialog != null && !couponShown && ScreenMain.pendingTabIndex == 0) {
            couponDialog.blurBackground(this);
            couponDialog.show();
        }
    }

    public void onResume() {
        attached = true;
        try {
            // EventBus throws when a subscriber registers twice; a second onResume without onPause
            // only gets the error reported.
            EventBus.getDefault().register(this);
        } catch (Throwable e) {
            ExceptionUtil.report(e);
        }
        startTime = System.currentTimeMillis();
        SszStatisticsManager.Event().build(new Builder<EventObject.shoppingmail.page.shoppingmail_income>() {
            @Override
            public EventObject.shoppingmail.page.shoppingmail_income build(
                    EventObject.shoppingmail.page.shoppingmail_income shoppingmail_income) {
                return shoppingmail_income;
            }
        }).record();
    }

    public void onPause() {
        attached = false;
        // Dismissing does not reset couponShown, so a dialog shown once stays suppressed after
        // pause.
        if (couponDialog != null) {
            couponDialog.dismiss();
        }
        // Unregistering is not wrapped, so onPause must follow an onResume that registered.
        EventBus.getDefault().unregister(this);
        SszStatisticsManager.Event().build(new Builder<EventObject.shoppingmail.scan.shoppingmail_duration>() {
            @Override
            public EventObject.shoppingmail.scan.shoppingmail_duration build(
                    EventObject.shoppingmail.scan.shoppingmail_duration shoppingmail_duration) {
                shoppingmail_duration.time = System.currentTimeMillis() - startTime;
                return shoppingmail_duration;
            }
        }).record();
        startTime = 0;
    }

    public void onDestroy() {
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        private int previousState, currentState;
        private int settledPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Position 0 means page 0 is at least partly on screen. The banner slides left with
            // it; on a 1080 px screen, half a swipe gives offset 540 and translationX -540. Any
            // other position hides it.
            if (position == 0) {
                if (suspendBanner != null) {
                    suspendBanner.setVisibility(View.VISIBLE);
                    suspendBanner.setTranslationX(-positionOffsetPixels);
                }
            } else {
                if (suspendBanner != null) {
                    suspendBanner.setVisibility(GONE);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Guards selection events that come before showProducts fills the adapter.
            if (adapter.items == null || adapter.items.size() <= 0) {
                return;
            }
            // The previous page is released before the new one refreshes, so only one page is
            // active at a time.
            if (currentPage != null) {
                currentPage.releasePage();
            }
            currentPage = adapter.items.get(position);
            currentPage.refreshPage();
            currentSubject = currentPage.getPageIndex();
            SszStatisticsManager.Event().build(new Builder<EventObject.shoppingmail.click.shoppingmail_subject>() {
                @Override
                public EventObject.shoppingmail.click.shoppingmail_subject build(EventObject.shoppingmail.click.shoppingmail_subject shoppingmail_subject) {
                    shoppingmail_subject.subject = currentSubject;
                    return shoppingmail_subject;
                }
            }).record();
            // Every selection first calls the bar animation with true over 150 ms. Page 0 then
            // calls it again with false while its shared scroll offset is under the bar height /
            // 1.3. Example: bar height 260 gives a limit of 200, so an offset of 120 makes the
            // second call.
            gradeBar.onAnimationStep(true, 150);
            if (position == 0) {
                if (ClazzPageItem.scrollOffset < gradeBar.getHeight() / 1.3f) {
                    gradeBar.onAnimationStep(false, 150);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            previousState = currentState;
            currentState = state;
        }
    };

    /**
     * Attached to page 0 only.
     */
    ClazzPageItem.OnClazzPageItemScrollListener itemScrollListener = new ClazzPageItem.OnClazzPageItemScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // The banner collapses once scrolling stops, and any vertical movement on page 0
            // expands it again.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && suspendBanner != null) {
                suspendBanner.setExpanded(false);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (viewPager.getCurrentItem() == 0 && suspendBanner != null
                    && Math.abs(dy) > 0) {
                suspendBanner.setExpanded(true);
            }
        }

        @Override
        public void onTopStateChanged(boolean isTop) {
            // Page 0 reports whether it is at its top; the bar animates over 400 ms.
            gradeBar.onAnimationStep(isTop, 400);
        }
    };

    private void loadGradeData() {
        // The loading dialog is shown only when this is not a pull refresh, which already shows
        // its own header.
        showLoading(!refreshLayout.isRefreshing());
        presenter.loadProducts(gradeBar.getGradeId());
        // The random action request sends the timestamp of the stored result, or 0 when nothing is
        // stored.
        UserRandomActionResultBean.DataBean dataBean = StorageService.getInstance(context).getUserPreferences().getUserRandomInfo();
        long timestamp = dataBean != null ? dataBean.getTimestamp() : 0l;
        // All three requests use the grade the bar holds when this runs.
        presenter.loadUserRandomAction(timestamp, gradeBar.getGradeId());
        presenter.loadEvaluates(gradeBar.getGradeId());
    }

    private void showLoading(boolean show) {
        // The dialog is created only when it is first shown. Before that a hide request does
        // nothing.
        if (loadingDialog == null && show) {
            loadingDialog = new LoadingAnimDialog(context);
        }
        if (loadingDialog == null) return;
        // Showing also requires the view to be between onResume and onPause; otherwise any request
        // dismisses the dialog.
        if (show && attached) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
