/*
 * Base presenter that forwards toast and loading-dialog calls to its view manager. The constructor
 * passes itself to LiveRouter.register before any subclass constructor body has run.
 */
package com.zy.course.module.video;

import com.zy.course.module.live.module.LiveRouter;

public abstract class BasePresenter<T extends BaseViewManager> {

    protected T viewManager;

    public BasePresenter(T viewManager){
        this.viewManager = viewManager;

        LiveRouter.register(this);
    }

    public void showToast(String text){
        viewManager.showToast(text);
    }

    public void showLoading(String text){
        viewManager.showLoading(text);
    }

    public void hideLoading(){
        viewManager.hideLoading();
    }
}
