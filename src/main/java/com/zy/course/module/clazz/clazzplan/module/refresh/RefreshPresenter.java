/*
 * Presenter whose refresh call only tells its view manager to stop the pull-to-refresh indicator.
 */
package com.zy.course.module.clazz.clazzplan.module.refresh;

import com.zy.course.base.BaseModulePresenter;

public class RefreshPresenter extends BaseModulePresenter<RefreshViewManager> implements RefreshContract.IPresenter {
	public RefreshPresenter(RefreshViewManager viewManager) {
		super(viewManager);
	}

	public void refresh() {
		viewManager.finishRefresh();
	}
}
