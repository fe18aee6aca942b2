/*
 * Forwards each error and empty-state request to its view manager with no state or checks. Load,
 * no-course and network errors share one layout, while the no-filter-result state uses a separate
 * one, so hiding one kind does not hide the other.
 */
package com.zy.course.module.clazz.main.module.error;

import com.zy.course.base.BaseModulePresenter;

public class ErrorPresenter extends BaseModulePresenter<ErrorViewManager> implements ErrorContract.IPresenter
{
    public ErrorPresenter(ErrorViewManager viewManager)
    {
        super(viewManager);
    }

    public void showLoadError()
    {
        viewManager.showLoadError();
    }

    public void showNoCourse()
    {
        viewManager.showNoCourse();
    }

    public void showNetworkError()
    {
        viewManager.showNetworkError();
    }

    public void hideErrorLayout()
    {
        viewManager.hideErrorLayout();
    }

    public void showNoFilterResult(String keyword)
    {
        viewManager.showNoFilterResult(keyword);
    }

    public void hideNoFilterResult()
    {
        viewManager.hideNoFilterResult();
    }

}
