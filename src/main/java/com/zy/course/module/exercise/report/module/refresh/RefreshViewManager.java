/*
 * Configures the report screen's ReactSmartRefreshLayout for pull-down refresh only, with a
 * LottieHeader as its header. A pull dispatches a report reload through ExerciseReportRouter. The
 * header stays in its refreshing state until finishRefreshing calls finishRefresh on the layout,
 * reached through RefreshPresenter.finishRefresh.
 */
package com.zy.course.module.exercise.report.module.refresh;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lmy.header.LottieHeader;
import com.lmy.smartrefreshlayout.ReactSmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.exercise.report.ExerciseReportPresenter;
import com.zy.course.module.exercise.report.ExerciseReportRouter;

public class RefreshViewManager extends BaseModuleViewManager<RefreshPresenter> implements RefreshContract.IView {

    private ReactSmartRefreshLayout refreshLayout;
    protected LottieHeader lottieHeader;

    public RefreshViewManager(Context context, ReactSmartRefreshLayout refreshLayout) {
        super(context);

        presenter = new RefreshPresenter(this);

        this.refreshLayout = refreshLayout;
        // The drag and header settings tune the pull gesture; the flags below turn off load-more,
        // auto load-more, footer translation and over-scroll drag, so only the header refresh
        // remains.
        this.refreshLayout.setHeaderMaxDragRate(2.0f);
        this.refreshLayout.setHeaderHeight(70.0f);
        this.refreshLayout.setHeaderInsetStart(20.0f);
        this.refreshLayout.setDragRate(0.9f);
        this.refreshLayout.setEnableScrollContentWhenLoaded(false);
        this.refreshLayout.setEnableLoadMore(false);
        this.refreshLayout.setEnableFooterTranslationContent(false);
        this.refreshLayout.setEnableAutoLoadMore(false);
        this.refreshLayout.setEnableOverScrollDrag(false);
        // Built from the base class context and installed before the listeners are set; the field
        // is protected, so subclasses can reach the header.
        lottieHeader = new LottieHeader(this.context);
        this.refreshLayout.setRefreshHeader((RefreshHeader) lottieHeader);
        lottieHeader.setOnMovingListener(new LottieHeader.OnMovingListener() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onStateChanged(RefreshState state) {

            }

            @Override
            public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

            }
        });
        // Each pull dispatches loadReport with false, unlike the error layout's retry button,
        // which passes true.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ExerciseReportRouter.getInstance().dispatch(new BaseModuleRouter.Task<ExerciseReportPresenter>() {
                    @Override
                    public void accept(ExerciseReportPresenter presenter) {
                        presenter.loadReport(false);
                    }
                });
            }
        });
    }

    /**
     * Must be called once each refresh's load completes, or the header stays in its refreshing
     * state.
     */
    public void finishRefreshing(){
        refreshLayout.finishRefresh();
    }
}
