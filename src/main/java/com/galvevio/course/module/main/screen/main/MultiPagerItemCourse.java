/*
 * Supplies a bottom-tab pager page that hosts the "LiveShoppingMall" React Native app inside a
 * CommonReactRootView, which is built and started lazily on the first getView call. When startup
 * completes, the callback sets reactStarted. If ScreenMain.mainTabVisible is false, it then sends
 * an appear event and, once "task_finish_launch" is set, runs and clears the runnables TaskManager
 * holds under "LiveShoppingMall". onSelected and onDeselected send appear and disappear events,
 * and onSelected also copies reactStarted into TaskManager's "LiveShoppingMall" status.
 */
package com.galvevio.course.module.main.screen.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.galvevio.base.component.pager.MultiPagerItemWithRNView;
import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.rn.RNManager;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.CommonReactRootView;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.mvvm.function.personal.IdentityManager;
import com.zy.mvvm.function.task.TaskManager;

public class MultiPagerItemCourse extends MultiPagerItemWithRNView implements ICommandReceiver
{
    private Context context;

    public MultiPagerItemCourse(Context context)
    {
        this.context = context;
    }

    /**
     * Set only by the start callback, so a selection that happens before the React app has
     * finished starting reports false as the "LiveShoppingMall" status.
     */
    private boolean reactStarted = false;

    @Override
    public View getView()
    {
        // Only the first call creates the root view and starts the app; later calls return the
        // same view without restarting it.
        if (reactRootView == null)
        {
            reactRootView = new CommonReactRootView(context);

            LiveRNManager.getsInstance(LiveApplicationLike.application).startReactApplication(reactRootView, null, null, null, "LiveShoppingMall", new RNManager.OnStartReactAppListener()
            {
                @Override
                public void onStarted()
                {
                    reactStarted = true;

                    // Repeats the appear event from onSelected so that a page selected before
                    // startup finished still receives one once the app is running.
                    if (!ScreenMain.mainTabVisible)
                    {
                        LiveRNManager.getsInstance(LiveApplicationLike.application).sendAppearEventToRN(reactRootView);

                        if (TaskManager.getInstance().getStatus("task_finish_launch"))
                        {
                            if (TaskManager.getInstance().getTasks("LiveShoppingMall") != null)
                            {
                                // Runnables run in the order TaskManager returns them, and the key
                                // is removed afterwards so the same runnables are not run a second
                                // time.
                                for (Runnable runnable : TaskManager.getInstance().getTasks("LiveShoppingMall"))
                                {
                                    runnable.run();
                                }
                                TaskManager.getInstance().removeTasks("LiveShoppingMall");
                            }
                        }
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

            // The cast to BaseFragmentActivity throws if the context is another type; the catch
            // reports any Throwable instead of letting it escape onSelected.
            try
            {
                if (TaskManager.getInstance().getStatus("task_finish_launch"))
                {
                    TaskManager.getInstance().setStatus("LiveShoppingMall", reactStarted);
                    IdentityManager.getInstance().ensureIdentitySelected((BaseFragmentActivity) context);
                }
            }
            catch (Throwable e)
            {
                ExceptionUtil.report(e);
            }
        }
    }

    @Override
    public void onDeselected()
    {
        // Unlike onSelected, this sends the disappear event without checking
        // ScreenMain.mainTabVisible.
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
