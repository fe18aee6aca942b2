/*
 * Binds the floating customer-service widget to its presenter and carries out the two outcomes the
 * presenter picks: dialing support or opening the help center page. Each outcome also records its
 * own click event through the statistics manager. The constructor creates the presenter before it
 * wires the click listener, so a tap always reaches an existing presenter.
 */
package com.zy.course.module.clazz.main.module.KeFu;

import android.content.Context;
import android.view.View;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.AppUtil;
import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.clazz.main.ui.widget.SuspendKeFu;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

public class KeFuViewManager extends BaseModuleViewManager<KeFuPresenter> implements KeFuContract.IView
{
    private SuspendKeFu suspendKeFu;

    public KeFuViewManager(Context context, SuspendKeFu suspendKeFu)
    {
        super(context);
        this.presenter = new KeFuPresenter(this);

        this.suspendKeFu = suspendKeFu;

        suspendKeFu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                presenter.onSuspendClick();
            }
        });
    }

    /**
     * Drives the widget's expanded state rather than its view visibility.
     */
    public void setSuspendVisible(boolean isVisible)
    {
        suspendKeFu.setExpanded(isVisible);
    }

    /**
     * Starts the call first and then records the call event; the builder adds no fields to the
     * event.
     */
    public void callCustomerService(String phoneNumber)
    {
        AppUtil.callPhone(phoneNumber, context);

        SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.call_customer_service>()
        {
            @Override
            public EventObject.myclass.click.call_customer_service build(EventObject.myclass.click.call_customer_service eventObject)
            {
                return eventObject;
            }
        }).record();
    }

    /**
     * Routes to the help center page tagged with the course-list source, then records the enter
     * event unchanged.
     */
    public void openHelpCenter()
    {
        RouteManager.getInstance().parseRoute(new PageRoute.HelpCenter(context, "MY_CLAZZ"));
        SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.enter_customer_service>()
        {
            @Override
            public EventObject.myclass.click.enter_customer_service build(EventObject.myclass.click.enter_customer_service eventObject)
            {
                return eventObject;
            }
        }).record();
    }

}
