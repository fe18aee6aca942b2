/*
 * Hosts the main tabbed screen, a preloaded React Native instance and the handlers for app-wide
 * EventBus messages. The root view is cast to ScreenMain in initViews, and most handlers then
 * drive it: they select tabs, update the profile area, and show or hide bottom-bar tips. The React
 * instance arrives later through a callback, so lifecycleState records whether the fragment is
 * resumed and a late instance can be resumed on arrival. Launch flow is coordinated through
 * TaskManager statuses such as "task_finish_launch" and "task_page_main_show", usually followed by
 * selecting ScreenMain.pendingTabIndex. EventBus registration lasts from onAttach to onDetach.
 */
package com.zy.course.module.main;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.coursepush.PushService;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.rn.RNManager;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.common.utils.RestartUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.application.crash.handler.strategy.RNExceptionStrategy;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.controller.MainToastFactory;
import com.galvevio.course.module.main.dialog.SingleContentTipDialog;
import com.galvevio.course.module.main.screen.main.ScreenMain;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.LaunchConfig;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.base.BaseFragment;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.CommonMessage;
import com.zy.course.event.LaunchBusinessMessage;
import com.zy.course.event.LifeCycleMessage;
import com.zy.course.event.LoginMessage;
import com.zy.course.event.MyClazzMessage;
import com.zy.course.event.RNDialogMessage;
import com.zy.course.event.RNUpdateMessage;
import com.zy.course.event.TabChangeMessage;
import com.zy.course.event.TouristMessage;
import com.zy.course.event.UserMessage;
import com.zy.course.module.clazz.main.MyClazzPresenter;
import com.zy.course.module.clazz.main.MyClazzRouter;
import com.zy.course.module.login.module.index.LandingPageFragment;
import com.zy.course.module.user.CreateAvatarFragment;
import com.zy.course.ui.dialog.common.CommonNotificationDialog;
import com.zy.course.ui.widget.main.MainRewardTipsLayout;
import com.zy.mvvm.function.agreement.AgreementManager;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.personal.IdentityManager;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.function.splash.SplashManager;
import com.zy.mvvm.function.task.TaskManager;
import com.zy.mvvm.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Implements DefaultHardwareBackBtnHandler so the fragment itself can be passed to onHostResume as
 * the handler React uses for back presses.
 */
