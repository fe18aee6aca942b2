package com.zy.course.module.clazz.detail.module.error;

import com.zy.course.base.BaseModulePresenter;

/**
 * Passes the error and content switches straight to the view manager.
 */
public class ErrorPresenter extends BaseModulePresenter<ErrorViewManager> implements ErrorContract.IPresenter {

    public ErrorPresenter(ErrorViewManager viewManager) {
        super(viewManager);
    }

    public void showError() {
        viewManager.showError();
    }

    public void showContent() {
        viewManager.showContent();
    }
}
