/*
 * Shows the course list's error and empty states on two error layouts and wires their buttons.
 * Load errors, the empty course list and network errors all reuse the first layout, which is
 * switched by a numeric state. The filter-empty message uses the second layout. Button taps reach
 * other modules only through the router: a network retry asks the course-list presenter to reload,
 * and the filter-empty button reopens the filter dialog through the filter presenter.
 */
package com.zy.course.module.clazz.main.module.error;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.clazz.main.MyClazzPresenter;
import com.zy.course.module.clazz.main.MyClazzRouter;
import com.zy.course.module.clazz.main.module.filter.FilterPresenter;
import com.zy.course.module.clazz.main.ui.widget.MyClazzErrorLayout;
import com.zy.course.ui.dialog.other.NetCheckDialog;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.function.FunctionRoute;

public class ErrorViewManager extends BaseModuleViewManager<ErrorPresenter> implements ErrorContract.IView
{
    /**
     * Shared by the load-error, no-course and network-error states. Each show call sets the state
     * again, so the last call wins.
     */
    private MyClazzErrorLayout noCourseLayout;
    /**
     * Used only for the no-filter-result state.
     */
    private MyClazzErrorLayout filterEmptyLayout;

    public ErrorViewManager(Context context, MyClazzErrorLayout errorHintLayout, MyClazzErrorLayout filterEmptyLayout)
    {
        super(context);
        this.presenter = new ErrorPresenter(this);

        this.noCourseLayout = errorHintLayout;
        this.filterEmptyLayout = filterEmptyLayout;
    }

    /**
     * Unlike the other two states on this layout, this one sets no content text and no button
     * here.
     */
    public void showLoadError()
    {
        noCourseLayout.setVisibility(View.VISIBLE);
        noCourseLayout.showState(1);
    }

    public void showNoCourse()
    {
        noCourseLayout.setVisibility(View.VISIBLE);
        noCourseLayout.showState(0);
        noCourseLayout.setContent("暂无课程，快去选课吧");
        // After recording the select-course click, the button routes back to the main page with
        // the shop target.
        noCourseLayout.setSingleButton("", new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.click_select_course>()
                {
                    @Override
                    public EventObject.myclass.click.click_select_course build(EventObject.myclass.click.click_select_course eventObject)
                    {
                        return eventObject;
                    }
                }).record();

                RouteManager.getInstance().parseRoute(new FunctionRoute.BackMainPage(context, "shop"));
            }
        });
    }

    public void showNetworkError()
    {
        noCourseLayout.setVisibility(View.VISIBLE);
        noCourseLayout.showState(2);
        noCourseLayout.setContent("你的网络不给力哦");
        // The left button retries the load and the right button opens the network check dialog.
        noCourseLayout.setButtonGroup("", "", new MyClazzErrorLayout.OnClickButtonGroupListener()
        {
            @Override
            public void onLeftClick(View v)
            {
                // Reloads through the router, so this view does not hold the course-list
                // presenter; the request argument is passed as null.
                MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<MyClazzPresenter>()
                {
                    @Override
                    public void accept(MyClazzPresenter presenter)
                    {
                        presenter.requestClazzList(null);
                    }
                });
            }

            @Override
            public void onRightClick(View v)
            {
                // A new dialog is built on every tap.
                NetCheckDialog netCheckDialog = new NetCheckDialog(context);
                netCheckDialog.setOnShowListener(new DialogInterface.OnShowListener()
                {
                    @Override
                    public void onShow(DialogInterface dialog)
                    {

                    }
                });
                netCheckDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {

                    }
                });
                netCheckDialog.show();
            }
        });
    }

    /**
     * Hides only the shared error layout; the filter-empty layout has its own hide call.
     */
    public void hideErrorLayout()
    {
        noCourseLayout.setVisibility(View.GONE);
    }

    public void showNoFilterResult(String keyword)
    {
        filterEmptyLayout.setVisibility(View.VISIBLE);
        filterEmptyLayout.showState(3);
        // The keyword goes into the tip line beside the fixed no-course message.
        filterEmptyLayout.setContentAndTips("暂时没有课程", "" + keyword);
        filterEmptyLayout.setSingleButton("", new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                // Reopens the filter dialog with the current selections, because
                // FilterPresenter.applyFilter copies them into the models before showing it.
                MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<FilterPresenter>()
                {
                    @Override
                    public void accept(FilterPresenter presenter)
                    {
                        presenter.applyFilter();
                    }
                });
            }
        });
    }

    public void hideNoFilterResult()
    {
        filterEmptyLayout.setVisibility(View.GONE);
    }

}
