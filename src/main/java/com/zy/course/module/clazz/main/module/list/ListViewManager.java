/*
 * Binds the MyClazz list widget to the rest of the class screen. User actions flow outward:
 * refresh, load-more and red-point reads go to MyClazzPresenter, and scroll state goes to
 * KeFuPresenter, both through MyClazzRouter.dispatch. Navigation goes through RouteManager, and
 * each entry click first records an analytics event. Data flows inward through the public setters,
 * which ListPresenter calls and which forward to the widget. The red-dot fields are the shared
 * state: setRedDots writes them and the click handlers read them, so each event reports the dot
 * state as last set.
 */
package com.zy.course.module.clazz.main.module.list;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.clazz.main.MyClazzPresenter;
import com.zy.course.module.clazz.main.MyClazzRouter;
import com.zy.course.module.clazz.main.bean.ClazzListItemBean;
import com.zy.course.module.clazz.main.module.KeFu.KeFuPresenter;
import com.zy.course.module.clazz.main.ui.widget.MyClazz;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.List;

public class ListViewManager extends BaseModuleViewManager<ListPresenter> implements ListContract.IView {
    private MyClazz clazzView;
    /**
     * These hold the values from the last setRedDots call, start as false, and are read by the
     * entry click handlers. achievementFlag is also passed into the achievement route.
     */
    private boolean practiceRedDot = false;
    private boolean materialRedDot = false;
    private boolean correctBookRedDot = false;
    private boolean achievementRedDot = false;
    private boolean achievementFlag =false;

    public ListViewManager(Context context, MyClazz clazzView) {
        super(context);
        // The presenter is created here, before the listeners that call it on item clicks.
        presenter = new ListPresenter(this);
        this.clazzView = clazzView;
        this.clazzView.setOnControlListener(new MyClazz.OnControlListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads with applyFilter(false), while
                // ListPresenter.refreshIfNeeded uses true.
                MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<MyClazzPresenter>() {
                    @Override
                    public void accept(MyClazzPresenter presenter) {
                        presenter.applyFilter(false);
                    }
                });
            }

