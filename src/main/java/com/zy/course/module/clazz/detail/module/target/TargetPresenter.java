/*
 * Forwards show and hide requests for the target panel to its view manager, which owns the layout;
 * the presenter adds no logic of its own.
 */
package com.zy.course.module.clazz.detail.module.target;

import com.zy.course.base.BaseModulePresenter;
import com.zy.course.module.clazz.detail.bean.TargetBean;

public class TargetPresenter extends BaseModulePresenter<TargetViewManager>
        implements TargetContract.IPresenter
{
    public TargetPresenter(TargetViewManager viewManager) { super(viewManager); }

    public void showTarget(TargetBean bean, String clazzId) { viewManager.showTarget(bean, clazzId); }

    public void hideTarget() { viewManager.hideTarget(); }
}
