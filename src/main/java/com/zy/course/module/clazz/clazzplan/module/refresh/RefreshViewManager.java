/*
 * Configures a pull-to-refresh layout with a Lottie header and connects the pull gesture to
 * reloading the lesson detail. Pulling dispatches a task through ClazzPlanRouter that calls
 * ClazzPlanPresenter.loadClazzPlanDetail(false). finishRefresh, reached through
 * RefreshPresenter.refresh, stops the indicator. All layout setup happens once, in the
 * constructor.
 */
package com.zy.course.module.clazz.clazzplan.module.refresh;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lmy.header.LottieHeader;
import com.lmy.smartrefreshlayout.ReactSmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.clazz.clazzplan.ClazzPlanPresenter;
import com.zy.course.module.clazz.clazzplan.ClazzPlanRouter;

public class RefreshViewManager extends BaseModuleViewManager<RefreshPresenter> implements RefreshContract.IView {
	protected LottieHeader header;
	private ReactSmartRefreshLayout refreshLayout;

	public RefreshViewManager(Context context, ReactSmartRefreshLayout refreshLayout) {
		super(context);
		presenter = new RefreshPresenter(this);
		this.refreshLayout = refreshLayout;
		// The header can be dragged to twice its 70 height, and the content follows the finger at
		// 0.9 of the drag distance.
		this.refreshLayout.setHeaderMaxDragRate(2.0F);
		this.refreshLayout.setHeaderHeight(70.0F);
		this.refreshLayout.setHeaderInsetStart(20.0F);
		this.refreshLayout.setDragRate(0.9F);
		// Load-more, footer translation and over-scroll drag are all switched off, so only
		// pull-down refresh stays active.
		this.refreshLayout.setEnableScrollContentWhenLoaded(false);
		this.refreshLayout.setEnableLoadMore(false);
		this.refreshLayout.setEnableFooterTranslationContent(false);
		this.refreshLayout.setEnableAutoLoadMore(false);
		this.refreshLayout.setEnableOverScrollDrag(false);
		header = new LottieHeader(this.context);
		this.refreshLayout.setRefreshHeader(header);
		// All three callbacks are empty, so this listener does not change any behavior.
		header.setOnMovingListener(new LottieHeader.OnMovingListener() {
			@Override
			public void onFinish() {

			}

			@Override
			public void onStateChanged(RefreshState newState) {

			}

			@Override
			public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

			}
		});
		// This listener only starts the load. The indicator keeps showing until finishRefresh is
		// called.
		this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				ClazzPlanRouter.getInstance()
						.dispatch(new BaseModuleRouter.Task<ClazzPlanPresenter>() {
							@Override
							public void accept(ClazzPlanPresenter presenter) {
								presenter.loadClazzPlanDetail(false);
							}
						});
			}
		});
	}

	/**
	 * Ends the header's refreshing state. RefreshPresenter.refresh reaches the layout through this
	 * method.
	 */
	public void finishRefresh() {
		refreshLayout.finishRefresh();
	}
}
