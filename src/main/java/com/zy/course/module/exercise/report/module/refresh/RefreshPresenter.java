/*
 * Presenter whose finishRefresh forwards to RefreshViewManager.finishRefreshing to end the
 * pull-to-refresh state.
 */
package com.zy.course.module.exercise.report.module.refresh;

import com.zy.course.base.BaseModulePresenter;

public class RefreshPresenter extends BaseModulePresenter<RefreshViewManager> implements RefreshContract.IPresenter {

    public RefreshPresenter(RefreshViewManager viewManager) {
        super(viewManager);
    }

    public void finishRefresh() {
        viewManager.finishRefreshing();
    }
}
