/*
 * Wires three help entries on the class screen so that each click records a click_doubt_point
 * event and then opens the class-help page. The route carries the presenter's selected index as
 * text, so an index of 2 opens the page with "2". The constructor creates its own HelpPresenter
 * before attaching the listeners. Every listener reads that presenter at click time, so the index
 * used is whatever was set last. The two doubt-point entries report num "0". The help entry
 * instead asks MyClazzPresenter, through MyClazzRouter, for the class count.
 */
package com.zy.course.module.clazz.main.module.help;

import android.content.Context;
import android.view.View;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.clazz.main.MyClazzPresenter;
import com.zy.course.module.clazz.main.MyClazzRouter;
import com.zy.course.module.clazz.main.ui.widget.MyClazzListHelpLayout;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

public class HelpViewManager extends BaseModuleViewManager<HelpPresenter> implements HelpContract.IView {
    private MyClazzListHelpLayout doubtPointLayout;
    private MyClazzListHelpLayout secondDoubtPointLayout;
    private MyClazzListHelpLayout helpLayout;
    public HelpViewManager(Context context, MyClazzListHelpLayout doubtPointLayout, MyClazzListHelpLayout secondDoubtPointLayout, MyClazzListHelpLayout helpLayout) {
        super(context);
        // Assigned before the listeners below, which read presenter when clicked.
        presenter = new HelpPresenter(this);
        this.doubtPointLayout = doubtPointLayout;
        this.secondDoubtPointLayout = secondDoubtPointLayout;
        this.helpLayout = helpLayout;
        // Only the content text of each doubt-point layout takes clicks, not the whole layout,
        // unlike helpLayout below.
        this.doubtPointLayout.contentText.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.click_doubt_point>() {
                    @Override
                    public EventObject.myclass.click.click_doubt_point build(EventObject.myclass.click.click_doubt_point eventObject) {
                        eventObject.num = "0";
                        return eventObject;
                    }
                }).record();
                RouteManager.getInstance().parseRoute(new PageRoute.ClazzHelp(HelpViewManager.this.context, String.valueOf(presenter.getSelectedIndex())));
            }
        });
        // Behaves the same as the first doubt-point entry. Both send num "0", so the event does
        // not tell the two entries apart.
        this.secondDoubtPointLayout.contentText.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.click_doubt_point>() {
                    @Override
                    public EventObject.myclass.click.click_doubt_point build(EventObject.myclass.click.click_doubt_point eventObject) {
                        eventObject.num = "0";
                        return eventObject;
                    }
                }).record();
                RouteManager.getInstance().parseRoute(new PageRoute.ClazzHelp(HelpViewManager.this.context, String.valueOf(presenter.getSelectedIndex())));
            }
        });
        this.helpLayout.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // The event reports how many classes the main presenter currently holds
                MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<MyClazzPresenter>() {
                    @Override
                    public void accept(MyClazzPresenter parentPresenter) {
                        SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.click_doubt_point>() {
                            @Override
                            public EventObject.myclass.click.click_doubt_point build(EventObject.myclass.click.click_doubt_point eventObject) {
                                // The count is the list size when both data and list exist. Null
                                // data, a null list or an empty list all give 0, and 3 items give
                                // "3".
                                eventObject.num = String.valueOf((parentPresenter.getClazzData() != null && parentPresenter.getClazzData().getClazzItemList() != null && parentPresenter.getClazzData().getClazzItemList().size() > 0) ? parentPresenter.getClazzData().getClazzItemList().size() : 0);
                                return eventObject;
                            }
                        }).record();
                    }
                });
                // The route is parsed in the click handler, not inside the dispatched task, so
                // opening the page does not depend on MyClazzPresenter being reached.
                RouteManager.getInstance().parseRoute(new PageRoute.ClazzHelp(HelpViewManager.this.context, String.valueOf(presenter.getSelectedIndex())));
            }
        });
    }
}
