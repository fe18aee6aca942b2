/*
 * Builds and drives one pager tab. getView inflates the layout, creates the banner, filter button,
 * empty view and footer help view, passes them to the MyClazz list widget, and binds a view
 * manager for each part to the MyClazzRouter singleton. From then on work goes through router
 * dispatch calls, each typed by the presenter it needs (MyClazzPresenter, ListPresenter,
 * ErrorPresenter). The constructor registers the item with EventBus and onDestroy unregisters it.
 * While registered it handles lifecycle, module and page messages on the main thread, showing a
 * loading dialog or a toast or running tasks. Selecting the tab records statistics and clears the
 * list when the user is logged out.
 */
package com.zy.course.module.clazz.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvevio.base.component.pager.MultiPagerItemWithRNView;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.controller.MainToastFactory;
import com.galvevio.course.module.main.screen.main.ScreenMain;
import com.galvevio.course.service.net.bean.MyClazzListResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.event.BasePageMessage;
import com.zy.course.event.LaunchBusinessMessage;
import com.zy.course.event.LifeCycleMessage;
import com.zy.course.event.LoadingMessage;
import com.zy.course.event.ModuleMessage;
import com.zy.course.event.ToastMessage;
import com.zy.course.module.clazz.main.module.KeFu.KeFuViewManager;
import com.zy.course.module.clazz.main.module.banner.BannerViewManager;
import com.zy.course.module.clazz.main.module.error.ErrorPresenter;
import com.zy.course.module.clazz.main.module.error.ErrorViewManager;
import com.zy.course.module.clazz.main.module.filter.FilterViewManager;
import com.zy.course.module.clazz.main.module.help.HelpViewManager;
import com.zy.course.module.clazz.main.module.list.ListPresenter;
import com.zy.course.module.clazz.main.module.list.ListViewManager;
import com.zy.course.module.clazz.main.module.reply.TeacherReplyViewManager;
import com.zy.course.module.clazz.main.ui.widget.MyClazz;
import com.zy.course.module.clazz.main.ui.widget.MyClazzErrorLayout;
import com.zy.course.module.clazz.main.ui.widget.MyClazzFilterButton;
import com.zy.course.module.clazz.main.ui.widget.MyClazzListHelpLayout;
import com.zy.course.module.clazz.main.ui.widget.MyCourseBanners;
import com.zy.course.module.clazz.main.ui.widget.SuspendKeFu;
import com.zy.course.ui.dialog.other.LoadingAnimWithBackgroundDialog;
import com.zy.mvvm.function.permission.LaunchPermissionManager;
import com.zy.mvvm.function.task.TaskManager;
import com.galvevio.base.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyClazzNativePagerItem extends MultiPagerItemWithRNView {

    /**
     * Used to inflate views, build dialogs and widgets, and in onSelected it is cast to
     * BaseFragmentActivity for the permission request. If the context is not that activity, the
     * cast throws there, and the exception is reported rather than rethrown.
     */
    private Context context;

    /**
     * These view fields stay null until getView runs, so nothing may touch them before the first
     * getView call.
     */
    private MyClazzErrorLayout errorLayout;
    private MyClazz clazzList;

    private SuspendKeFu suspendKeFu;


    private MyCourseBanners banners;
    private MyClazzFilterButton filterButton;
    private MyClazzErrorLayout emptyLayout;
    private MyClazzListHelpLayout helpLayout;

    /**
     * Created on the first showLoading and reused after that, so repeated loading messages share
     * one dialog.
     */
    private LoadingAnimWithBackgroundDialog loadingDialog;

    public MyClazzNativePagerItem(Context context) {
        this.context = context;
        try {
            // Any Throwable from this call is caught here, so the constructor does not fail on it.
            // onDestroy makes the matching unregister call.
            EventBus.getDefault().register(this);
        } catch (Throwable throwable) {

        }
    }

    /**
     * Each call inflates a fresh view tree and binds a new set of view managers to the shared
     * router, so the router always refers to widgets of the most recent view.
     */
    @Override
    public View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pager_item_my_clazz, null);
        // Top padding equals the status bar height, so the content starts below the bar.
        view.setPadding(0, SystemBarCompat.getStatusBarHeight(context), 0, ScreenUtil.dpToPx(context, 59));
        errorLayout = view.findViewById(R.id.layout_error);
        clazzList = view.findViewById(R.id.layout_clazz_list);

        suspendKeFu = view.findViewById(R.id.btn_service);
        banners = new MyCourseBanners(context);
        // RelativeLayout and LinearLayout both inherit MATCH_PARENT and WRAP_CONTENT from
        // ViewGroup.LayoutParams, so the LinearLayout constants give the same values here.
        RelativeLayout.LayoutParams bannersLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        banners.setLayoutParams(bannersLayoutParams);
        banners.setVisibility(View.GONE);

        filterButton = new MyClazzFilterButton(context);
        RelativeLayout.LayoutParams filterButtonLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        filterButton.setLayoutParams(filterButtonLayoutParams);

        // This empty view is a second MyClazzErrorLayout, separate from the errorLayout in the
        // XML. ErrorViewManager receives both, and HelpViewManager receives the help layout of
        // each one plus the footer.
        emptyLayout = new MyClazzErrorLayout(context);
        RelativeLayout.LayoutParams emptyLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        emptyLayout.setLayoutParams(emptyLayoutParams);

        helpLayout = new MyClazzListHelpLayout(context);
        LinearLayout.LayoutParams helpLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(context, 80));
        helpLayout.setLayoutParams(helpLayoutParams);
        helpLayout.setText("噢，已经到底了-有疑问？点这里");


        // The four created views are handed to the list widget before the managers that drive them
        // are bound below.
        clazzList.setBannerView(banners);
        clazzList.setFilterView(filterButton);
        clazzList.setEmptyView(emptyLayout);
        clazzList.setFootView(helpLayout);


        // bindViewManager returns the router, which allows the seven managers to be bound in one
        // chain.
        MyClazzRouter.getInstance()
                .bindViewManager(new ListViewManager(context, clazzList))
                .bindViewManager(new ErrorViewManager(context, errorLayout, emptyLayout))
                .bindViewManager(new FilterViewManager(context, filterButton))
                .bindViewManager(new BannerViewManager(context, banners))
                .bindViewManager(new HelpViewManager(context, errorLayout.helpLayout, emptyLayout.helpLayout, helpLayout))
                .bindViewManager(new KeFuViewManager(context, suspendKeFu))
                .bindViewManager(new TeacherReplyViewManager(context));

        // The initial list load runs only for a logged-in user. For a logged-out user, onSelected
        // clears the data and shows the error state instead.
        if (PersonManager.getInstance().isLoggedIn()) {
            MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<MyClazzPresenter>() {
                @Override
                public void accept(MyClazzPresenter presenter) {
                    // onSuccess and onFail do nothing here; only onError and onCompleted post a
                    // message.
                    presenter.loadClazzList(new MyClazzPresenter.OnRequestCallback<MyClazzListResultBean>() {
                        @Override
                        public void onSuccess(MyClazzListResultBean bean) {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // FinishMyClazzRequestInit is sent from onError and onCompleted
                            // only. onSuccess and onFail send nothing.
                            EventBus.getDefault().post(new LaunchBusinessMessage.FinishMyClazzRequestInit());
                        }

                        @Override
                        public void onCompleted() {
                            EventBus.getDefault().post(new LaunchBusinessMessage.FinishMyClazzRequestInit());
                        }

                        @Override
                        public void onFail(int code, String message) {

                        }
                    });
                }
            });
        }

        return view;
    }

    /**
     * Runs a MyClazzPresenter task that resets the page when the user is logged out and records an
     * enter event. Tab timing and the launch permission request happen only when
     * ScreenMain.mainTabVisible is false.
     */
    @Override
    public void onSelected() {

        MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<MyClazzPresenter>() {
            @Override
            public void accept(MyClazzPresenter presenter) {
                // Order for a logged-out user: clear the presenter's data, hide the list, then
                // show the load error. Each step is a separate dispatch.
                if (!PersonManager.getInstance().isLoggedIn()) {
                    presenter.clearClazzData();

                    MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<ListPresenter>() {
                        @Override
                        public void accept(ListPresenter presenter) {
                            presenter.hideList();
                        }
                    });

                    MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<ErrorPresenter>() {
                        @Override
                        public void accept(ErrorPresenter presenter) {
                            presenter.showLoadError();
                        }
                    });
                }
                // The enter event is recorded whether or not the user is logged in. For a
                // logged-out user it runs after the data was cleared.
                SszStatisticsManager.Event().build(new Builder<EventObject.myclass.page.enter_myclass>() {
                    @Override
                    public EventObject.myclass.page.enter_myclass build(EventObject.myclass.page.enter_myclass o) {
                        return fillNum(o);
                    }

                    private EventObject.myclass.page.enter_myclass fillNum(EventObject.myclass.page.enter_myclass event) {
                        // Here presenter is the outer MyClazzPresenter. num holds the item count
                        // as a string, and "0" when the data, the list, or both are null, or the
                        // list is empty. For example, 3 items give "3" and a null item list gives
                        // "0".
                        event.num = String.valueOf(presenter.getClazzData() != null && presenter.getClazzData().getClazzItemList() != null && presenter.getClazzData().getClazzItemList().size() > 0 ? presenter.getClazzData().getClazzItemList().size() : 0);
                        return event;
                    }
                }).record();
            }

        });
        // Stores tab position 1, the same index that the LifeCycleMessage handler checks in
        // ScreenMain.pendingTabIndex, and stamps the start time that onDeselected later resets.
        if (!ScreenMain.mainTabVisible) {
            SszStatisticsManager.EventStorage().setMainTabPosition(1);
            SszStatisticsManager.EventStorage().setMainTabStartTime(System.currentTimeMillis());
            TaskManager.getInstance().setStatus("LiveShoppingMall", false);
            // The permission request runs only once the "task_finish_launch" status is set. Any
            // Throwable, including a failed cast of context, is reported and not rethrown.
            try {
                if (TaskManager.getInstance().getStatus("task_finish_launch")) {
                    LaunchPermissionManager.requestLaunchPermissions((BaseFragmentActivity) context);
                }
            } catch (Throwable throwable) {
                ExceptionUtil.report(throwable);
            }
        }
    }

    @Override
    public void onDeselected() {
        // -1 marks that no start time is running, so a second deselect leaves the value unchanged.
        if (SszStatisticsManager.EventStorage().getMainTabStartTime() != -1) {
            SszStatisticsManager.EventStorage().setMainTabStartTime(-1);
        }
    }

    @Override
    public void onDestroy() {
        // unregister pairs with the constructor's register. Afterwards the presenter's class data is
        // cleared.
        EventBus.getDefault().unregister(this);
        MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<MyClazzPresenter>() {
            @Override
            public void accept(MyClazzPresenter presenter) {
                presenter.clearClazzData();
            }
        });
    }

    @Override
    public String getTitle() {
        return "我的课程";
    }

    @Override
    public Drawable getIcon() {
        return ResourcesManager.getInstance().getDrawable(R.drawable.ic_bottom_bar_clazz_unselected);
    }

    @Override
    public void onAttach() {

    }

    @Override
    public int getLottieLoop() {
        return R.raw.anim_clazz;
    }


    @Override
    public String getLottieFile() {
        return "clazz/";
    }

    /**
     * Ignores lifecycle messages unless tab 1 is the pending tab. On OnStart it reloads the prompt
     * with a null callback, then lets the list presenter decide whether to refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LifeCycleMessage message) {
        if (ScreenMain.pendingTabIndex != 1) { //不是当前界面
            return;
        }
        if (message instanceof LifeCycleMessage.OnStart) {
            MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<MyClazzPresenter>() {

                @Override
                public void accept(MyClazzPresenter presenter) {
                    presenter.loadPrompt(null);
                }
            });
            MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<ListPresenter>() {
                @Override
                public void accept(ListPresenter presenter) {
                    presenter.refreshIfNeeded();
                }
            });
        }
    }

    /**
     * Runs the message's task only if the message's page class is this class or a supertype of it.
     * For example, a message aimed at MultiPagerItemWithRNView would also match here. A null task
     * is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ModuleMessage message) {
        if (message.getPageClass().isAssignableFrom(getClass())) {
            if (message.getTask() != null) {
                message.getTask().run();
            }
        }
    }

    /**
     * Loading messages act only when their page class matches this item, and states other than 0
     * and 1 are ignored. Toast messages are shown without any page-class check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BasePageMessage message) {
        if (message instanceof LoadingMessage) {
            if (message.getPageClass().isAssignableFrom(getClass())) {
                LoadingMessage loadingMessage = (LoadingMessage) message;
                // state 0 hides the loading dialog, state 1 shows it
                if (loadingMessage.getState() == 0) {
                    dismissLoading();
                } else if (loadingMessage.getState() == 1) {
                    showLoading();
                }
            }
        } else if (message instanceof ToastMessage) {
            showToast(((ToastMessage) message).getText());
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingAnimWithBackgroundDialog(context);
        }
        loadingDialog.show();
    }

    /**
     * Does nothing if showLoading never ran, since the dialog is only created there.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds the toast from the application object rather than the page context.
     */
    private void showToast(String text) {
        MainToastFactory.getInstance(LiveApplicationLike.application)
                .getToast()
                .withText(text)
                .show();
    }

}
