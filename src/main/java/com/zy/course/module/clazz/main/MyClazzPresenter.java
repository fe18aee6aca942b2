/*
 * Drives the "my class" screen: it fetches the class list, banners, teacher replies and red-dot
 * prompts from the business network service, and sends each result to a sub-presenter (list,
 * banner, filter, error, help, reply) by dispatching a Task through MyClazzRouter. Every request
 * subscribes on the thread-pool scheduler and observes on the Android main thread, so the shared
 * fields are written from main-thread callbacks. A list load first runs the prompt request, then
 * the banner and list requests; applyClazzData then resets the counters, stores the data and
 * rebuilds the filters, red dots and list items. Load-more uses the last stored item's pos as a
 * cursor and adds each page to clazzData and to appendedClazzList.
 */
package com.zy.course.module.clazz.main;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.module.main.screen.main.ScreenMain;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.MyClazzBannerResultBean;
import com.galvevio.course.service.net.bean.MyClazzListResultBean;
import com.galvevio.course.service.net.bean.MyClazzPromptResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.TeacherReplyBean;
import com.galvevio.course.statistic.Event;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.base.BaseModuleRouter.Task;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.LoadingMessage;
import com.zy.course.event.ToastMessage;
import com.zy.course.module.clazz.main.bean.ClazzListItemBean;
import com.zy.course.module.clazz.main.bean.TeacherAvatarContentBean;
import com.zy.course.module.clazz.main.module.banner.BannerPresenter;
import com.zy.course.module.clazz.main.module.error.ErrorPresenter;
import com.zy.course.module.clazz.main.module.filter.FilterPresenter;
import com.zy.course.module.clazz.main.module.help.HelpPresenter;
import com.zy.course.module.clazz.main.module.list.ListPresenter;
import com.zy.course.module.clazz.main.module.reply.TeacherReplyPresenter;
import com.zy.course.ui.widget.common.CommonGroupLayout;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.personal.GradeManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.function.route.page.base.BasePageRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class MyClazzPresenter implements MyClazzContract.IPresenter {

    public interface CLAZZ_STATUS {}

    /**
     * Four-stage callback used to chain requests in this class; onCompleted or onError marks the
     * end of a request, and requestPromptThenClazzList relies on that to start the list fetch.
     */
    public interface OnRequestCallback<T> {
        void onSuccess(T result);

        void onFail(int code, String message);

        void onCompleted();

        void onError(Throwable e);
    }

    // 我的班级的红点读取
    @Override
    public void readRedPoint(String redPoint) {
        // Fire-and-forget call: both result handlers are empty, so neither success nor failure
        // changes any state or UI here.
        NetService.getInstance().getBusinessService().readRedPoint(redPoint)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {

                    }

                    @Override
                    protected void onFail(int code, String message) {
                    }

                });
    }

    // 请求获取我的班级轮播图
    @Override
    public void loadBanner() {
        // Banner results go only to BannerPresenter; a failed request, an error, or a response
        // without banners all hide the banner area.
        NetService.getInstance().getBusinessService().getMyClazzBanner()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The cast assumes the service delivers a MyClazzBannerResultBean for this
                        // request.
                        applyBanner((MyClazzBannerResultBean) resultBean);
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        MyClazzRouter.getInstance().dispatch(new Task<BannerPresenter>() {
                            @Override
                            public void accept(BannerPresenter presenter) {
                                presenter.hideBanners();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first so NetworkSubscriber's own error handling still
                        // happens before the banners are hidden.
                        super.onError(e);
                        MyClazzRouter.getInstance().dispatch(new Task<BannerPresenter>() {
                            @Override
                            public void accept(BannerPresenter presenter) {
                                presenter.hideBanners();
                            }
                        });
                    }

                    protected void applyBanner(@NonNull MyClazzBannerResultBean resultBean){
                        MyClazzRouter.getInstance().dispatch(new Task<BannerPresenter>() {
                            @Override
                            public void accept(BannerPresenter presenter) {
                                // Banners are shown only when data and list are non-null and the
                                // list has at least one entry. For example, a response with zero
                                // banners hides the area instead of leaving old banners on screen.
                                if (resultBean.getData() != null && resultBean.getData().getBannerList() != null && resultBean.getData().getBannerList().size() > 0)
                                    presenter.showBanners(resultBean.getData().getBannerList());
                                else
                                    presenter.hideBanners();
                            }
                        });
                    }

                });

    }

    // 请求获取老师的回复
    @Override
    public void loadTeacherReply() {
        // Failures are ignored, and the reply presenter is called only when there is at least one
        // reply, so an empty response leaves whatever that presenter already shows.
        NetService.getInstance().getBusinessService().getTeacherReply()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleReplies((TeacherReplyBean) resultBean);
                    }

                    @Override
                    protected void onFail(int code, String message) {
                    }

                    protected void handleReplies(@NonNull TeacherReplyBean teacherReplyBean){

                        MyClazzRouter.getInstance().dispatch(new Task<TeacherReplyPresenter>() {
                            @Override
                            public void accept(TeacherReplyPresenter presenter) {
                                if (teacherReplyBean != null && teacherReplyBean.getData() != null &&
                                        teacherReplyBean.getData().getReplies() != null &&
                                        teacherReplyBean.getData().getReplies().size() > 0) {
                                    presenter.showReplies(teacherReplyBean.getData().getReplies());
                                }
                            }
                        });

                    }

                });
    }

    // 请求获取提示信息
    @Override
    public void loadPrompt(final OnRequestCallback<MyClazzPromptResultBean> callback) {

        // Stores the prompt data and refreshes the red dots. The caller's callback only ever
        // receives onCompleted or onError, never onSuccess or onFail, which is why
        // requestPromptThenClazzList waits on those two.
        NetService.getInstance().getBusinessService().getMyClazzPrompt()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        applyPrompt((MyClazzPromptResultBean) resultBean);
                    }

                    @Override
                    protected void onFail(int code, String error) {
                    }

                    @Override
                    public void onCompleted() {
                        // The parent's completion handling runs before the caller is notified.
                        super.onCompleted();
                        if (callback != null) callback.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The parent's error handling runs first; the caller then gets the same
                        // throwable, which lets the list fetch go ahead even when the prompt
                        // fails.
                        super.onError(e);
                        if (callback != null) callback.onError(e);
                    }

                    protected void applyPrompt(@NonNull MyClazzPromptResultBean promptResultBean){
                        // A response without data keeps the previous promptData, so the red dots
                        // keep their last known values.
                        if (promptResultBean == null || promptResultBean.getData() == null) return;
                        promptData = promptResultBean.getData();
                        // Pushes the new prompt counts to the list presenter right away, without
                        // waiting for the list request.
                        updatePromptFlags();

                    }

                });
    }

    // 请求获取班级列表
    @Override
    public void loadClazzList(final OnRequestCallback<MyClazzListResultBean> callback) {
        // Wraps requestClazzList and sets ScreenMain.pendingTabIndex from the result: 1 when there
        // is at least one ongoing class, otherwise 0. A value of 2 is never overwritten. On
        // success with ongoing classes it also sets GradeManager.selectedGrade to the highest
        // grade among them.
        requestClazzList(new OnRequestCallback<MyClazzListResultBean>() {
            @Override
            public void onSuccess( MyClazzListResultBean result) {
                // ongoingCount and maxGrade were just filled by applyClazzData, because
                // requestClazzList calls it before this callback and the counting loop in
                // bindClazzItems runs synchronously. Example: ongoing items with grades 3 and 5
                // give ongoingCount 2 and maxGrade 5, so the tab index becomes 1 and the selected
                // grade becomes 5.
                if (ongoingCount > 0) {
                    if (ScreenMain.pendingTabIndex != 2)
                        ScreenMain.pendingTabIndex = 1;
                    GradeManager.selectedGrade = maxGrade;
                } else {
                    if (ScreenMain.pendingTabIndex != 2)
                        ScreenMain.pendingTabIndex = 0;
                }
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // A failed list request resets the pending tab to 0, unless it is 2.
                if (ScreenMain.pendingTabIndex != 2)
                    ScreenMain.pendingTabIndex = 0;
                if (callback != null) callback.onFail(errorCode, errorMessage);
            }

            @Override
            public void onCompleted() {
                if (callback != null) callback.onCompleted();
            }

            @Override
            public void onError(Throwable throwable) {
                // An error resets the pending tab the same way as a failure.
                if (ScreenMain.pendingTabIndex != 2)
                    ScreenMain.pendingTabIndex = 0;
                if (callback != null) callback.onError(throwable);
            }
        });
    }

    @Override
    public void requestClazzList(final OnRequestCallback<MyClazzListResultBean> callback) {
        // Loads the first page (pos 0) with -1 for all four filter arguments. On success it
        // replaces the old items and rebuilds the filter options with clearing (both flags true).
        // On failure or error it hides the list and shows the network error view before telling
        // the caller.
        requestPromptThenClazzList(0, -1, -1, -1, -1,
                new OnRequestCallback<MyClazzListResultBean>() {
                    @Override
                    public void onSuccess( MyClazzListResultBean clazzListResultBean) {
                        // Runs before the caller's onSuccess, so the counters read by
                        // loadClazzList are already up to date.
                        applyClazzData(clazzListResultBean, null, true, true);
                        if (callback != null) callback.onSuccess(clazzListResultBean);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        MyClazzRouter.getInstance().dispatch(new Task<ListPresenter>() {
                            @Override
                            public void accept(ListPresenter presenter) {
                                presenter.hideList();
                            }
                        });
                        MyClazzRouter.getInstance().dispatch(new Task<ErrorPresenter>() {
                            @Override
                            public void accept(ErrorPresenter presenter) {
                                presenter.showNetworkError();
                            }
                        });
                        if (callback != null) callback.onFail(errorCode, errorMessage);
                    }

                    @Override
                    public void onCompleted() {
                        if (callback != null) callback.onCompleted();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        MyClazzRouter.getInstance().dispatch(new Task<ListPresenter>() {
                            @Override
                            public void accept(ListPresenter presenter) {
                                presenter.hideList();
                            }
                        });
                        MyClazzRouter.getInstance().dispatch(new Task<ErrorPresenter>() {
                            @Override
                            public void accept(ErrorPresenter presenter) {
                                presenter.showNetworkError();
                            }
                        });
                        if (callback != null) callback.onError(throwable);
                    }
                });
    }

    /**
     * Reloads the first page using the filters currently selected in FilterPresenter. Old items
     * are cleared only when load-more is disabled (!loadMoreEnabled), and the filter models are
     * updated without clearing (false). Failures and errors only show a toast on this page.
     */
    @Override
    public void applyFilter(final boolean loadMoreEnabled) {
        MyClazzRouter.getInstance().dispatch(new Task<FilterPresenter>() {
            @Override
            public void accept(final FilterPresenter presenter) {
                // Indices 0 to 3 are status, subject, type and grade, the same keys
                // applyFilterOptions uses when it builds the filter models. The casts unbox each
                // entry, so the list needs at least four non-null integers.
                final int status = (int) presenter.getSelectedFilters().get(0);
                final int subject = (int) presenter.getSelectedFilters().get(1);
                final int type = (int) presenter.getSelectedFilters().get(2);
                final int grade = (int) presenter.getSelectedFilters().get(3);
                requestPromptThenClazzList(0, status, subject, type, grade, new OnRequestCallback<MyClazzListResultBean>() {
                    @Override
                    public void onSuccess( MyClazzListResultBean clazzListResultBean) {
                        // The presenter's search keyword decides which empty-state view
                        // applyClazzData shows when nothing matches.
                        applyClazzData(clazzListResultBean, presenter.getSearchKeyword(), !loadMoreEnabled, false);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        new ToastMessage().setText("" + errorCode + "" + errorMessage + "")
                                .setPageClass(MyClazzNativePagerItem.class);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        new ToastMessage().setText("")
                                .setPageClass(MyClazzNativePagerItem.class);
                    }
                });
            }
        });
    }

    /**
     * Fetches the next page with the current filters. The cursor is the pos of the last item held
     * in clazzData, or 0 when nothing is held. Example: if the last stored item has pos 20, the
     * request asks for items after pos 20.
     */
    @Override
    public void loadMoreClazzList() {
        MyClazzRouter.getInstance().dispatch(new Task<FilterPresenter>() {
            @Override
            public void accept(final FilterPresenter presenter) {
                int pos = 0;
                if (clazzData != null && clazzData.getClazzItemList() != null &&
                        clazzData.getClazzItemList().size() > 0) {
                    // Reads the last element, so the cursor follows the pages already merged in by
                    // earlier load-more calls.
                    pos = clazzData.getClazzItemList().get(clazzData.getClazzItemList().size() - 1).getPos();
                }
                final int status = (int) presenter.getSelectedFilters().get(0);
                final int subject = (int) presenter.getSelectedFilters().get(1);
                final int type = (int) presenter.getSelectedFilters().get(2);
                final int grade = (int) presenter.getSelectedFilters().get(3);
                NetService.getInstance().getBusinessService().getMyClazzListMore(pos, status, subject, type, grade)
                        .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetworkSubscriber() {

                            @Override
                            protected void onSuccess(@NonNull ResultBean baseResultBean) {
                                applyMoreList((MyClazzListResultBean) baseResultBean);
                            }

                            @Override
                            protected void onFail(int code, String message) {

                                MyClazzRouter.getInstance().dispatch(new Task<ListPresenter>() {
                                    @Override
                                    public void accept(ListPresenter presenter) {
                                        // Load-more is ended on failure as well as on success and
                                        // error, so the list's loading footer always stops.
                                        presenter.finishLoadMore();
                                    }
                                });

                                new ToastMessage().setText("" + code + "" + message + "")
                                        .setPageClass(MyClazzNativePagerItem.class);

                            }

                            @Override
                            public void onError(Throwable e) {
                                // The parent's error handling runs before the footer is stopped
                                // and the toast is shown.
                                super.onError(e);

                                MyClazzRouter.getInstance().dispatch(new Task<ListPresenter>() {
                                    @Override
                                    public void accept(ListPresenter presenter) {
                                        presenter.finishLoadMore();
                                    }
                                });

                                new ToastMessage().setText("")
                                        .setPageClass(MyClazzNativePagerItem.class);
                            }

                            protected void applyMoreList(@NonNull MyClazzListResultBean clazzListResultBean){
                                MyClazzRouter.getInstance().dispatch(new Task<ListPresenter>() {
                                    @Override
                                    public void accept(ListPresenter presenter) {
                                        // Ends the load-more state before the page is checked,
                                        // whatever the page holds.
                                        presenter.finishLoadMore();
                                    }
                                });

                                if (clazzListResultBean != null && clazzListResultBean.getData() != null) {
                                    final MyClazzListResultBean.Data data = clazzListResultBean.getData();
                                    if (data.getClazzItemList() != null &&
                                            data.getClazzItemList().size() > 0) {
                                        // Merges the page into the stored data, so the next
                                        // load-more cursor moves to the last item of this page.
                                        clazzData.getClazzItemList().addAll(data.getClazzItemList());
                                        // 添加列表
                                        MyClazzRouter.getInstance().dispatch(new Task<ListPresenter>() {
                                            @Override
                                            public void accept(ListPresenter presenter) {
                                                // convertClazzItems also records these items in
                                                // appendedClazzList, which bindClazzItems may later
                                                // re-add.
                                                presenter.appendClazzItems(convertClazzItems(data.getClazzItemList()));
                                            }
                                        });
                                    } else {
                                        // An empty page is treated as the end of the list:
                                        // load-more is turned off and the footer is shown.
                                        MyClazzRouter.getInstance().dispatch(new Task<ListPresenter>() {
                                            @Override
                                            public void accept(ListPresenter presenter) {
                                                presenter.setLoadMoreEnabled(false);
                                                presenter.setFootViewVisible(true);
                                            }
                                        });

                                        new ToastMessage().setText("")
                                                .setPageClass(MyClazzNativePagerItem.class);
                                    }
                                } else {
                                    // A response with no data also ends load-more and shows the
                                    // footer, the same as an empty page.
                                    MyClazzRouter.getInstance().dispatch(new Task<ListPresenter>() {
                                        @Override
                                        public void accept(ListPresenter presenter) {
                                            presenter.setLoadMoreEnabled(false);
                                            presenter.setFootViewVisible(true);
                                        }
                                    });

                                    new ToastMessage().setText("")
                                            .setPageClass(MyClazzNativePagerItem.class);
                                }
                            }

                        });
            }
        });
    }

    /**
     * Shows the loading indicator, then reloads the first page with the given filters. Old items
     * are cleared and the filter models are updated without clearing. The keyword only chooses the
     * empty-state view in applyClazzData; it is not passed to the request. The indicator is hidden
     * in fetchClazzList when the request completes or errors.
     */
    @Override
    public void filterClazzList( int status, int subject, int type, int grade,  final String searchKeyword) {
        new LoadingMessage().show()
                .setPageClass(MyClazzNativePagerItem.class);
        requestPromptThenClazzList(0, status, subject, type, grade, new OnRequestCallback<MyClazzListResultBean>() {
            @Override
            public void onSuccess( MyClazzListResultBean clazzListResultBean) {
                applyClazzData(clazzListResultBean, searchKeyword, true, false);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                new ToastMessage().setText("" + errorCode + "" + errorMessage + "")
                        .setPageClass(MyClazzNativePagerItem.class);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                new ToastMessage().setText("")
                        .setPageClass(MyClazzNativePagerItem.class);
            }
        });
    }

    /**
     * Returns the stored object itself, so pages added later by load-more show up in it.
     */
    public MyClazzListResultBean.Data getClazzData() {
        return clazzData;
    }

    /**
     * After this the next load-more cursor falls back to 0.
     */
    public void clearClazzData() {
        clazzData = null;
    }

    /**
     * The pos argument and the filters are kept for the list fetch, which starts only once the
     * prompt request has ended, whether it completed or failed. Because an Rx stream ends with
     * either onCompleted or onError and not both, the list is fetched once per call.
     */
    private void requestPromptThenClazzList(final int pos, final int status, final int subject, final int type, final int grade, final OnRequestCallback<MyClazzListResultBean> callback) {
        loadPrompt(new OnRequestCallback<MyClazzPromptResultBean>() {
            @Override
            public void onSuccess( MyClazzPromptResultBean clazzPromptResultBean) {

            }

            @Override
            public void onFail(int errorCode, String errorMessage) {

            }

            @Override
            public void onCompleted() {
                // Chaining on completion makes promptData usually current before applyClazzData
                // calls updatePromptFlags.
                fetchClazzList(pos, status, subject, type, grade, callback);
            }

            @Override
            public void onError(Throwable throwable) {
                // A prompt error must not block the class list, so the list is fetched here too.
                fetchClazzList(pos, status, subject, type, grade, callback);
            }
        });
    }

    /**
     * Each list fetch also reloads the banner. The callback is called without null checks, and
     * every caller in this class passes one. The loading indicator is hidden on completion or
     * error, which pairs with the show in filterClazzList.
     */
    private void fetchClazzList(int pos, int status, int subject, int type, int grade, final OnRequestCallback<MyClazzListResultBean> callback) {
        loadBanner();
        NetService.getInstance().getBusinessService().getMyClazzList(pos, status, subject, type, grade)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The cast assumes the list endpoint delivers a MyClazzListResultBean.
                        applyList((MyClazzListResultBean) resultBean);
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        callback.onFail(code, message);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // The caller is told before the loading indicator is hidden.
                        callback.onCompleted();
                        new LoadingMessage().hide()
                                .setPageClass(MyClazzNativePagerItem.class);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                        new LoadingMessage().hide()
                                .setPageClass(MyClazzNativePagerItem.class);
                    }

                    protected void applyList(@NonNull final MyClazzListResultBean clazzListResultBean){
                        // Hands the whole response to the caller, which decides how to apply it
                        // (for example applyClazzData with different flags).
                        callback.onSuccess(clazzListResultBean);

                    }
                });

    }

    /**
     * clearOldDataEnabled goes to bindClazzItems and decides whether appended pages are kept.
     * updateFilter goes to applyFilterOptions as the clear flag. searchKeyword chooses between the
     * no-course view and the no-filter-result view when the list is empty.
     */
    private void applyClazzData(MyClazzListResultBean clazzListResultBean, final String searchKeyword, boolean clearOldDataEnabled, boolean updateFilter) {
        MyClazzRouter.getInstance().dispatch(new Task<ListPresenter>() {
            @Override
            public void accept(ListPresenter presenter) {
                // Refresh is finished first, so the pull-to-refresh state ends even when the
                // response is empty.
                presenter.finishRefresh();
            }
        });
        // The counters are reset before bindClazzItems recounts them, so they describe only this
        // first page. If the data or list is empty they stay at 0 and -1.
        ongoingCount = 0;
        maxGrade = -1;
        finishedCount = 0;
        // Replaces the stored data, which drops any pages that load-more had merged into the old
        // object.
        clazzData = clazzListResultBean.getData();
        applyFilterOptions(updateFilter);
        // Reapplies the current promptData red dots together with the new list data.
        updatePromptFlags();
        if (clazzData != null) {
            MyClazzRouter.getInstance().dispatch(new Task<HelpPresenter>() {
                @Override
                public void accept(HelpPresenter presenter) {
                    // The help presenter receives the total class count as its selected index.
                    presenter.setSelectedIndex(clazzData.getTotalClazz());
                }
            });
            if (clazzData.getClazzItemList() != null && clazzData.getClazzItemList().size() > 0) {
                MyClazzRouter.getInstance().dispatch(new Task<ErrorPresenter>() {
                    @Override
                    public void accept(ErrorPresenter presenter) {
                        // With no keyword the general error layout is hidden; with a keyword the
                        // no-filter-result view is hidden instead.
                        if (TextUtils.isEmpty(searchKeyword)) {
                            presenter.hideErrorLayout();
                        } else {
                            presenter.hideNoFilterResult();
                        }
                    }
                });
                bindClazzItems(clazzData.getClazzItemList(), clearOldDataEnabled);
            } else {
                // Empty list. With no keyword the list is hidden and the no-course view is shown.
                // With a keyword the list stays visible with one placeholder item, load-more off
                // and the footer hidden, and the no-filter-result view shows the keyword.
                MyClazzRouter.getInstance().dispatch(new Task<ErrorPresenter>() {
                    @Override
                    public void accept(ErrorPresenter presenter) {
                        if (TextUtils.isEmpty(searchKeyword)) {

                            // This list task is dispatched from inside the ErrorPresenter task, so
                            // it runs whenever the router handles that nested dispatch.
                            MyClazzRouter.getInstance().dispatch(new Task<ListPresenter>() {
                                @Override
                                public void accept(ListPresenter presenter) {
                                    presenter.hideList();
                                }
                            });

                            presenter.showNoCourse();
                        } else {
                            MyClazzRouter.getInstance().dispatch(new Task<ListPresenter>() {
                                @Override
                                public void accept(ListPresenter presenter) {
                                    presenter.showList();

                                    presenter.setLoadMoreEnabled(false);
                                    presenter.setFootViewVisible(false);

                                    presenter.setClazzItems(createPlaceholderList(), true);
                                }
                            });

                            presenter.showNoFilterResult(searchKeyword);
                        }
                    }

                });
            }
        } else {
            // Missing data is handled the same way as an empty list.
            MyClazzRouter.getInstance().dispatch(new Task<ErrorPresenter>() {
                @Override
                public void accept(ErrorPresenter presenter) {
                    if (TextUtils.isEmpty(searchKeyword)) {

                        MyClazzRouter.getInstance().dispatch(new Task<ListPresenter>() {
                            @Override
                            public void accept(ListPresenter presenter) {
                                presenter.hideList();
                            }
                        });

                        presenter.showNoCourse();
                    } else {
                        MyClazzRouter.getInstance().dispatch(new Task<ListPresenter>() {
                            @Override
                            public void accept(ListPresenter presenter) {
                                presenter.showList();

                                presenter.setLoadMoreEnabled(false);
                                presenter.setFootViewVisible(false);

                                presenter.setClazzItems(createPlaceholderList(), true);
                            }
                        });

                        presenter.showNoFilterResult(searchKeyword);
                    }
                }

            });
        }
    }

    /**
     * Turns the prompt counts into five flags, each true when its count is above zero. The fourth
     * flag is true when any of clazzTarget, clazzTargetAchievement or medal is above zero; the
     * fifth flag is medal alone. Example: target 0, achievement 0, medal 2 makes both the fourth
     * and fifth flags true. If no prompt data has arrived yet, nothing is sent.
     */
    private void updatePromptFlags() {
        MyClazzRouter.getInstance().dispatch(new Task<ListPresenter>() {
            @Override
            public void accept(ListPresenter presenter) {
                if (promptData != null) {
                    presenter.setRedDots(promptData.getHomework() > 0, promptData.getScreenshot() > 0,
                            promptData.getWrongQuestion() > 0, (promptData.getClazzTarget() > 0 || promptData.getClazzTargetAchievement() > 0
                                    || promptData.getMedal() > 0), promptData.getMedal() > 0);

                }
            }
        });
    }

    /**
     * Builds one filter model for each non-empty group, keyed 0 to 3 for status, subject, type and
     * grade, the same order applyFilter and loadMoreClazzList read back. Missing or empty groups
     * are left out of the map, so the presenter may get fewer than four keys. Nothing is
     * dispatched when there is no filter data.
     */
    private void applyFilterOptions( boolean isClear) {
        if (clazzData == null || clazzData.getFilter() == null) return;

        MyClazzRouter.getInstance().dispatch(new Task<FilterPresenter>() {
            @Override
            public void accept(FilterPresenter presenter) {
                Map<Integer, CommonGroupLayout.ModelBean> models = new HashMap<>();
                final MyClazzListResultBean.Filter filter = clazzData.getFilter();
                if (filter.getClazzStatusFilterList() != null && filter.getClazzStatusFilterList().size() > 0) {
                    CommonGroupLayout.ModelBean model = buildFilterModel("", filter.getClazzStatusFilterList());
                    models.put(0, model);
                }
                if (filter.getSubjectFilterList() != null && filter.getSubjectFilterList().size() > 0) {
                    CommonGroupLayout.ModelBean model = buildFilterModel("", filter.getSubjectFilterList());
                    models.put(1, model);
                }
                if (filter.getClazzTypeFilterList() != null && filter.getClazzTypeFilterList().size() > 0) {
                    CommonGroupLayout.ModelBean model = buildFilterModel("", filter.getClazzTypeFilterList());
                    models.put(2, model);
                }
                if (filter.getGradeFilterList() != null && filter.getGradeFilterList().size() > 0) {
                    CommonGroupLayout.ModelBean model = buildFilterModel("", filter.getGradeFilterList());
                    models.put(3, model);
                }
                // isClear is passed on unchanged; it is true only for the unfiltered load in
                // requestClazzList.
                presenter.updateFilterModels(models, isClear);
            }
        });

    }

    /**
     * Counts the classes and builds the list items. Status 1 adds to ongoingCount and maxGrade,
     * and status 2 adds to finishedCount. The first item gets both the button and the avatars. The
     * first item whose status differs from the first item's status gets avatars only, and all
     * other items get neither. Example: statuses [1,1,2,2] give (button, avatars) = (true,true),
     * (false,false), (false,true), (false,false). After that one label, a later status change (for
     * example to 3) is not marked.
     */
    private  void bindClazzItems( final List<MyClazzListResultBean.ClazzItem> list, final boolean isClear){

        final List<ClazzListItemBean> clazzList = new ArrayList<>();
        int clazzStatus = 0;
        boolean isLabeled = false;
        for (int i = 0; i < list.size(); i++) {
            MyClazzListResultBean.ClazzItem item = list.get(i);
            if (item.getClazzStatus() == 1) {
                ongoingCount++;
                int grade = item.getGrade();
                if (grade > maxGrade) maxGrade = grade;
            }
            if (item.getClazzStatus() == 2) {
                finishedCount++;
            }
            if (i == 0) {
                clazzStatus = item.getClazzStatus();
                clazzList.add(toListItemBean(item, 1, true, true));
            } else {
                if (item.getClazzStatus() == clazzStatus) {
                    clazzList.add(toListItemBean(item, 1, false, false));
                } else {
                    if (!isLabeled) {
                        clazzList.add(toListItemBean(item, 1, false, true));
                        isLabeled = true;
                    } else {
                        clazzList.add(toListItemBean(item, 1, false, false));
                    }
                }
            }
        }

        MyClazzRouter.getInstance().dispatch(new Task<ListPresenter>() {
            @Override
            public void accept(ListPresenter presenter) {
                // 设置是否可刷新和加载更多
                if (ongoingCount != list.size() && finishedCount >= 10) {
                    presenter.setLoadMoreEnabled(true);
                    presenter.setFootViewVisible(false);
                } else {
                    presenter.setLoadMoreEnabled(false);
                    presenter.setFootViewVisible(true);
                }
            }
        });

        MyClazzRouter.getInstance().dispatch(new Task<ListPresenter>() {
            @Override
            public void accept(ListPresenter presenter) {
                // The size is read before the clear, so it is the count from the previous bind,
                // which includes any appended items re-added then.
                int prevClazzListCount = MyClazzPresenter.this.clazzList.size();
                // 设置班级列表
                MyClazzPresenter.this.clazzList.clear();
                MyClazzPresenter.this.clazzList.addAll(clazzList);
                boolean notifyDataSetChanged = true;
                // When not clearing and the new page has the same size as before, the load-more
                // items are added back after it and no full refresh is requested. Example:
                // previous 13, new 13, appended 10 gives 23 items with notifyDataSetChanged false.
                // Otherwise the appended items are dropped.
                if (!isClear && prevClazzListCount == clazzList.size()) {
                    MyClazzPresenter.this.clazzList.addAll(appendedClazzList);
                    notifyDataSetChanged = false;
                } else {
                    appendedClazzList.clear();
                }
                presenter.showList();
                presenter.setClazzItems(MyClazzPresenter.this.clazzList, notifyDataSetChanged);
            }
        });

    }

    /**
     * Items from load-more pages since the last reset. convertClazzItems adds to it, and
     * bindClazzItems clears it or re-adds it.
     */
    private List<ClazzListItemBean> appendedClazzList = new ArrayList<>();

    /**
     * Items from a load-more page never show a button or avatars, and each is also recorded in
     * appendedClazzList.
     */
    private List<ClazzListItemBean> convertClazzItems( List<MyClazzListResultBean.ClazzItem> list) {
        List<ClazzListItemBean> clazzList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            clazzList.add(toListItemBean(list.get(i), 1, false, false));
        }
        appendedClazzList.addAll(clazzList);
        return clazzList;
    }

    /**
     * Builds a one-item list of item type 2 with status -1, with button and avatars on, used as
     * the list body when a keyword search finds nothing.
     */
    private List<ClazzListItemBean> createPlaceholderList() {
        List<ClazzListItemBean> clazzList = new ArrayList<>();
        ClazzListItemBean item = new ClazzListItemBean();
        item.setItemType(2);
        item.setShowButton(true);
        item.setShowAvatars(true);
        item.setClazzStatus(-1);
        clazzList.add(item);
        return clazzList;
    }

    /**
     * showLabel controls the item's button flag and showAvatar controls its avatars. The item is
     * expanded when recordVideo is 1, and only then is the class time left out of the foot text.
     * Each item gets a route to its class detail and a click event, both keyed by the class id as
     * a string.
     */
    private ClazzListItemBean toListItemBean(final MyClazzListResultBean.ClazzItem item, int type, boolean showLabel, boolean showAvatar) {
        ClazzListItemBean bean = new ClazzListItemBean();
        bean.setItemType(type);
        bean.setShowButton(showLabel);
        bean.setShowAvatars(showAvatar);
        bean.setPos(item.getPos());
        bean.setClazzStatus(item.getClazzStatus());
        bean.setTitle(item.getClazzSubject());
        bean.setSubtitle(item.getClazzName());
        bean.setExpanded(item.getRecordVideo() == 1);
        if (item.getRecordVideo() == 1) {
            bean.setFootText("");
        } else {
            bean.setFootText(item.getClazzTime());
        }
        // The static FragmentContainerActivity.instance is used as the route's context when the
        // item is built.
        bean.setRoute(new PageRoute.ClazzDetail(FragmentContainerActivity.instance, String.valueOf(item.getClazzId())));
        bean.setEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.enter_coursecard>() {
            @Override
            public EventObject.myclass.click.enter_coursecard build( EventObject.myclass.click.enter_coursecard event) {
                event.clazz_id = String.valueOf(item.getClazzId());
                event.course_state = item.getClazzStatus() == 1 ? "" : "";
                return event;
            }
        }));
        // Up to two avatars, the teacher first and then the master, each added only when its URL
        // is non-empty.
        List<TeacherAvatarContentBean> avatars = new ArrayList<>();
        if (!TextUtils.isEmpty(item.getTeacherAvatarUrl())) {
            avatars.add(new TeacherAvatarContentBean(item.getTeacherAvatarUrl(), item.getTeacherName(), ""));
        }
        if (!TextUtils.isEmpty(item.getMasterAvatarUrl())) {
            avatars.add(new TeacherAvatarContentBean(item.getMasterAvatarUrl(), item.getMasterName(), ""));
        }
        bean.setAvatars(avatars);
        bean.setMoreText(item.getTipKey());
        // The first matching case sets the tips. notStartDate above zero gives kind 0, with the
        // value multiplied by 60,000; the long literals keep the product in long, so 5 becomes
        // 300000 without int overflow. Next, a non-empty duration gives kind 1. Next, a non-empty
        // task list gives kind 2 for status 1, kind 3 for status 2, and no tips for other
        // statuses.
        if (item.getNotStartDate() > 0) {
            bean.setTips(new ClazzListItemBean.TipsContentData(0, item.getNotStartDate() * 60L * 1000L, null, null));
        } else if (!TextUtils.isEmpty(item.getClazzDurationTime())) {
            bean.setTips(new ClazzListItemBean.TipsContentData(1, 0, item.getClazzDurationTime(), null));
        } else if (item.getTaskList() != null && item.getTaskList().size() > 0) {
            if (item.getClazzStatus() == 1) {
                bean.setTips(new ClazzListItemBean.TipsContentData(2, 0, null, item.getTaskList()));
            } else if (item.getClazzStatus() == 2) {
                bean.setTips(new ClazzListItemBean.TipsContentData(3, 0, null, item.getTaskList()));
            }
        } else if ((item.getTaskList() == null || item.getTaskList().size() == 0) && TextUtils.isEmpty(item.getTipKey())) {
            bean.setTips(new ClazzListItemBean.TipsContentData(4, 0, null, item.getTaskList()));
        }
        String buttonLabel = "";
        BasePageRoute route = null;
        Event statisticsEvent = null;
        // Button status 3 links to the live class by clazzPlanId and 4 to the exercise by
        // homeworkId, each with its own click event. Statuses 1 and 2 give a label with no route
        // or event. Any other status leaves the label unset.
        if (item.getButtonStatus() == 1) {
            buttonLabel = "";
        } else if (item.getButtonStatus() == 2) {
            buttonLabel = "";
        } else if (item.getButtonStatus() == 3) {
            buttonLabel = "";
            route = new PageRoute.VideoLive(FragmentContainerActivity.instance, String.valueOf(item.getClazzPlanId()));
            statisticsEvent = SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.enter_coursecard_goclass>() {
                @Override
                public EventObject.myclass.click.enter_coursecard_goclass build(final EventObject.myclass.click.enter_coursecard_goclass event) {
                    event.clazz_id = String.valueOf(item.getClazzId());
                    return event;
                }
            });
        } else if (item.getButtonStatus() == 4) {
            buttonLabel = "";
            route = new PageRoute.ExerciseEnter(FragmentContainerActivity.instance, String.valueOf(item.getHomeworkId()));
            statisticsEvent = SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.enter_coursecard_goexam>() {
                @Override
                public EventObject.myclass.click.enter_coursecard_goexam build(final EventObject.myclass.click.enter_coursecard_goexam event) {
                    event.clazz_id = String.valueOf(item.getClazzId());
                    return event;
                }
            });
        }
        // A button is attached only when the chosen label is non-empty, so a status without a
        // label leaves the item with no button.
        if (!TextUtils.isEmpty(buttonLabel)) {
            ClazzListItemBean.ButtonData buttonData = new ClazzListItemBean.ButtonData(buttonLabel, route, statisticsEvent);
            bean.setButton(buttonData);
        }
        return bean;
    }

    /**
     * Wraps the filter entries in a single group under the given title, with one item per entry
     * made from its id and name, in list order.
     */
    private CommonGroupLayout.ModelBean buildFilterModel( String title,  List<MyClazzListResultBean.FilterItem> list) {
        List<CommonGroupLayout.GroupBean> groupList = new ArrayList<>();
        List<CommonGroupLayout.ItemBean> itemList = new ArrayList<>();
        for (MyClazzListResultBean.FilterItem item : list) {
            itemList.add(new CommonGroupLayout.ItemBean(item.getId(), item.getName(), null));
        }
        groupList.add(new CommonGroupLayout.GroupBean(title, itemList));
        return new CommonGroupLayout.ModelBean(groupList);
    }

    /**
     * The class counters are reset in applyClazzData, filled by bindClazzItems and read by
     * loadClazzList right after a successful load.
     */
    private int ongoingCount = 0;
    private int maxGrade = -1;
    private int finishedCount = 0;
    /**
     * Data from the last prompt response that carried data; it stays in place when a later
     * response has none.
     */
    private MyClazzPromptResultBean.Data promptData;

    /**
     * The current list data: replaced by each first-page load, added to by load-more, and used as
     * the load-more cursor.
     */
    private MyClazzListResultBean.Data clazzData;
    /**
     * The list last given to ListPresenter.setClazzItems: the first page, plus the appended items
     * when they were kept.
     */
    private List<ClazzListItemBean> clazzList = new ArrayList<>();
}
