/*
 * Shows a student's test and exercise homework list for one class, loaded from the network. The
 * content view is a HomeworkList, and initViews wires its callbacks to loadHomework and to route
 * parsing. loadHomework fetches data on a pool thread and handles the result on the main thread.
 * On success, buildItem maps each student homework to a HomeworkViewBean with description, right
 * label, color and route. On failure, the shared items list is cleared and a network error view
 * with a reload button replaces the empty view.
 */
package com.zy.course.module.homework;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galvevio.base.ui.MainActionBar;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.xunfei.HomeworkListBean;
import com.galvevio.course.service.net.bean.xunfei.HomeworkViewBean;
import com.galvevio.course.utils.MathUtil;
import com.galvevio.course.utils.TimeUtil;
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
import com.zy.mvvm.function.route.page.base.BasePageRoute;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 测验练习作业列表
 */
public class HomeworkFragment extends BaseActionBarFragment {

    private final String tag = HomeworkFragment.class.getSimpleName();

    private CommonList list;

    private ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * This list is reused for every load: showHomework and showFailure clear it, refill it, then
     * pass it to list.setItems.
     */
    private List<HomeworkViewBean> items = new ArrayList<>();

    /**
     * Stays "-1" unless initData finds a clazz_id argument.
     */
    private String clazzId = "-1";

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(getContext(), "测验练习");
    }

    @Override
    protected View createContentView() {
        list = new HomeworkList(context);
        return list;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Refresh does nothing. Load-more re-requests the whole list without a dialog, because the
        // request carries no page parameter. Selecting a tab reloads with a dialog.
        list.setOnControlListener(new CommonList.OnControlListener<HomeworkViewBean>() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadHomework(false);
            }

            @Override
            public void onItemClick(HomeworkViewBean item) {
                RouteManager.getInstance().parseRoute(item.getRoute());
            }

            @Override
            public void onTabSelected(int position) {
                loadHomework(true);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, it reloads quietly without the loading dialog.
        if (!hidden) {
            loadHomework(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loadHomework(true);
    }

    /**
     * Every outcome path in requestHomework dismisses the dialog, so showing it here cannot leave
     * it stuck.
     */
    private void loadHomework(boolean showDialog) {
        LogUtil.debug(tag, "requestData");
        if (showDialog) {
            list.showLoadingDialog();
        }
        requestHomework();
    }

    private void requestHomework() {
        NetService.getInstance().getBusinessService()
                .getHomework(clazzId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean t) {
                        // The generic result is cast to HomeworkListBean and passed to the typed
                        // overload below.
                        onSuccess((HomeworkListBean) t);
                    }

                    protected void onSuccess(@NonNull HomeworkListBean homeworkListBean) {
                        // The null check guards the list before the dialog and the load-more
                        // spinner are stopped, and it runs ahead of rendering.
                        if (list != null) {
                            list.dismissLoadingDialog();
                            list.finishLoadMore();
                        }
                        showHomework(homeworkListBean);
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        if (list != null) {
                            list.dismissLoadingDialog();
                            list.finishLoadMore();
                        }
                        showFailure(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber handles the error first, then the same cleanup and
                        // failure view follow as in onFail.
                        super.onError(e);
                        if (list != null) {
                            list.dismissLoadingDialog();
                            list.finishLoadMore();
                        }
                        showFailure(true);
                    }
                });
    }

    private void showHomework(HomeworkListBean bean) {
        items.clear();
        // A null at any nested level throws and is logged here. Items built before the throw stay
        // in the list, so a partial list can be shown.
        try {
            if (bean.getData() != null) {
                if (bean.getData() != null) {
                    if (bean.getData().getData().getStudentHomeworks() != null) {
                        for (HomeworkListBean.DataBeanX.DataBean.StudentHomeworksBean item : bean.getData().getData().getStudentHomeworks()) {
                            items.add(buildItem(item));
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            LogUtil.error(tag, "", throwable);
        }
        // On success the empty view is the "no homework" illustration, so an empty result never
        // shows the network error view.
        setEmptyState(false);
        list.setItems(items, true);
    }

    private HomeworkViewBean buildItem(HomeworkListBean.DataBeanX.DataBean.StudentHomeworksBean item) {
        String des = "";
        String rightText = "";
        BasePageRoute route = null;
        // The default right label color is orange. It becomes red for overdue items that cannot be
        // submitted, and grey while grading or once graded.
        int rightColor = Color.rgb(255, 137, 0);
        boolean showFinish = false;

        int paperStatus = item.getPaperStatus();

        long expiredTimeStamp = TimeUtil.parseIsoDate(item.getHomework().getExpiredTime()).getTime();
        // This is the milliseconds left until expiry, adjusted by timeOffset. For example, expiry
        // 90000 ms ahead with an offset of 30000 gives 60000, which is not overdue. An offset of
        // 100000 gives -10000, which is overdue.
        long spaceTime = expiredTimeStamp - Calendar.getInstance().getTimeInMillis() - LiveApplicationLike.timeOffset;
        boolean overdue = spaceTime < 0;
        boolean submitable = item.getHomework().getSubmitable() == 1;

        // Status below 3: still to be done; 3 and 4: being graded; 5: graded with a score
        if (paperStatus < 3) {
            if (overdue) {
                // An overdue item that cannot be submitted opens the class report. If late
                // submission is allowed, it opens the paper so the student can redo it.
                if (!submitable) {
                    des = "逾期无法提交，点击查看全班情况";
                    rightText = "已逾期";
                    rightColor = Color.rgb(234, 48, 48);
                    route = new PageRoute.ExerciseReport(context, String.valueOf(item.getHomework().getId()));
                } else {
                    des = "已逾期，快去补做吧！";
                    rightText = "去补做";
                    route = new PageRoute.ExercisePaper(context, item.getPaperId());
                }
            } else {
                // spaceTime is in milliseconds, so it is divided by 1000 to give seconds. An empty
                // formatter result falls back to a one-minute label.
                String duration = TimeUtil.formatDuration(spaceTime / 1000);
                if (TextUtils.isEmpty(duration)) {
                    duration = "1分钟";
                }
                des = "距截止剩余" + duration;
                rightText = "去完成";
                route = new PageRoute.ExercisePaper(context, item.getPaperId());
            }
        } else if (paperStatus < 5) {
            des = "已完成，请耐心等待老师批改！";
            rightText = "批改中";
            rightColor = Color.rgb(153, 153, 153);
            route = new PageRoute.ExerciseReport(context, String.valueOf(item.getHomework().getId()));
        } else if (paperStatus == 5) {
            des = "已完成，快去查看报告吧！";
            // The score is shown with one decimal place. Only this branch turns on the finish
            // marker.
            rightText = MathUtil.formatOneDecimal(item.getScore()) + "分";
            rightColor = Color.rgb(153, 153, 153);
            route = new PageRoute.ExerciseReport(context, String.valueOf(item.getHomework().getId()));
            showFinish = true;
        }

        return new HomeworkViewBean(item.getHomework().getTitle(), des, rightText, rightColor, showFinish, route);
    }

    private void showFailure(boolean netFailure) {
        setEmptyState(netFailure);
        items.clear();
        list.setItems(items, true);
    }

    /**
     * A new empty view is built on every call. false gives the empty illustration, and true gives
     * the error view whose reload button calls loadHomework(true).
     */
    private void setEmptyState(boolean failure) {
        if (!failure) {
            CommonExceptionView emptyView = new CommonExceptionView(context);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            emptyView.setImageResourceId(R.drawable.homework_empty);
            emptyView.setContent("还没有测验练习喔");
            list.setEmptyView(emptyView);
        } else {
            NetErrorView emptyView = new NetErrorView(context);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            list.setEmptyView(emptyView);
            emptyView.setOnNetWorkErrorButtonListener(new NetErrorView.OnNetWorkErrorButtonClick() {
                @Override
                public void onReloadClick() {
                    loadHomework(true);
                }
            });
        }
    }

    private void setupTabs() {
        // An empty title list is passed to the list.
        tabTitles.clear();
        list.setTabList(tabTitles);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

        // This requires the fragment to have arguments, because getArguments is dereferenced
        // without a null check.
        if (getArguments().containsKey("clazz_id")) {
            clazzId = getArguments().getString("clazz_id");
        }

        setupTabs();
    }

    @Override
    protected int getContentLayoutId() {
        return 0;
    }
}
