/*
 * Wraps a supplied TargetLayout, toggling its visibility and binding target data into it. The
 * constructor creates the paired TargetPresenter, whose calls come back to this manager.
 */
package com.zy.course.module.clazz.detail.module.target;

import android.content.Context;
import android.view.View;

import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.clazz.detail.bean.TargetBean;
import com.zy.course.module.clazz.detail.ui.widget.TargetLayout;

public class TargetViewManager extends BaseModuleViewManager<TargetPresenter>
        implements TargetContract.IView
{
    private TargetLayout targetLayout;

    public TargetViewManager(Context context, TargetLayout targetLayout)
    {
        super(context);
        // Passing this lets the presenter call showTarget and hideTarget back on this manager.
        presenter = new TargetPresenter(this);

        this.targetLayout = targetLayout;
    }

    public void showTarget(TargetBean bean, String clazzId)
    {
        targetLayout.setVisibility(View.VISIBLE);
        targetLayout.bindTarget(bean, clazzId);
    }

    public void hideTarget() { targetLayout.setVisibility(View.GONE); }
}
