/*
 * Thin presenter that passes each show or hide request for the refresh and error layouts straight
 * to its ErrorViewManager. It holds no state of its own, and the manager constructs it with itself
 * as the argument.
 */
package com.zy.course.module.exercise.report.module.error;

import com.zy.course.base.BaseModulePresenter;

public class ErrorPresenter extends BaseModulePresenter<ErrorViewManager> implements ErrorContract.IPresenter {

    public ErrorPresenter(ErrorViewManager viewManager) {
        super(viewManager);
    }


    public void hideRefreshLayout() {
        viewManager.hideRefreshLayout();
    }

    public void showRefreshLayout() {
        viewManager.showRefreshLayout();
    }

    public void showErrorLayout() {
        viewManager.showErrorLayout();
    }

    public void hideErrorLayout() {
        viewManager.hideErrorLayout();
    }
}