public class NetSchoolMainFragment extends BaseFragment implements DefaultHardwareBackBtnHandler
{
    /**
     * Set only in onReactInstanceCreated, so it stays null until the preload finishes; every use
     * in this class checks for null first.
     */
    public ReactInstanceManager reactInstanceManager;
    /**
     * Mirrors the host state for React: RESUMED in onResume, BEFORE_RESUME in onPause, null before
     * the first resume. onReactInstanceCreated reads it to decide whether a late instance must be
     * resumed at once.
     */
    private LifecycleState lifecycleState;
    /**
     * Set in initViews from the root view, so the layout's root must be a ScreenMain or the cast
     * throws.
     */
    private ScreenMain mainScreen;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press can never count as the second.
     */
    private long lastBackPressTime;
    /**
     * Registered with MyClazzRouter in initData so router dispatches, such as the data clearing on
     * LoginMessage 1001, reach this presenter.
     */
    private MyClazzPresenter myClazzPresenter;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Registered here and unregistered in onDetach. Messages can therefore arrive whenever the
        // fragment is attached, including after onDestroyView.
        EventBus.getDefault()
                .register(this);
    }

    @Override
    protected void initViews(View view)
    {
        // The view passed in is the inflated root, which is why the layout from getLayoutId must
        // be rooted in a ScreenMain.
        mainScreen = (ScreenMain) view;
    }

    /**
     * Requests the launch config on the shared thread-pool scheduler and delivers the result on
     * the main thread, where the animation or the error toast is shown.
     */
    public void loadLaunchConfig()
    {

        NetService.getInstance()
                .getBusinessService()
                .getLaunchConfig()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber()
                {
                    @Override
                    protected void onSuccess(@NonNull ResultBean bean)
                    {
                        // The cast assumes the business service answers with a LaunchConfig; it
                        // sits outside showAnimation's try block.
                        LaunchConfig launchConfig = (LaunchConfig) bean;
                        showAnimation(launchConfig);
                    }

                    protected void showAnimation(@NonNull LaunchConfig launchConfig)
                    {
                        // Any exception while reading or showing the animation is caught, so a
                        // config without animation data leaves the screen as it is.
                        try
                        {
                            LaunchConfig.Animation animation = launchConfig.getData()
                                    .getAnimation();
                            if (animation.needShowed())
                            {
                                animation.show();
                            }
                        }
                        catch (Exception e)
                        {
                        }
                    }

                    @Override
                    protected void onFail(int code, String errMsg)
                    {
                        // Failure shows the server's error message as a toast and does not retry.
                        showToastTip(errMsg);
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // Scene reporting and statistic checks run first, then the launch config request, and then
        // the presenter is registered before any login routing.
        mainScreen.reportPageScene();
        mainScreen.checkStatistic();
        setupViews();

        loadLaunchConfig();

        myClazzPresenter = new MyClazzPresenter();
        MyClazzRouter.getInstance()
                .registerInstance(myClazzPresenter);

        // A logged-out user is sent to the landing page unless a LandingPageFragment already
        // exists, so repeated calls add no second landing page. A logged-in user instead gets
        // reward tips enabled and the privacy agreement check, which needs the host to be a
        // BaseFragmentActivity.
        if (!PersonManager.getInstance()
                .isLoggedIn())
        {
            for (Fragment fragment : getFragmentManager().getFragments())
            {
                if (fragment instanceof LandingPageFragment)
                {
                    return;
                }
            }
            RouteManager.getInstance()
                    .parseRoute(new PageRoute.LoginLanding(context, null));
        }
        else
        {
            MainRewardTipsLayout.tipsDisabled = false;
            AgreementManager.checkPrivacyAgreement((BaseFragmentActivity) getActivity());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The latest bundle config gives the RN version tag as "version.patchVersion", for example
        // version 3 and patch 2 give "3.2". Without a config no tag is set, but the preload still
        // starts.
        RNManager.RNBundleConfigBean config = RNManager.getInstance(getContext())
                .getLatestBundleConfig();
        if (config != null)
        {
            SszStatisticsManager.getsInstance()
                    .setRNV(config.getVersion() + "." + config.getPatchVersion());

        }
        startPreload();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The state is set before the null check, so if the instance is created after this point
        // onReactInstanceCreated sees RESUMED and resumes it itself.
        lifecycleState = LifecycleState.RESUMED;
        if (reactInstanceManager != null)
        {
            reactInstanceManager.onHostResume(getActivity(), this);
        }

        // Tells the RN side the app is active and marks the main page as shown; the TouristMessage
        // handler reads this status to decide between routing now and queuing.
        LiveRNManager.getsInstance(LiveApplicationLike.application)
                .sendAppChangeEvent("active");
        TaskManager.getInstance()
                .setStatus("task_page_main_show", true);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // BEFORE_RESUME stops onReactInstanceCreated from resuming an instance that arrives while
        // paused.
        lifecycleState = LifecycleState.BEFORE_RESUME;

        if (reactInstanceManager != null)
        {
            reactInstanceManager.onHostPause(getActivity());
        }

        // Paired with the "active" event in onResume, so the RN side is told of each pause.
        LiveRNManager.getsInstance(LiveApplicationLike.application)
                .sendAppChangeEvent("background");
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Screen subscriptions are dropped and the screen is told it is hidden before the React
        // host is destroyed. The manager field itself is kept.
        mainScreen.unsubscribeAll();
        mainScreen.onHidden();

        if (reactInstanceManager != null)
        {
            reactInstanceManager.onHostDestroy(getActivity());
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Matches the registration in onAttach; without it EventBus would keep a reference to a
        // detached fragment.
        EventBus.getDefault()
                .unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // Visibility and the "task_page_main_show" status always change together, so queued
        // tourist routing only runs while the page is actually visible.
        if (hidden)
        {
            TaskManager.getInstance()
                    .setStatus("task_page_main_show", false);
            rootView.setVisibility(View.INVISIBLE);
        }
        else
        {
            rootView.setVisibility(View.VISIBLE);
            TaskManager.getInstance()
                    .setStatus("task_page_main_show", true);
        }
        if (!hidden)
        {
            // Showing posts OnStart and re-reports the page scene. Hiding posts OnStop and drops
            // the screen's subscriptions, so each show and hide pair is symmetric.
            EventBus.getDefault()
                    .post(new LifeCycleMessage.OnStart());
            mainScreen.reportPageScene();
            // Requesting a layout forces the pass that fires the global-layout listener added
            // next.
            mainScreen.contentView.requestLayout();
            // once the tab bar is laid out, size the background view to its height
            mainScreen.contentView.pager.getBottomBar().getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                    {
                        @Override
                        public void onGlobalLayout()
                        {
                            // The listener removes itself first so it runs only once; setting new
                            // layout params starts another layout pass that would otherwise call
                            // it again.
                            mainScreen.contentView.pager.getBottomBar().getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);

                            // the bar paints its own background, so the bar itself is sized; it stays at the bottom
                            mainScreen.contentView.pager.getBottomBar().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mainScreen.contentView.pager.getBottomBar().getHeight(), Gravity.BOTTOM));
                        }
                    });
        }
        else
        {
            EventBus.getDefault()
                    .post(new LifeCycleMessage.OnStop());
            mainScreen.unsubscribeAll();
        }
    }

    /**
     * Routes by numeric code: 15, 16 and 1303 forward the code and container to
     * ScreenMain.handleCommand2; 41 shows the push-notification prompt; 1325 passes the data to
     * setBottomTabVisiableStatus. Any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonMessage message) throws Throwable
    {
        if (message == null)
        {
            return;
        }
        LogUtil.info("NetSchoolMainFragment", "CommonMessage");
        // The code read here is the same value the switch tests, kept so it can be forwarded
        // unchanged.
        int command = message.getCode();
        IContainer container = message.getData();
        switch (message.getCode())
        {
            case 15:
            case 16:
            case 1303:
                mainScreen.handleCommand2(command, container, null);
                break;
            case 41:
                // The listener captures the dialog so both buttons can dismiss it. Only the right
                // button initializes push through PushService.
                CommonNotificationDialog dialog = new CommonNotificationDialog(context,
                        "开启消息推送通知", "及时查看精彩学习内容、获取专属课程优惠");
                dialog.showDoubleButton("", "", new CommonNotificationDialog
                        .OnDoubleButtonClickListener()
                {
                    @Override
                    public void onLeftClick(View v)
                    {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(View v)
                    {
                        PushService.initPush(LiveApplicationLike.application);
                        dialog.dismiss();
                    }
                });

                dialog.show();
                break;
            case 1325:
                mainScreen.setBottomTabVisiableStatus(message.getData());
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TabChangeMessage message)
    {
        // The tab is chosen by its title string, which ScreenMain.selectTab matches.
        LogUtil.info("NetSchoolMainFragment", "TabChangeMessage");
        String title = message.getTab();
        mainScreen.selectTab(title);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RNUpdateMessage message)
    {
        LogUtil.info("NetSchoolMainFragment", "RNUpdateMessage");
        // Deletes the local bundle directory and then preloads again with dialogs enabled, so the
        // user sees the "no update" or "update started" tip.
        FileUtils.deleteDirectory(RNManager.getInstance(getContext())
                .getBundleDir());
        preloadReactInstance(true);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RNDialogMessage message)
    {
        LogUtil.info("NetSchoolMainFragment", "RNUpdateMessage");
        // The developer options dialog needs a live instance, so the message is ignored until
        // preload has finished.
        if (reactInstanceManager != null)
        {
            reactInstanceManager.showDevOptionsDialog();
        }

    }

    private boolean profileChecked;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserMessage.Response response)
    {
        // Packs the profile and two flags into a Cargo for ScreenMain. Key 148 is false only while
        // the host FragmentContainerActivity's current fragment is a CreateAvatarFragment. The
        // cast requires that host type.
        ProfileBean profile = response.getProfile();
        Cargo data = Cargo.create();
        data.put(4, profile);
        data.put(135, profileChecked);
        if (((FragmentContainerActivity)getActivity()).getCurrentFragment() instanceof CreateAvatarFragment)
        {
            data.put(148, false);
        }
        else
        {
            data.put(148, true);
        }
        mainScreen.updateProfile(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginMessage msg)
    {
        // Code 1001 clears class data through the router, refreshes the personal area and routes
        // to landing. Code 1003 runs an identity check before finishing launch. Code 1004 finishes
        // launch at once.
        switch (msg.getCode())
        {
            case 1001:

                //清空我的班级数据
                MyClazzRouter.getInstance()
                        .dispatch(new BaseModuleRouter.Task<MyClazzPresenter>()
                        {
                            @Override
                            public void accept(MyClazzPresenter myClazzPresenter)
                            {
                                myClazzPresenter.clearClazzData();
                            }
                        });

                mainScreen.refreshPersonal();
                // The return inside the loop leaves the whole handler, so an existing
                // LandingPageFragment stops a second landing route from being opened.
                for (Fragment fragment : getFragmentManager().getFragments())
                {
                    if (fragment instanceof LandingPageFragment)
                    {
                        return;
                    }
                }
                RouteManager.getInstance()
                        .parseRoute(new PageRoute.LoginLanding(context, null));
                break;
            case 1003:
                IdentityManager.getInstance()
                        .checkIdentity((BaseFragmentActivity) context, new IdentityManager.OnCheckIdentityListener()
                        {
                            @Override
                            public void onCheckComplete()
                            {

                                // If tasks are queued under the splash-route key, only that status
                                // is set and the tab selection is left to that flow. Otherwise
                                // launch is marked finished and the pending tab is selected.
                                if (TaskManager.getInstance()
                                        .getTasks("task_open_splash_route_after_login") != null && TaskManager.getInstance()
                                        .getTasks("task_open_splash_route_after_login")
                                        .size() > 0)
                                {
                                    TaskManager.getInstance()
                                            .setStatus("task_open_splash_route_after_login", true);
                                }
                                else
                                {
                                    TaskManager.getInstance()
                                            .setStatus("task_finish_launch", true);
                                    // contentView may not be built yet, in which case the status
                                    // is still set but no tab is selected.
                                    if (mainScreen.contentView != null)
                                    {
                                        mainScreen.contentView.selectPage(ScreenMain.pendingTabIndex);

                                    }
                                }
                            }
                        });

                break;
            case 1004:
                TaskManager.getInstance()
                        .setStatus("task_finish_launch", true);
                if (mainScreen.contentView != null)
                {
                    mainScreen.contentView.selectPage(ScreenMain.pendingTabIndex);
                }
                break;
            default:
                break;

        }
    }

    /**
     * A user tap-tips message updates bottom-bar item 2 and a class tap-tips message updates item
     * 1. Failures are reported through ExceptionUtil instead of escaping to EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserMessage.TapTips tips)
    {
        try
        {
            if (tips == null || mainScreen == null || mainScreen.contentView == null)
            {
                return;
            }

            mainScreen.contentView.pager.setBottomBarItemState(2, tips.getTapped(), false);
        }
        catch (Throwable ignore)
        {
            ExceptionUtil.report(ignore);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyClazzMessage.TapTips tips)
    {
        try
        {
            if (tips == null || mainScreen == null || mainScreen.contentView == null)
            {
                return;
            }

            mainScreen.contentView.pager.setBottomBarItemState(1, tips.getTapped(), false);
        }
        catch (Throwable ignore)
        {
            ExceptionUtil.report(ignore);
        }
    }

    /**
     * Subtypes are told apart with instanceof. Only DialogTips and HideDialogTips have an effect;
     * any other UserMessage reaching this handler is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserMessage message)
    {
        if (message == null)
        {
            return;
        }
        try
        {
            if (mainScreen == null || mainScreen.contentView == null)
            {
                return;
            }

            if (message instanceof UserMessage.DialogTips)
            {
                mainScreen.contentView.pager.showRewardTips();
            }
            else if (message instanceof UserMessage.HideDialogTips)
            {
                mainScreen.contentView.pager.hideRewardTips();
            }
        }
        catch (Throwable ignore)
        {
            ExceptionUtil.report(ignore);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TouristMessage message)
    {
        // Routing to home waits until the main page is shown. If it is not shown yet, the same
        // routing is queued under "task_page_main_show", the status that onResume and
        // onHiddenChanged set to true.
        if (message instanceof TouristMessage.EnterHome)
        {
            if (TaskManager.getInstance()
                    .getStatus("task_page_main_show"))
            {
                routeToHome((TouristMessage.EnterHome) message);
            }
            else
            {
                TaskManager.getInstance()
                        .addTask("task_page_main_show", new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                routeToHome((TouristMessage.EnterHome) message);

                            }
                        });
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LaunchBusinessMessage message)
    {
        // Both branches end with launch marked finished and the pending tab selected. After
        // class-request init this waits for the splash to be dismissed, while a finished splash
        // route does it immediately.
        if (message instanceof LaunchBusinessMessage.FinishMyClazzRequestInit)
        {
            SplashManager.getInstance()
                    .addDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {

                            TaskManager.getInstance()
                                    .setStatus("task_finish_launch", true);
                            if (mainScreen.contentView != null)
                            {
                                mainScreen.contentView.selectPage(ScreenMain.pendingTabIndex);
                            }
                        }
                    });
        }
        else if (message instanceof LaunchBusinessMessage.FinishSplashRoute)
        {
            TaskManager.getInstance()
                    .setStatus("task_finish_launch", true);
            if (mainScreen.contentView != null)
            {
                mainScreen.contentView.selectPage(ScreenMain.pendingTabIndex);

            }
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_main_netschool;
    }

    /**
     * The first preload runs without result dialogs; only the RNUpdateMessage path passes true.
     */
    private void startPreload()
    {
        preloadReactInstance(false);
    }

    private void preloadReactInstance(final boolean needShowDialog)
    {
        // The login state is captured when the preload starts. If the user logs in before the
        // instance is created, for example false at start and true on creation, the RN side is
        // sent a did-login event with the stored profile, because it missed the login.
        final boolean isLogin = PersonManager.getInstance()
                .isLoggedIn();
        LiveRNManager.getsInstance(LiveApplicationLike.application)
                .preloadReactInstanceManager(new RNManager.OnRNOperaListenerAdapter()
                {
                    @Override
                    public boolean onJsException(final Throwable e)
                    {
                        // JS exceptions are recorded as a statistics event, using an empty message
                        // when the throwable is null, and then passed to RNExceptionStrategy.
                        SszStatisticsManager.Event()
                                .build(new Builder<EventObject.rn.error.common>()
                                {
                                    @Override
                                    public EventObject.rn.error.common build(
                                            EventObject.rn.error.common common)
                                    {
                                        common.error = e != null ? e.getLocalizedMessage() : "";
                                        return common;
                                    }
                                })
                                .record();
                        RNExceptionStrategy.handleRnCrash(e);
                        return true;
                    }

                    @Override
                    public void onReactInstanceCreated(ReactInstanceManager manager)
                    {
                        super.onReactInstanceCreated(manager);
                        // Stores the manager, then resumes it if onResume already ran while the
                        // field was still null; otherwise the next onResume does it.
                        reactInstanceManager = manager;

                        if (!isLogin && PersonManager.getInstance()
                                .isLoggedIn())
                        {
                            ProfileBean profile = StorageService.getInstance(LiveApplicationLike.application)
                                    .getUserPreferences()
                                    .getProfile();
                            LiveRNManager.getsInstance(LiveApplicationLike.application)
                                    .sendDidLoginEvent(profile);
                        }

                        if (lifecycleState == LifecycleState.RESUMED)
                        {
                            reactInstanceManager.onHostResume(getActivity(),
                                    NetSchoolMainFragment.this);
                        }
                    }

                    @Override
                    public void onInitFailed(final Throwable e)
                    {
                        super.onInitFailed(e);
                        // Init failures are recorded and handed to RNExceptionStrategy the same
                        // way as JS exceptions, but under the init_fail event.
                        SszStatisticsManager.Event()
                                .build(new Builder<EventObject.rn.error.init_fail>()
                                {
                                    @Override
                                    public EventObject.rn.error.init_fail build(
                                            EventObject.rn.error.init_fail init_fail)
                                    {
                                        init_fail.error = e != null ? e.getLocalizedMessage() : "";
                                        return init_fail;
                                    }
                                })
                                .record();
                        RNExceptionStrategy.handleRnCrash(e);
                    }

                    /**
                     * 资料包下载完成回调
                     * @param ok 是否完成
                     */

                    @Override
                    public void onInitFinished(boolean ok)
                    {
                        super.onInitFinished(ok);
                        // After a successful bundle download a toast is shown and the app restart
                        // is scheduled; a false result does nothing.
                        if (ok)
                        {
                            MainToastFactory.getInstance(getContext())
                                    .getToast()
                                    .withText("资料包下载完成，2秒后将重启APP")
                                    .show();
                            restartApp();
                        }
                    }

                    /**
                     * 无可用更新回调
                     */

                    @Override
                    public void onNoUpdate()
                    {
                        super.onNoUpdate();
                        // The tip is shown only for an update the user triggered. Observable.empty
                        // with observeOn(mainThread) moves the completion, and the dialog call in
                        // doOnCompleted, onto the main thread whatever thread the callback runs
                        // on.
                        if (needShowDialog)
                        {
                            Observable.empty()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnCompleted(new Action0()
                                    {
                                        @Override
                                        public void call()
                                        {
                                            // The message and an empty second field go to
                                            // SingleContentTipDialog through keys -4 and -5 of a
                                            // fresh Cargo, and the host must be a
                                            // FragmentContainerActivity.
                                            Cargo data = Cargo.create();
                                            data.put(-4,
                                                    "当前资料包已是最新版本");
                                            data.put(-5,
                                                    "");
                                            ((FragmentContainerActivity) getActivity()).showDialog(SingleContentTipDialog.class,
                                                    data,
                                                    null);

                                            data.clear();
                                        }
                                    })
                                    .subscribe();

                        }
                    }

                    @Override
                    public void onUpdateStart()
                    {
                        super.onUpdateStart();
                        // Same main-thread pattern and dialog as onNoUpdate, shown only when
                        // needShowDialog is true; it is shown when an update begins.
                        if (needShowDialog)
                        {
                            Observable.empty()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnCompleted(new Action0()
                                    {
                                        @Override
                                        public void call()
                                        {
                                            Cargo data = Cargo.create();
                                            data.put(-4,
                                                    "");
                                            data.put(-5,
                                                    "");
                                            ((FragmentContainerActivity) getActivity()).showDialog(SingleContentTipDialog.class,
                                                    data,
                                                    null);

                                            data.clear();
                                        }
                                    })
                                    .subscribe();
                        }
                    }
                });
    }


    private void restartApp()
    {
        // The Handler binds to the calling thread's Looper and waits 500 ms before asking
        // RestartUtil to restart with another 500 ms. Any exception, such as a detached fragment
        // with no activity, is caught and printed.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {

                    RestartUtil.restart(getActivity().getApplicationContext(),
                            500L);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    private void setupViews()
    {

    }

    @Override
    public void invokeDefaultOnBackPressed()
    {
        // React calls this when JS does not handle a back press; here it only logs, so no default
        // back action happens.
        LogUtil.info("NetSchoolMainFragment", "invokeDefaultOnBackPressed");
    }

    // a second back press within 3 seconds sends the app to the background
    @Override
    public void goBack()
    {
        // Example: a press at 10000 ms shows the toast and stores 10000; a press at 12000 ms
        // passes 13000 > 12000 and moves the task back; a press at 14000 ms fails the check, so
        // the toast shows again and the timestamp is reset.
        if (lastBackPressTime + 3000 > System.currentTimeMillis())
        {
            try
            {
                // With false, moveTaskToBack acts only when this activity is the task root. An
                // exception here, for example with no activity, is swallowed.
                getActivity().moveTaskToBack(false);
            }
            catch (Exception e)
            {

            }
        }
        else
        {
            ToastUtil.showToast(context, "再按一次退出示例课堂");
            lastBackPressTime = System.currentTimeMillis();
        }

    }

    private void routeToHome(TouristMessage.EnterHome message)
    {
        try
        {

            // A route that is not WEB is parsed by RouteManager; a WEB route is not opened here
            // and launch is not marked finished here. A MINI_PROGRAM route also finishes launch
            // and selects page 0. With no route, launch finishes on page 0.
            if (message.getRoute() != null)
            {
                RouteJsonBean bean = message.getRoute();
                if (!bean.getType()
                        .equals(RouteJsonBean.RouteType.WEB.getType()))
                {
                    RouteManager.getInstance()
                            .parseRoute(context, bean);
                }
                if (bean.getType()
                        .equals(RouteJsonBean.RouteType.MINI_PROGRAM.getType()))
                {
                    TaskManager.getInstance()
                            .setStatus("task_finish_launch", true);
                    mainScreen.contentView.selectPage(0);
                }
            }
            else
            {

                TaskManager.getInstance()
                        .setStatus("task_finish_launch", true);
                mainScreen.contentView.selectPage(0);
            }
        }
        catch (Throwable ignore)
        {
            // Any failure while routing, such as a null route type in equals, is reported and
            // falls back to finishing launch on page 0, so the launch flow is not left waiting.
            ExceptionUtil.report(ignore);
            TaskManager.getInstance()
                    .setStatus("task_finish_launch", true);

            mainScreen.contentView.selectPage(0);
        }
    }
}
