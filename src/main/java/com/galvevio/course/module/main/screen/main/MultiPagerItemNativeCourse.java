/*
 * Supplies the course-selection pager page as a native LiveShoppingMall view, built once in
 * getView. onSelected queues a runnable under "LiveShoppingMall" that resumes the view and records
 * a home_page event on the first showing. When getView builds the view while
 * ScreenMain.mainTabVisible is false and "task_finish_launch" is set, it runs and clears the
 * runnables that are already queued. onDeselected pauses the view and onDestroy destroys it.
 */
package com.galvevio.course.module.main.screen.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.galvevio.base.component.pager.MultiPagerItemWithRNView;
import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.main.shop.component.LiveShoppingMall;
import com.zy.mvvm.function.personal.IdentityManager;
import com.zy.mvvm.function.task.TaskManager;

public class MultiPagerItemNativeCourse extends MultiPagerItemWithRNView implements ICommandReceiver
{
    public LiveShoppingMall shoppingMall;
    /**
     * True from onSelected until onDeselected.
     */
    public boolean appeared;
    /**
     * Becomes true once getView has built the view; onSelected publishes it as the
     * "LiveShoppingMall" status.
     */
    private boolean created = false;
    /**
     * Limits the home_page event to the first queued runnable that finds shoppingMall present.
     */
    public boolean firstShow = true;

    private Context context;

    public MultiPagerItemNativeCourse(Context context)
    {
        this.context = context;
    }

    @Override
    public View getView()
    {
        if (shoppingMall == null)
        {
            shoppingMall = new LiveShoppingMall(context);
            created = true;

            if (!ScreenMain.mainTabVisible)
            {
                LiveRNManager.getsInstance(LiveApplicationLike.application).sendAppearEventToRN(reactRootView);

                // Runnables queued by earlier onSelected calls run here in order, and the key is
                // removed so each runs only once.
                if (TaskManager.getInstance().getStatus("task_finish_launch"))
                {
                    if (TaskManager.getInstance().getTasks("LiveShoppingMall") != null)
                    {
                        for (Runnable runnable : TaskManager.getInstance().getTasks("LiveShoppingMall"))
                        {
                            runnable.run();
                        }
                        TaskManager.getInstance().removeTasks("LiveShoppingMall");
                    }
                }
            }
        }

        return shoppingMall;
    }

    @Override
    public void onSelected()
    {
        appeared = true;

        // The runnable is queued, not run. Each selection adds another one, and they take effect
        // only when the "LiveShoppingMall" tasks are drained, for example by getView on first
        // creation.
        TaskManager.getInstance().addTask("LiveShoppingMall", new Runnable()
        {
            @Override
            public void run()
            {
                // Guards the case where the runnable runs before getView has built the view;
                // firstShow stays true in that case.
                if (shoppingMall != null)
                {
                    shoppingMall.onResume();
                    if (firstShow)
                    {
                        SszStatisticsManager.Event().build(new Builder<EventObject.business.login.home_page>()
                        {
                            @Override
                            public EventObject.business.login.home_page build(EventObject.business.login.home_page object)
                            {
                                return object;
                            }
                        }).record();
                    }

                    firstShow = false;
                }
            }
        });

        if (TaskManager.getInstance().getStatus("task_finish_launch"))
        {
            // The status is true only if getView has already built the view.
            TaskManager.getInstance().setStatus("LiveShoppingMall", created);
            IdentityManager.getInstance().ensureIdentitySelected((BaseFragmentActivity) context);
        }
    }

    @Override
    public void onDeselected()
    {
        appeared = false;

        if (shoppingMall != null)
        {
            shoppingMall.onPause();
        }
    }

    @Override
    public void onDestroy()
    {
        if (shoppingMall != null)
        {
            shoppingMall.onDestroy();
        }
    }

    @Override
    public void onAttach()
    {

    }

    @Override
    public String getTitle()
    {
        return "选课";
    }

    @Override
    public Drawable getIcon()
    {
        return ResourcesManager.getInstance().getDrawable(R.drawable.ic_bottom_bar_shoppingmall_unselected);
    }

    @Override
    public String getLottieFile()
    {
        return "home/";
    }

    @Override
    public int getLottieLoop()
    {
        return R.raw.anim_home;
    }
}
