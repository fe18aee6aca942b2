/*
 * Shows a study report screen with two tabs: tab 0 lists exam analyses and tab 1 lists class
 * reports, optionally headed by a graduation report entry. Each onStart, and each time the
 * fragment is un-hidden, it requests the whole report for clazzId. bindReport then gives every
 * item a description and a route, stores one list per tab, and calls refreshList, which copies the
 * selected tab's list into displayedItems for the list view. A red point on tab 1 is switched on
 * by the response and cleared, with a server read mark, when that tab is chosen. initTabs
 * dereferences reportList, so it works only after createContentView has run.
 */
package com.zy.course.module.study_report;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.StudyReportBean;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonExceptionView;
import com.zy.course.ui.widget.common.CommonList;
import com.zy.course.ui.widget.common.NetErrorView;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class StudyReportFragment extends BaseActionBarFragment {

    private final String tag = StudyReportFragment.class.getSimpleName();

    private CommonList reportList;

    private ArrayList<String> tabTitles = new ArrayList<>();

    /**
     * Set true only when a response carries redPoint 1; a later response with any other value
     * leaves it unchanged, and only selecting tab 1 clears it.
     */
    private boolean hasRedPoint;

    /**
     * The one list instance handed to reportList.setItems; it is cleared and refilled in place
     * rather than replaced.
     */
    private List<StudyReportBean.Data.Item> displayedItems = new ArrayList<>();

    /**
     * Stays "-1" when the arguments have no "clazz_id"; it is sent with every report request and
     * built into every item route.
     */
    private String clazzId = "-1";

    /**
     * Backs tab 0; replaced by the response list when present, but keeps its previous contents
     * when the response omits that list.
     */
    private List<StudyReportBean.Data.Item> examReportItems = new ArrayList<>();
    /**
     * Backs tab 1; cleared when the response omits that list, and may hold the graduation header
     * at index 0.
     */
    private List<StudyReportBean.Data.Item> clazzPlanReportItems = new ArrayList<>();

    /**
     * Stays 0 until a graduation report arrives; markRedPointRead does nothing while it is not
     * positive.
     */
    private int graduationClazzId;

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(getContext(), "学习报告");
    }

    @Override
    protected View createContentView() {
        reportList = new StudyReportList(context);
        return reportList;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        reportList.setOnControlListener(new CommonList.OnControlListener<StudyReportBean.Data.Item>() {
            @Override
            public void onLoadMore() {
                // Reloads the whole report without a spinner; the request has no paging argument,
                // so loading more fetches the same data again.
                loadData(false);
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onItemClick(StudyReportBean.Data.Item item) {
                RouteManager.getInstance().parseRoute(item.route);
            }

            @Override
            public void onTabSelected(int pos) {
                // Rebuilds displayedItems and the empty view for whichever tab getSelectTabIndex
                // now reports.
                refreshList();
                if (pos == 1) {
                    // The red point is cleared locally before the server is told, and the flag
                    // guard means one read request per red point shown.
                    if (hasRedPoint) {
                        hasRedPoint = false;

                        updateRedPoint();

                        markRedPointRead();
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Refreshes silently (no loading dialog) when the fragment becomes visible again.
            loadData(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only this path shows the loading dialog, apart from the reload button on the network
        // error view.
        loadData(true);
    }

    private void markRedPointRead() {
        if (graduationClazzId <= 0) {
            return;
        }
        // The red point key is built from the graduation class id, e.g. 42 gives
        // "graduation_report_42"; success and failure are both ignored.
        NetService.getInstance().getBusinessService().readRedPoint("graduation_report_" + graduationClazzId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onFail(int code, String msg) {}

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {}
                });
    }

    private void loadData(boolean showLoading) {
        LogUtil.debug(tag, "requestData");
        if (showLoading) {
            reportList.showLoadingDialog();
        }
        requestStudyReport();
    }

    private void requestStudyReport() {
        // The request runs on the thread pool, and results are observed on the main thread because
        // every callback touches views.
        NetService.getInstance().getBusinessService().getStudyReportList(clazzId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<StudyReportBean>() {
                    @Override
                    protected void onSuccess(@NonNull StudyReportBean studyReportBean) {
                        onReportReceived(studyReportBean);
                    }

                    protected void onReportReceived(@NonNull StudyReportBean studyReportBean) {
                        if (reportList != null) {
                            reportList.dismissLoadingDialog();
                            reportList.finishLoadMore();
                        }
                        bindReport(studyReportBean);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        if (reportList != null) {
                            reportList.dismissLoadingDialog();
                            reportList.finishLoadMore();
                        }
                        // A failed response clears the list and shows a NetErrorView whose reload
                        // button calls loadData(true).
                        showErrorState(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onError ends the same way as onFail: dialog dismissed, load-more
                        // finished, error view shown.
                        super.onError(e);
                        if (reportList != null) {
                            reportList.dismissLoadingDialog();
                            reportList.finishLoadMore();
                        }
                        showErrorState(true);
                    }
                });
    }

    private void bindReport(@NonNull StudyReportBean report) {
        // Any exception while binding is logged and swallowed; updateRedPoint and refreshList
        // still run with whatever lists were stored before the failure.
        try {
            StudyReportBean.Data data = report.getData();
            if (data != null) {
                int redPoint = data.getRedPoint();
                if (redPoint == 1) {
                    hasRedPoint = true;
                }

                List<StudyReportBean.Data.Item> reportExamModuleList = data.getClazzPlanExamReportList();
                if (reportExamModuleList != null) {
                    for (StudyReportBean.Data.Item item : reportExamModuleList) {
                        item.desc = "考试分析";
                        // The exam route combines the fragment's clazzId with the item's test type
                        // and test id.
                        item.route = new PageRoute.ExamReport(context, clazzId, item.getTestType(), String.valueOf(item.getTestId()));
                    }
                    examReportItems = reportExamModuleList;
                }

                List<StudyReportBean.Data.Item> examReport = data.getClazzPlanReportList();
                if (examReport != null) {
                    for (StudyReportBean.Data.Item item : examReport) {
                        item.desc = "课堂报告";
                        item.route = new PageRoute.ClazzPlanReport(context, String.valueOf(item.getId()));
                    }

                    clazzPlanReportItems = examReport;
                } else {
                    // Clearing here stops stale class reports and an old graduation header from
                    // surviving a response without that list.
                    clazzPlanReportItems.clear();
                }

                StudyReportBean.Data.GraduationReportBean graduationReport = data.getGraduationReport();
                if (graduationReport != null) {
                    // The graduation report is shown as a header entry at the top of the class report tab
                    StudyReportBean.Data.Item item = new StudyReportBean.Data.Item();
                    graduationClazzId = graduationReport.getClazzId();
                    item.setId(graduationClazzId);
                    item.setTitle(graduationReport.getName());

                    item.clazzGraduationReport = true;
                    // The graduation route uses the fragment's clazzId, not the graduation
                    // report's own class id.
                    item.route = new PageRoute.ClazzFinishReport(context, clazzId);

                    // Inserted at index 0, so three class reports become four rows with the header
                    // first.
                    clazzPlanReportItems.add(0, item);
                }
            }
        } catch (Throwable e) {
            LogUtil.error(tag, "", e);
        }

        updateRedPoint();
        refreshList();
    }

    private void updateRedPoint() {
        // Relies on tab 1 existing and having a custom view that contains R.id.red_point.
        View view = reportList.getTab().getTabLayout().getTabAt(1).getCustomView().findViewById(R.id.red_point);
        view.setVisibility(hasRedPoint ? View.VISIBLE : View.INVISIBLE);
    }

    private void refreshList() {
        displayedItems.clear();

        if (reportList.getSelectTabIndex() == 0) {
            displayedItems.addAll(examReportItems);
        } else {
            displayedItems.addAll(clazzPlanReportItems);
        }

        // Each refresh installs the tab-specific empty view, which replaces any network error view
        // left by an earlier failure.
        showEmptyState(false);

        reportList.setItems(displayedItems, true);
    }

    private void showErrorState(boolean isNetError) {
        showEmptyState(isNetError);
        displayedItems.clear();
        reportList.setItems(displayedItems, true);
    }

    private void showEmptyState(boolean isNetError) {
        // The empty-state text depends on the tab selected at the moment the list is refreshed.
        if (!isNetError) {
            CommonExceptionView emptyView = new CommonExceptionView(context);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView.setImageResourceId(R.drawable.js_assets_live_ic_study_report_empty);
            if (reportList.getSelectTabIndex() == 0) {
                emptyView.setContent("还没有考试分析喔");
            } else {
                emptyView.setContent("还没有课堂报告喔");
            }
            reportList.setEmptyView(emptyView);
        } else {
            NetErrorView emptyView = new NetErrorView(context);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            reportList.setEmptyView(emptyView);
            emptyView.setOnNetWorkErrorButtonListener(new NetErrorView.OnNetWorkErrorButtonClick() {
                @Override
                public void onReloadClick() {
                    loadData(true);
                }
            });
        }
    }

    private void initTabs() {
        // Cleared first so that a repeated initData does not duplicate the two titles.
        tabTitles.clear();
        tabTitles.add("考试分析");
        tabTitles.add("课堂报告");

        // Converts 15dp of indicator padding into pixels for this device.
        reportList.setTabIndicatorPadding(ScreenUtil.dpToPx(context, 15.0F));
        reportList.setTabList(tabTitles);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments Bundle.
        if (getArguments().containsKey("clazz_id")) {
            clazzId = getArguments().getString("clazz_id");
        }
        initTabs();
    }
}
