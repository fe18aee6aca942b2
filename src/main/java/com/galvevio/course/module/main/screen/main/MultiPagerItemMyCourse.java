/*
 * Supplies the pager page for the "LiveMyCourseList" React Native app, whose root view is created
 * and started on the first getView call and reused afterwards. On selection it sends an appear
 * event, records tab position 1 and a start time in SszStatisticsManager, sets the shared
 * "LiveShoppingMall" task status to false, and requests launch permissions once
 * "task_finish_launch" is set. On deselection it resets the recorded start time to -1 and sends a
 * disappear event.
 */
package com.galvevio.course.module.main.screen.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.galvevio.base.component.pager.MultiPagerItemWithRNView;
import com.galvevio.base.component.pager.MultiViewPager;
import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.rn.RNManager;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.CommonReactRootView;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.mvvm.function.permission.LaunchPermissionManager;
import com.zy.mvvm.function.task.TaskManager;

public class MultiPagerItemMyCourse extends MultiPagerItemWithRNView implements ICommandReceiver
{
    private Context context;

    public MultiPagerItemMyCourse(Context context)
    {
        this.context = context;
    }

    private long appearStartTime = -1;

    @Override
    public View getView()
    {
        if (reactRootView == null)
        {
            reactRootView = new CommonReactRootView(context);

            LiveRNManager.getsInstance(LiveApplicationLike.application).startReactApplication(reactRootView, null, null, null, "LiveMyCourseList", new RNManager.OnStartReactAppListener()
            {
                @Override
                public void onStarted()
                {
                    // Sends the appear event at startup only when the pager shows index 1, the
                    // position onSelected records for this page, so a page started while another
                    // tab is current waits for onSelected.
                    if (MultiViewPager.currentPage == 1 && !ScreenMain.mainTabVisible)
                    {
                        LiveRNManager.getsInstance(LiveApplicationLike.application).sendAppearEventToRN(reactRootView);
                    }
                }

                @Override
                public void onStartFailed()
                {

                }
            });
        }

        return reactRootView;
    }

    @Override
    public void onSelected()
    {
        if (!ScreenMain.mainTabVisible)
        {
            LiveRNManager.getsInstance(LiveApplicationLike.application).sendAppearEventToRN(reactRootView);

            // The position and the current time mark the start of a viewing interval; onDeselected
            // later writes -1 to show that no interval is open.
            SszStatisticsManager.EventStorage().setMainTabPosition(1);
            SszStatisticsManager.EventStorage().setMainTabStartTime(System.currentTimeMillis());

            // Clears the flag that the shopping page sets from its own onSelected, so the flag
            // stays true only while that page is the selected tab.
            TaskManager.getInstance().setStatus("LiveShoppingMall", false);

            try
            {
                if (TaskManager.getInstance().getStatus("task_finish_launch"))
                {
                    // Inside the try because the cast fails for a context that is not a
                    // BaseFragmentActivity; any Throwable is reported rather than thrown.
                    LaunchPermissionManager.requestLaunchPermissions((BaseFragmentActivity) context);
                }
            } catch (Throwable e)
            {
                ExceptionUtil.report(e);
            }

        }
    }

    @Override
    public void onDeselected()
    {
        // -1 means no start time is recorded, so the write is skipped when the value is already
        // -1.
        if (SszStatisticsManager.EventStorage().getMainTabStartTime() != -1)
        {
            SszStatisticsManager.EventStorage().setMainTabStartTime(-1);
        }

        LiveRNManager.getsInstance(LiveApplicationLike.application).sendDisAppearEventToRN(reactRootView);
    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void onAttach()
    {

    }

    @Override
    public String getTitle()
    {
        return "我的课程";
    }

    @Override
    public Drawable getIcon()
    {
        return ResourcesManager.getInstance().getDrawable(R.drawable.ic_bottom_bar_clazz_unselected);
    }

    @Override
    public String getLottieFile()
    {
        return "clazz/";
    }

    @Override
    public int getLottieLoop()
    {
        return R.raw.anim_clazz;
    }
}
