/*
 * Paged list of student evaluations for one grade. initData picks the grade and loads the first
 * page with the loading dialog; load-more advances the page and appends, pull-to-refresh returns
 * to page 1 and drops what was collected. applyComments appends each page to comments, puts the
 * total count in the action bar and chooses between a load-more footer and an end-of-list footer
 * from the page size. Failures go through refresh(true), which empties the list and shows a
 * network-error view whose retry starts again from page 1.
 */
package com.zy.course.module.evalute;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.reactnativecommunity.asyncstorage.AsyncLocalStorageUtil;
import com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.EvaluateBannerResultRean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.course.R;
import com.zy.course.base.BaseFragment;
import com.zy.course.module.clazz.main.ui.widget.MyClazzRefreshFootView;
import com.zy.course.module.evalute.component.EvaluteList;
import com.zy.course.ui.widget.common.CommonExceptionView;
import com.zy.course.ui.widget.common.CommonList;
import com.zy.course.ui.widget.common.NetErrorView;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.personal.GradeManager;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class EvaluteListFragment extends BaseFragment {
    private EvaluteList list;
    private GridLayoutManager layoutManager;
    /**
     * 1-based page number sent with each request; advanced by load-more and reset by
     * pull-to-refresh and by the retry button.
     */
    private int page = 1;
    /**
     * Sent as the page size and also used as the threshold for whether more pages may follow.
     */
    private int pageSize = 10;
    /**
     * Every comment loaded so far across pages; setItems always receives this same list.
     */
    List<EvaluateBannerResultRean.DataBean.CommentListBean> comments = new ArrayList<>();
    private int grade;
    /**
     * End-of-list footer, created on the first short page and then kept.
     */
    private MyClazzRefreshFootView footView;

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        String async_grade;
        ReactDatabaseSupplier reactDatabaseSupplier = ReactDatabaseSupplier.getInstance(getContext());
        SQLiteDatabase readableDatabase = reactDatabaseSupplier.get();
        // Grade stored under init_grade in the React Native AsyncStorage database.
        async_grade = AsyncLocalStorageUtil.getItemImpl(readableDatabase, "init_grade");
        // Empty or the text "null" means no stored grade, so GradeManager.selectedGrade is used
        // with -1 mapped to 5; a non-numeric stored value makes Integer.valueOf throw
        // NumberFormatException.
        if (TextUtils.isEmpty(async_grade) || async_grade.equals("null")) {
            int local_grade = GradeManager.selectedGrade == -1 ? 5 : GradeManager.selectedGrade;
            grade = local_grade;
        } else {
            grade = Integer.valueOf(async_grade);
        }
        // Loads page 1 with the dialog; loadComments uses the list field, so the list must already
        // exist.
        loadComments(true);
    }

    @Override
    protected View createEmptyView() {
        list = new EvaluteList(context);
        list.setTabList(null);
        // Tablets get two columns, phones one.
        if (ScreenUtil.isTablet(context)) {
            layoutManager = new GridLayoutManager(context, 2);
        } else {
            layoutManager = new GridLayoutManager(context, 1);
        }
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // On a tablet items of view type 819 span both columns and every other item one;
                // on a phone every item spans the single column.
                if (ScreenUtil.isTablet(context)) {
                    // 底部视图占满两列
                    if (list.getAdapter().getItemViewType(position) == 819) {
                        return 2;
                    } else {
                        return 1;
                    }
                } else {
                    return 1;
                }

            }
        });
        // The layout manager must be set before the list is returned as the fragment's view.
        list.setLayoutManager(layoutManager);
        return list;
    }

    @Override
    protected void initViews(View convertView) {
        list.setOnControlListener(new CommonList.OnControlListener<EvaluateBannerResultRean.DataBean.CommentListBean>() {
            @Override
            public void onLoadMore() {
                // The page advances before the request, so its comments are appended after those
                // already held.
                page = page + 1;
                loadComments(false);
            }

            @Override
            public void onRefresh() {
                // Back to page 1, with the end footer removed and the collected comments dropped,
                // so the reload fills an empty list.
                page = 1;
                list.getAdapter().removeFooterView(footView);
                comments.clear();
                loadComments(false);
            }

            @Override
            public void onItemClick(EvaluateBannerResultRean.DataBean.CommentListBean data) {

            }

            @Override
            public void onTabSelected(int tab) {

            }
        });
    }

    private void loadComments(boolean loading) {
        if (loading) {
            list.showLoadingDialog();
        }
        NetService.getInstance()
                .getBusinessService()
                .getUserEvaluate(page, grade, pageSize)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleResult((EvaluateBannerResultRean) resultBean);
                    }

                    protected void handleResult(@NonNull EvaluateBannerResultRean resultBean) {
                        if (list != null) {
                            list.dismissLoadingDialog();
                            list.finishLoadMore();
                        }

                        // With no data the dialog and load-more are already finished, but items
                        // and page stay as they were.
                        if (resultBean == null || resultBean.getData() == null) {
                            return;
                        }

                        applyComments(resultBean);
                    }

                    @Override
                    protected void onFail(int exceptionType, String errorMsg) {
                        if (list != null) {
                            list.dismissLoadingDialog();
                            list.finishLoadMore();
                        }
                        refresh(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (list != null) {
                            list.dismissLoadingDialog();
                            list.finishLoadMore();
                        }
                        refresh(true);
                    }
                });
    }

    private void applyComments(EvaluateBannerResultRean resultBean) {
        list.finishRefresh();
        // The previous load-more footer is cleared before this page decides which footer applies.
        list.setFooterLoadMore(null);
        // Appends, so page 3 lands after pages 1 and 2 already in comments.
        comments.addAll(resultBean.getData().getCommentList());
        list.setItems(comments, false);
        list.setContentPadding(0, ScreenUtil.dpToPx(context, 25f), 0, 0);
        list.setRefreshBackground();
        // The action-bar description shows the total comment count from the response, not the
        // number loaded so far.
        list.getActionBar().setTitleAndDesc("学员评价", resultBean.getData().getCommentCount());
        // A full page means more may follow: 10 results with pageSize 10 keep load-more, while 7
        // end the list with the "已经到底啦~" footer.
        if (resultBean.getData().getCommentList().size() >= pageSize) {
            list.setFooterLoadMore(new MyClazzRefreshFootView(context));
        } else {
            // The footer is built and added to the adapter only while footView is null; later
            // short pages just make it visible again.
            if (footView == null) {
                footView = new MyClazzRefreshFootView(context);
                footView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                footView.setText("已经到底啦~");
                list.getAdapter().addFooterView(footView);
            }
            footView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the screen to an empty list with an empty view; true picks the network-error view.
     */
    public void refresh(boolean pullRefresh) {
        if (list != null) {
            list.dismissLoadingDialog();
            list.finishLoadMore();
            list.finishRefresh();
        }
        list.setFooterLoadMore(null);
        // The page counter is left unchanged here; the retry button in showEmptyView resets it.
        comments.clear();
        showEmptyView(pullRefresh);
        // Hands the now empty comments list to the widget, so the chosen empty view is what
        // appears.
        list.setItems(comments, true);
    }

    private void showEmptyView(boolean pullRefresh) {
        // false shows the empty-content image. true shows the network-error view, whose retry
        // reloads from page 1 with the loading dialog.
        if (!pullRefresh) {
            // 展示空试图
            CommonExceptionView exceptionView = new CommonExceptionView(context);
            exceptionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            exceptionView.setImageResourceId(R.drawable.secret_empty);
            list.setEmptyView(exceptionView);

        } else {
            // 展示空试图
            NetErrorView netErrorView = new NetErrorView(context);
            netErrorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            list.setEmptyView(netErrorView);
            netErrorView.setOnNetWorkErrorButtonListener(new NetErrorView.OnNetWorkErrorButtonClick() {
                @Override
                public void onReloadClick() {
                    page = 1;
                    loadComments(true);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        // 视图由代码创建，无布局资源
        return 0;
    }
}