            @Override
            public void onLoadMore() {
                // Loading the next page is left to MyClazzPresenter; this listener only forwards
                // the request.
                MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<MyClazzPresenter>() {
                    @Override
                    public void accept(MyClazzPresenter presenter) {
                        presenter.loadMoreClazzList();
                    }
                });
            }

            @Override
            public void onItemClick(ClazzListItemBean bean) {
                // Any Throwable from the status check, the event or the routing is reported to
                // ExceptionUtil instead of being thrown out of the click handler.
                try {
                    // An item with clazz status 1 marks the list for reload. The reload only happens at
                    // the next refreshIfNeeded call.
                    if(bean.getClazzStatus() == 1) presenter.markNeedsRefresh();
                    // An item may carry no event; in that case only its route is parsed.
                    if(bean.getEvent() != null){
                        bean.getEvent().record();
                    }
                    RouteManager.getInstance().parseRoute(bean.getRoute());
                }catch (Throwable throwable){
                    ExceptionUtil.report(throwable);
                }
            }

            @Override
            public void onPracticeClick() {
                // Practice and achievement clicks send no readRedPoint, unlike the material and
                // error-book clicks.
                SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.click_myclass_practice>() {
                    @Override
                    public EventObject.myclass.click.click_myclass_practice build(EventObject.myclass.click.click_myclass_practice eventObject) {
                        // Reports the cached dot state as the text "true" or "false".
                        eventObject.is_reddot = String.valueOf(practiceRedDot);
                        return eventObject;
                    }
                }).record();
                RouteManager.getInstance().parseRoute(new PageRoute.ClazzExerciseCollect(ListViewManager.this.context));
            }

            @Override
            public void onSecretBookClick() {
                SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.click_myclass_material>() {
                    @Override
                    public EventObject.myclass.click.click_myclass_material build(EventObject.myclass.click.click_myclass_material eventObject) {
                        eventObject.is_reddot = String.valueOf(materialRedDot);
                        return eventObject;
                    }
                }).record();
                // Marks the material red point as read under the "screenshot" key. The local
                // materialRedDot keeps its value until setRedDots is called again.
                MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<MyClazzPresenter>() {
                    @Override
                    public void accept(MyClazzPresenter presenter) {
                        presenter.readRedPoint("screenshot");
                    }
                });
                RouteManager.getInstance().parseRoute(new PageRoute.ClazzMaterialAndNoteCollect(ListViewManager.this.context));
            }

            @Override
            public void onErrorBookClick() {
                SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.click_myclass_correctbook>() {
                    @Override
                    public EventObject.myclass.click.click_myclass_correctbook build(EventObject.myclass.click.click_myclass_correctbook eventObject) {
                        eventObject.is_reddot = String.valueOf(correctBookRedDot);
                        return eventObject;
                    }
                }).record();
                // Marks the error-book red point as read under the "wrong_question" key.
                // correctBookRedDot keeps its value until the next setRedDots call.
                MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<MyClazzPresenter>() {
                    @Override
                    public void accept(MyClazzPresenter presenter) {
                        presenter.readRedPoint("wrong_question");
                    }
                });
                RouteManager.getInstance().parseRoute(new PageRoute.ClazzErrorBookCollect(ListViewManager.this.context));
            }

            @Override
            public void onAchieveClick() {
                SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.click_myclass_achievement>() {
                    @Override
                    public EventObject.myclass.click.click_myclass_achievement build(EventObject.myclass.click.click_myclass_achievement eventObject) {
                        eventObject.is_reddot = String.valueOf(achievementRedDot);
                        return eventObject;
                    }
                }).record();
                // achievementFlag is the cached value from the last setRedDots call, false before
                // any call.
                RouteManager.getInstance().parseRoute(new PageRoute.ClazzAchievementCollect(ListViewManager.this.context, achievementFlag));
            }
        });
        // The floating service entry is shown while the list scrolls and hidden when it stops
        this.clazzView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state hides the entry. Dragging and settling leave it as
                // onScrolled last set it.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<KeFuPresenter>() {
                        @Override
                        public void accept(KeFuPresenter presenter) {
                            presenter.setSuspendVisible(false);
                        }
                    });
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any vertical movement in either direction shows the entry: dy of -5 gives 5 > 0,
                // while a purely horizontal scroll with dy 0 does nothing. The dispatch runs on
                // every scroll callback, not once per gesture.
                if(Math.abs(dy) > 0){
                    MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<KeFuPresenter>() {
                        @Override
                        public void accept(KeFuPresenter presenter) {
                            presenter.setSuspendVisible(true);
                        }
                    });
                }
            }
        });
    }

    public void showList() {
        clazzView.setVisibility(View.VISIBLE);
    }

    public void hideList() {
        // GONE also removes the list from layout, unlike INVISIBLE.
        clazzView.setVisibility(View.GONE);
    }

    public void setRedDots(boolean practiceRedDot, boolean materialRedDot, boolean correctBookRedDot, boolean achievementRedDot, boolean achievementFlag) {
        this.practiceRedDot = practiceRedDot;
        this.materialRedDot = materialRedDot;
        this.correctBookRedDot = correctBookRedDot;
        this.achievementRedDot = achievementRedDot;
        this.achievementFlag = achievementFlag;
        // The fields are stored before the adapter is updated, so later click events report the
        // same values the adapter received.
        clazzView.setAdapterFlags(practiceRedDot,
                materialRedDot,
                correctBookRedDot,
                achievementRedDot,
                achievementFlag);
    }

    public void setClazzItems(List<ClazzListItemBean> clazzItems, boolean completed) {
        // completed is passed through unchanged to MyClazz.setData.
        clazzView.setData(clazzItems, completed);
    }

    public void appendClazzItems(List<ClazzListItemBean> clazzItems) {
        clazzView.appendData(clazzItems);
    }

    public void finishRefresh() {
        clazzView.finishRefresh();
    }

    public void finishLoadMore() {
        clazzView.finishLoadMore();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        clazzView.setEnableLoadMore(enabled);
    }

    public void setFootViewVisible(boolean visible) {
        clazzView.setFootViewVisible(visible);
    }
}
