/*
 * Runs the main screen as a state machine driven by numbered commands that travel in Cargo
 * containers. Lifecycle calls, key events, activity results, permission results and broadcasts all
 * become commands. dispatchCommand tries its own UI handlers and then the current State.
 * receiveCommand tries handleCommand, then IMController, then the UiManager. initUi wires the
 * React bundle preload, root state, receivers, network observer, downloader and login interceptor,
 * and onDestroy unregisters the receivers and observer. Login and logout state is shared through
 * PersonManager, StorageService and the pendingNewbieGift flag.
 */
package com.galvevio.course.module.main.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.galvevio.base.controler.BaseState;
import com.galvevio.base.controler.BaseUiManager;
import com.galvevio.base.controler.Controller;
import com.galvevio.base.controler.InterceptorResult;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateInterceptorAdapter;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.controler.UiManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.TextUtil;
import com.galvevio.common.oss.OSSManager;
import com.galvevio.common.permission.SPDialogHelper;
import com.galvevio.common.permission.SPermission;
import com.galvevio.common.permission.annotations.PermissionDenied;
import com.galvevio.common.permission.annotations.PermissionGranted;
import com.galvevio.common.permission.listener.PermissionRequestTarget;
import com.galvevio.common.permission.listener.RationaleListener;
import com.galvevio.common.permission.request.Request;
import com.galvevio.common.rn.RNManager;
import com.galvevio.common.rn.RNUtil;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.common.utils.RestartUtil;
import com.galvevio.common.web.WebService;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.contract.SszTIMCallBack;
import com.galvevio.base.constant.DebugConstant;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.controller.IMController;
import com.galvevio.course.module.main.dialog.ContentWithTitleConfirmDialog;
import com.galvevio.course.module.main.dialog.LoginReActivstionAccountDialog;
import com.galvevio.course.module.main.dialog.NewbieReceivedGiftDialog;
import com.galvevio.course.module.main.dialog.SingleContentTipDialog;
import com.galvevio.course.module.main.dialog.WaitingDialog;
import com.galvevio.course.module.main.screen.rn.StateRN;
import com.galvevio.course.module.main.state.StateIMDetection;
import com.galvevio.course.module.main.state.StateLivePlayback;
import com.galvevio.course.module.main.state.StateLogin;
import com.galvevio.course.module.main.state.StateMain;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.net.bean.DeviceTestRequestBean;
import com.galvevio.course.service.net.bean.DeviceTestResponseBean;
import com.galvevio.course.service.net.bean.LoginResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.main.NetworkChangedReceiver;
import com.galvevio.download.main.TaskStatus;
import com.galvevio.download.main.listener.DownloadListener;
import com.galvevio.download.main.listener.NetworkChangeListener;
import com.galvevio.download.main.tasks.BaseTask;
import com.galvevio.download.main.tasks.DownloadTask;
import com.galvevio.pay.PayManager;
import com.galvevio.statistics.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.ui.dialog.other.NetCheckDialog;
import com.zy.mvvm.function.download.CourseDownloader;
import com.zy.mvvm.function.download.task.ReplayCommonDownloadTask;
import com.zy.mvvm.function.download.task.ReplayM3U8DownloadTask;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.pay.PayResultManager;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

// main controller，管理整个app的状态机
public class MainController extends Controller
        implements DefaultHardwareBackBtnHandler, PermissionRequestTarget, DownloadListener {

    private static final String TAG = "MainController";

    /**
     * Tracks whether the host is resumed, so a React instance that finishes loading later can be
     * resumed at once. initUi and onPause set BEFORE_RESUME; onResume sets RESUMED.
     */
    private LifecycleState lifecycleState;
    /**
     * Stays null until LiveRNManager reports the created instance in onReactInstanceCreated.
     * onResume, onPause, onDestroy and the back-key path check for null first, while command 1201
     * in handleCommand needs the instance to exist already.
     */
    public ReactInstanceManager reactInstanceManager;

    /**
     * Receives the pay and login response broadcasts; registerReceivers creates and registers it,
     * and onDestroy unregisters it, so the two calls must stay paired.
     */
    public ReceiverMessageBroadcastReceiver messageReceiver;
    // 代理实现网络质量回落事件的分发
    private NetService.NetworkQualityObserver networkQualityObserver;
    /**
     * Passes connectivity changes both to CourseDownloader and to the anonymous listener built in
     * registerReceivers.
     */
    private NetworkChangedReceiver networkChangedReceiver;
    /**
     * Created on first use by showLogoutFailedDialog and then reused, so its texts and click
     * listener are set only once.
     */
    private ContentWithTitleConfirmDialog confirmDialog;
    /**
     * Set from key 136 of a login command (command 0 through receiveCommand) and read after a
     * successful login by showNewbieGiftIfNeeded, which clears it after showing the gift dialog.
     * Both branches of loginIM and forceLogout also clear it, so the flag does not carry over to
     * the next account after those sign-outs.
     */
    private boolean pendingNewbieGift;

    /**
     * Called by the Controller base to build its UI manager; the instance itself comes from
     * createMainUiManager.
     */
    @NonNull
    @Override
    protected BaseUiManager createUiManager() {
        return createMainUiManager();
    }

    public MainController(Activity activity) {
        super(activity);
    }


    /**
     * Field initializers run after the superclass constructor returns, so this controller and the
     * IM controller below get whatever uiManager and stateManager the base constructor left in
     * place.
     */
    private RouteController routeController =
            new RouteController(this, activity, (UiManager) uiManager, (StateManager) stateManager);

    /**
     * Handles IM login, listeners and logout; handleCommand passes any command it has no case for
     * to this controller before the UiManager gets a chance.
     */
    private IMController imController = new IMController(this, activity, (UiManager) uiManager, (StateManager) stateManager);

    /**
     * One-time wiring for the screen. SPermission is initialised before any permission request can
     * start, lifecycleState is set before the preload can report an instance, and the state
     * interceptor is registered only after enterLoginState has set the root state.
     */
    @Override
    public void initUi() {
        super.initUi();

        SPermission.init(activity);

        // Starts three config fetches; nothing in initUi reads their results.
        PersonManager.getInstance().fetchValidConfig();
        PersonManager.getInstance().fetchClientConfig();
        PersonManager.getInstance().fetchAppNet();

        RNManager.RNBundleConfigBean bundleConfigBean = RNManager.getInstance(activity).getLatestBundleConfig();
        if (bundleConfigBean != null) {
            // The statistics RN version is "version.patchVersion", e.g. version 2 and patch 7 give
            // "2.7". It is skipped when getLatestBundleConfig returns null.
            SszStatisticsManager.getsInstance().setRNV(bundleConfigBean.getVersion() + "." + bundleConfigBean.getPatchVersion());
        }
        // Set before the preload starts. If the React instance is created before onResume,
        // onReactInstanceCreated sees BEFORE_RESUME and leaves the resume to onResume.
        lifecycleState = LifecycleState.BEFORE_RESUME;

        preloadReactBundle();
        enterLoginState();
        registerReceivers();
        observeNetworkQuality();
        startDownloader();
        addStateInterceptor();
        startPropertyMonitor();

        // Creates the cache directory if needed; it runs last, after everything above has been
        // started.
        FileUtil.ensureDirectory(FileUtil.Path.cacheDir);
    }

    /**
     * For debug builds and insiders, samples CPU usage and app memory once a second and shows them
     * on the floating view (command -12).
     */
    private void startPropertyMonitor() {
        ProfileBean profileBean = PersonManager.getInstance().getProfile();
        if (DebugConstant.debugInsider || (profileBean != null && profileBean.getUser().isInsider())) {
            // Observable.interval emits on RxJava's computation scheduler, so CPU and memory are
            // sampled off the main thread and only the UiManager call is moved to the main thread
            // by observeOn. The insider check runs once per initUi call.
            Observable.interval(1, TimeUnit.SECONDS)
                    .map(new PerformanceInfoCollector(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PerformanceInfoSubscriber(this));
        }
    }

    /**
     * Uploads only the previous day's LiteAV log, and only when that file exists under the
     * external storage log/tencent/liteav/ folder. The existence check runs on the calling thread
     * and the upload on the io scheduler. initUserSession calls this, so it happens at startup for
     * a persisted login and after each successful login.
     */
    private void uploadLiteAvLogs() {
        String liteAvLogFileName = String.format("LiteAV_C_%s.xlog", getYesterdayLogDate());
        final String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        final String logDir = sdcardDir + "/log/tencent/liteav/";
        boolean isFileExists = FileUtils.fileExists(logDir + liteAvLogFileName);
        if (!isFileExists) {
            return;
        }
        Observable.just(liteAvLogFileName)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object o) {
                        uploadLogFile((String) o);
                    }

                    void uploadLogFile(String fileName) {
                        // The object key is the file name with "xlog" replaced by the user id plus
                        // ".xlog". Only the extension contains "xlog", so for user 42 the name
                        // LiteAV_C_<day>.xlog becomes the key xlog/LiteAV_C_<day>.42.xlog.
                        String key = "xlog/" + fileName.replace("xlog", PersonManager.getInstance().getUserId() + ".xlog");
                        try {
                            // The current time in milliseconds, as a string, is the first
                            // argument. Exceptions from the upload call are logged and swallowed,
                            // so a failed upload is not tried again here.
                            OSSManager.getInstance().uploadFile(String.valueOf(System.currentTimeMillis()), key, logDir + fileName, null);
                        } catch (Exception e) {
                            LogUtil.error("devlog", "", e);
                        }
                    }
                });
    }

    /**
     * Returns the previous calendar day as yyyyMMdd in the device time zone.
     */
    private String getYesterdayLogDate() {
        Calendar calendar = Calendar.getInstance();
        // The default Calendar is lenient, so hour -24 rolls back one full day to midnight of the
        // previous day; the pattern keeps only the date part.
        calendar.set(Calendar.HOUR_OF_DAY, -24);
        Date yesterdayDate = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(yesterdayDate);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs on every focus gain, not only the first one after launch.
            SszStatisticsManager.Performance().launchEnd();
        }
    }

    /**
     * Sends the automatic device test unless the stored test state is non-zero. Only onSuccess
     * stores a new state, so a failed or errored request leaves it at 0 and the test is sent again
     * on the next initUserSession.
     */
    private void checkDeviceTest() {
        boolean isTested = StorageService.getInstance(LiveApplicationLike.appContext)
                .getAppPreferences()
                .getDeviceTestState() != 0;
        if (isTested) {
            return;
        }
        DeviceTestRequestBean requestBean = DeviceTestRequestBean.getAutoTestBean(activity.getApplicationContext());

        // The auto-test bean's DNS live status is set to 1 before sending.
        requestBean.setDnsLiveStatus(1);

        NetService.getInstance()
                .getApi()
                .deviceTest(requestBean)

                .subscribeOn(Schedulers.io())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        handleDeviceTestSuccess((DeviceTestResponseBean) bean);
                    }

                    @Override
                    protected void onFail(int code, String errorMsg) {

                    }

                    protected void handleDeviceTestSuccess(@NonNull DeviceTestResponseBean bean) {
                        StorageService.getInstance(LiveApplicationLike.appContext)
                                .getAppPreferences()
                                .setDeviceTested();
                    }
                });
    }

    /**
     * activity life cycle
     */
    @Override
    public void onStart() {
        // Every start records statistics, sends command 28 through dispatchCommand, and asks for
        // storage permission again, so the permission request is repeated on each onStart.
        SszStatisticsManager.getsInstance()
                .onStart(activity);
        dispatchCommand(28, null, null);
        requestStoragePermission();// 检查存储权限
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStop() {

        // Counterpart of onStart: statistics stop and command 29 through dispatchCommand.
        SszStatisticsManager.getsInstance()
                .onStop();
        dispatchCommand(29, null, null);
    }

    /**
     * A ROUTE_JSON extra on a new intent is handed to RouteController, the same call that commands
     * 24 and 44 use for their route JSON.
     */
    @Override
    public void onNewIntent(@Nullable Intent intent) {

        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("ROUTE_JSON")) {
            routeController.handleRouteJson(intent.getStringExtra("ROUTE_JSON"));
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Neither handleUiCommand nor handleExtraCommand has a case for 15, so the current state
        // handles it.
        dispatchCommand(15, null, null);
    }

    /**
     * Startup preload; false keeps the no-update and update-start callbacks from showing dialogs.
     */
    private void preloadReactBundle() {
        loadReactBundle(false);
    }

    /**
     * Asks LiveRNManager to preload a React instance and reacts to bundle events. needForceUpdate
     * is true only from command 2604, which recreates the bundle directory first; then a dialog
     * tells the user whether an update is downloading or none exists. onInitFinished with true
     * restarts the app whatever the flag.
     */
    private void loadReactBundle(final boolean needForceUpdate) {
        LiveRNManager.getsInstance(LiveApplicationLike.appContext)
                .preloadReactInstanceManager(new RNManager.OnRNOperaListenerAdapter() {
                    @Override
                    public boolean onJsException(Throwable e) {
                        // A JS exception always restarts the app. If the restart time saved last
                        // time is under five minutes old, the bundle directory is deleted and an
                        // error_rn_restart event recorded before the restart.
                        sendUiMessage("程序错误，正在重启");
                        if (isRecentlyRestarted()) {
                            LogUtil.info("devlog", "RN错误导致连续重启两次");
                            FileUtils.deleteDirectory(RNManager.getInstance(activity)
                                    .getBundleDir());
                            SszStatisticsManager.ErrorReport()
                                    .ReactNative()
                                    .setEventName("error_rn_restart")
                                    .record();
                        }
                        restartApp();
                        // restartApp only posts the restart 500 ms later, so this timestamp is
                        // stored before the restart runs; without it the next exception could not
                        // tell that a restart just happened.
                        saveRestartTime();
                        return true;
                    }

                    @Override
                    public void onReactInstanceCreated(ReactInstanceManager reactInstanceManager1) {
                        super.onReactInstanceCreated(reactInstanceManager1);
                        // Stored before the resume check so onResume, onPause, onDestroy and the
                        // back key can reach the instance from now on.
                        reactInstanceManager = reactInstanceManager1;
                        // onResume could not resume the instance while it was still null, so the
                        // resume happens here.
                        if (lifecycleState == LifecycleState.RESUMED) {
                            reactInstanceManager.onHostResume(activity, MainController.this);
                        }
                    }

                    @Override
                    public void onInitFinished(boolean b) {
                        super.onInitFinished(b);
                        // On true the user is told the package finished and the app restarts;
                        // false leaves everything as it is.
                        if (b) {
                            sendUiMessage("资料包下载完成，2秒后将重启APP");
                            restartApp();
                        }
                    }

                    @Override
                    public void onNoUpdate() {
                        super.onNoUpdate();
                        if (needForceUpdate) {
                            // Observable.empty() completes at once; observeOn moves that
                            // completion, and with it the dialog, onto the main thread whatever
                            // thread this callback arrived on.
                            Observable.empty()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnCompleted(new Action0() {
                                        @Override
                                        public void call() {
                                            Cargo cargo = Cargo.obtain();
                                            cargo.put(-4, "当前资料包已是最新版本");
                                            cargo.put(-5, "确定");
                                            showDialog(SingleContentTipDialog.class, cargo);
                                        }
                                    })
                                    .subscribe();
                        }
                    }

                    @Override
                    public void onUpdateStart() {
                        super.onUpdateStart();
                        if (needForceUpdate) {
                            Observable.empty()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnCompleted(new Action0() {
                                        @Override
                                        public void call() {
                                            Cargo cargo = Cargo.obtain();
                                            cargo.put(-4, "正在下载资料包，下载成功后会自动重启App");
                                            cargo.put(-5, "确定");
                                            showDialog(SingleContentTipDialog.class, cargo);
                                        }
                                    })
                                    .subscribe();
                        }
                    }
                });
    }

    /**
     * Storage errors are ignored; the only effect is that isRecentlyRestarted later compares
     * against an older time.
     */
    private void saveRestartTime() {

        try {
            StorageService.getInstance(LiveApplicationLike.appContext)
                    .getAppPreferences()
                    .setLastRestartTime(System.currentTimeMillis());
        } catch (Exception ignored) {
        }
    }

    /**
     * True when the last saved restart is less than 5 * 60 * 1000 = 300000 ms old: a restart
     * 120000 ms ago gives true, one 400000 ms ago gives false. A storage exception gives false, so
     * a failed read never triggers the bundle deletion.
     */
    private boolean isRecentlyRestarted() {

        try {
            long last = StorageService.getInstance(LiveApplicationLike.appContext)
                    .getAppPreferences()
                    .getLastRestartTime();
            if (System.currentTimeMillis() - last < 5 * 60 * 1000) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Shows a dialog by sending command -7 to the UiManager with the dialog class under key -14.
     * The cargo is released afterwards, even one the caller passed in, so callers hand it over and
     * must not touch it again; with null an empty Cargo is obtained.
     */
    private void showDialog(Class clazz, IContainer cargo) {
        if (cargo == null) {
            cargo = Cargo.obtain();
        }
        cargo.put(-14, clazz);
        ((UiManager) uiManager).receiveCommand(-7, cargo, null);
        cargo.release();
    }

    /**
     * Waits 500 ms on a Handler bound to the calling thread's Looper, so it must be called from a
     * thread that has one, then passes 500 to RestartUtil as well.
     */
    private void restartApp() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RestartUtil.restart(activity.getApplicationContext(), 500);
            }
        }, 500);
    }


    /**
     * A persisted login restores the user session before the root state is set. A logged-out user
     * still gets StateMain as root, and interceptState then sends states that need a login to
     * StateLogin.
     */
    private void enterLoginState() {

        if (PersonManager.getInstance().isLoggedIn()) {
            initUserSession();
        }

        ((StateManager) stateManager).setRootState(StateMain.getInstance(), null, null);
    }

    private void registerReceivers() {

        messageReceiver = new ReceiverMessageBroadcastReceiver();
        IntentFilter messageIntentFilter = new IntentFilter();
        messageIntentFilter.addAction("com.galvevio.course.pay.response");
        messageIntentFilter.addAction("com.galvevio.course.login.response");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these two actions to the
        // receiver.
        activity.registerReceiver(messageReceiver, messageIntentFilter,
                Context.RECEIVER_NOT_EXPORTED);
        // 监听网络变化
        networkChangedReceiver = new NetworkChangedReceiver();
        // The downloader is a listener of its own, separate from the controller's reactions
        // registered next.
        networkChangedReceiver.registerListener(CourseDownloader.getInstance());
        networkChangedReceiver.registerListener(new NetworkChangeListener() {
            // On Wi-Fi, command 40 goes through receiveCommand (handleCommand, IMController,
            // UiManager) and 1632 through dispatchCommand (UI handlers, current state). The two
            // paths reach different handlers, which is why both are sent; disconnection does the
            // same with 39 and 1633.
            @Override
            public void onWifiConnected() {
                receiveCommand(
                        40, null, null);

                dispatchCommand(1632, null, null);

            }

            @Override
            public void onNetworkDisconnected() {
                receiveCommand(39, null, null);
                dispatchCommand(1633, null, null);
            }

            @Override
            public void onMobileConnected() {
                // On mobile data only TempRepository.lastPlayTime is reset to -1; no command is
                // sent.
                TempRepository.lastPlayTime = -1;
            }
        });
        activity.registerReceiver(networkChangedReceiver,
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Must only follow registerReceivers: Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered.
     */
    private void unregisterReceivers() {
        activity.unregisterReceiver(messageReceiver);
        activity.unregisterReceiver(networkChangedReceiver);
    }

    /**
     * Redirects a state change to StateLogin when no user is logged in and the target is not
     * whitelisted. React Native states are checked by module name, read from key 25 if present or
     * else from the "module" field of the ReadableMap under key 21; native states are checked by
     * class name. Returning null lets the transition go ahead, so a logged-in user is never
     * redirected here.
     */
    private InterceptorResult interceptState(BaseState state, final IContainer container,
                                             IContainer logicCargo) {

        if (!PersonManager.getInstance().isLoggedIn()) {
            boolean needIntercept;
            if (state instanceof StateRN) {
                String module = container.containsKey(25) ? (String) container.get(25)
                        : RNUtil.getValueAsString((ReadableMap) container.get(21), "module");
                if (ConstDef.NO_NEED_LOGIN_WHITE_LIST.isInLiveWhiteList(module)) {
                    // 在白名单中,无需拦截
                    needIntercept = false;
                } else {
                    // 不在白名单
                    needIntercept = true;
                }
            } else {
                // native模块,检查类名
                if (ConstDef.NO_NEED_LOGIN_WHITE_LIST.isInFragmentWhiteList(state.getClass()
                        .getName())) {
                    needIntercept = false;
                } else {
                    needIntercept = true;
                }
            }

            if (needIntercept) {
                InterceptorResult result = new InterceptorResult();
                result.setState(StateLogin.getInstance());
                // The intercepted target state goes under key 72 of the caller's own container, so
                // StateLogin receives the original cargo plus that target; a null container is
                // replaced by a fresh Cargo.
                Cargo cargo = (Cargo) container;
                if (cargo == null) {
                    cargo = Cargo.obtain();
                }
                cargo.put(72, state);

                result.setContainer(cargo);
                return result;
            }
        }

        return null;
    }

    /**
     * Initialises the downloader with 1 and registers this controller for task callbacks, which
     * only log.
     */
    private void startDownloader() {
        CourseDownloader.getInstance().init(activity, 1);
        CourseDownloader.getInstance().addDownloadListener(this);
    }

    /**
     * Registers interceptState with the base Controller as the state interceptor.
     */
    private void addStateInterceptor() {
        addStateInterceptor(new StateInterceptorAdapter() {
            @Override
            public InterceptorResult intercept(BaseState state, IContainer container,
                                               IContainer logicCargo) {
                return interceptState(state, container, logicCargo);
            }
        });
    }

    /**
     * Unavailable and poor network each send a UiManager command, a state command and a statistics
     * record: -9, 4201 and type 1 for unavailable, -10, 4202 and type 2 for poor. Command 14 in
     * handleUiCommand repeats the unavailable UI part without the statistics record.
     */
    private void observeNetworkQuality() {
        networkQualityObserver = new NetService.NetworkQualityObserver() {
            @Override
            public void onNetworkUnavailable() {
                ((UiManager) uiManager).receiveCommand(-9, null, null);
                dispatchCommand(4201, null, null);
                SszStatisticsManager.Network()
                        .Type()
                        .setType(1)
                        .record();
            }

            @Override
            public void onNetworkPoor() {
                ((UiManager) uiManager).receiveCommand(-10, null, null);
                dispatchCommand(4202, null, null);
                SszStatisticsManager.Network()
                        .Type()
                        .setType(2)
                        .record();
            }
        };
        NetService.getInstance()
                .addObserver(networkQualityObserver);
    }

    /**
     * RESUMED is set before the null check, so if the React instance does not exist yet,
     * onReactInstanceCreated resumes it when it arrives. Command 8 sent here through
     * dispatchCommand reaches the current state, while the same number through receiveCommand
     * restarts the app in handleCommand.
     */
    @Override
    public void onResume() {
        super.onResume();
        lifecycleState = LifecycleState.RESUMED;
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(activity, this);
        }
        SszStatisticsManager.getsInstance()
                .onResume();
        dispatchCommand(8, null, null);

        LiveRNManager.getsInstance(LiveApplicationLike.appContext)
                .sendAppChangeEvent("active");
    }

    /**
     * Going back to BEFORE_RESUME keeps onReactInstanceCreated from resuming an instance created
     * while paused; React Native is told the app went to the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        lifecycleState = LifecycleState.BEFORE_RESUME;
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(activity);
        }
        LiveRNManager.getsInstance(LiveApplicationLike.appContext)
                .sendAppChangeEvent("background");
    }

    /**
     * Undoes what initUi registered: both receivers and the network quality observer. React is
     * destroyed only if an instance was ever created.
     */
    @Override
    public void onDestroy() {

        unregisterReceivers();
        NetService.getInstance().removeObserver(networkQualityObserver);

        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(activity);
        }
    }

    /**
     * While a React Native state is current, the back key's UP event goes to React, which can
     * handle it in JS or fall back to invokeDefaultOnBackPressed. The DOWN event, other keys,
     * other states, and the back key before any React instance exists all go to the base class.
     */
    @Override
    public boolean dispatchKeyDown(KeyEvent event) {

        State currentState = ((StateManager) stateManager).currentState();
        if (currentState != null && currentState instanceof StateRN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (reactInstanceManager != null) {
                    reactInstanceManager.onBackPressed();
                    return true;
                }
            }
        }
        return super.dispatchKeyDown(event);
    }

    /**
     * React Native calls this when JS does not take the back press; it becomes command -2 for
     * dispatchCommand.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        dispatchCommand(-2, null, null);
    }

    public interface REQUEST_CODE {
    }

    private void requestStoragePermission() {

        SPermission.with(1)
                .permissions(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE")
                .target(MainController.this)
                // rationale设置
                .rationale(new RationaleListener() {
                    @Override
                    public void showRationale(int requestCode, Request rationale, String[] permissions) {
                        SPDialogHelper.getInstance()
                                .showRationaleDialog(true, requestCode, rationale, permissions);
                    }
                })
                .request();
    }

    /**
     * Request code 2 has no annotated handlers in this class; the rationale callback continues the
     * request without showing anything.
     */
    private void requestPhonePermission() {

        SPermission.with(2)
                .permissions(
                        "android.permission.READ_PHONE_STATE")
                .target(MainController.this)
                // rationale设置
                .rationale(new RationaleListener() {
                    @Override
                    public void showRationale(int requestCode, Request rationale, String[] permissions) {
                        rationale.request();
                    }
                })
                .request();
    }

    /**
     * Shows the helper's denied dialog with the denied permissions as an array.
     */
    @PermissionDenied(requestCode = 1)
    public void storagePermissionDeniedCheck(final int requestCode, final List<String> deniedPermissions) {

        SPDialogHelper.getInstance()
                .showDeniedDialog(requestCode, deniedPermissions.toArray(new String[0]));
    }

    /**
     * The web service start and the phone permission request both wait for storage permission, so
     * phone permission is asked for only after storage is granted.
     */
    @PermissionGranted(requestCode = 1)
    public void storagePermissionGrantedCheck(final int requestCode, final List<String> grantedPermissions) {

        WebService.getInstance()
                .init();
        requestPhonePermission();
    }

    //打开相机
    private static final int START_CAMERA = 1;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the file chooser from
     * command 2108 uses 1004 instead.
     */
    private static final int START_ALBUMS = 2; // 从系统相册打开
    private static final int START_ANY_FILE = 3; // 选择任意类型文件
    private static final int START_GALLERY = 4; // 从相册app打开，选择后裁剪
    private static final int START_CROP_CAMERA = 5; // 裁剪结果


    /**
     * Every result is first handed to SPermission, then matched by request code. Codes 1, 2 and 5
     * send command 0 with a File under key 5, code 3 sends command 1, and code 1004 sends command
     * 2511 with a path under key 9. All go through dispatchCommand, so the current state handles
     * them, whereas command 0 through receiveCommand starts a login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        SPermission.callRequestHandler(requestCode);

        switch (requestCode) {
            case START_CAMERA:
                //打开相机
            {
                if (resultCode == Activity.RESULT_OK) {

                    // The camera app wrote to the file openCamera named as EXTRA_OUTPUT, so the
                    // result intent is not read and that fixed path is used.
                    Uri uri = Uri.fromFile(new File(FileUtil.Path.cameraPhoto));
                    File cameraFile = new File(FileUtil.getRealFilePath(activity, uri));
                    Cargo cargo = Cargo.obtain();
                    cargo.put(5, cameraFile);
                    dispatchCommand(0, cargo, null);
                    cargo.release();
                }
            }
            break;
            case START_ALBUMS: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Here path resolution runs inside a try; an exception is printed and no
                    // command is sent.
                    try {
                        Uri uri = data.getData();
                        Cargo cargo = Cargo.obtain();
                        cargo.put(5, new File(FileUtil.getRealFilePath(activity, uri)));
                        dispatchCommand(0, cargo, null);
                        cargo.release();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
            break;
            case START_ANY_FILE: {

                if (resultCode == Activity.RESULT_OK && data != null) {

                    Uri uri = data.getData();
                    Cargo cargo = Cargo.obtain();
                    cargo.put(5, new File(FileUtil.getRealFilePath(activity, uri)));
                    dispatchCommand(1, cargo, null);
                    cargo.release();
                }
            }
            break;
            case START_GALLERY: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Gallery picks are not forwarded directly: cropImage runs first and its
                    // result comes back as code 5.
                    cropImage(data.getData());
                }
            }
            break;
            case START_CROP_CAMERA: {
                if (resultCode == Activity.RESULT_OK) {
                    Cargo cargo = Cargo.obtain();
                    // Reads the file cropImage named as EXTRA_OUTPUT.
                    cargo.put(5, new File(FileUtil.Path.cropPhoto));
                    dispatchCommand(0, cargo, null);
                    cargo.release();
                }
            }
            break;
            case 1004:
            {

                if (resultCode == Activity.RESULT_OK) {

                    // Some pickers return the item only as a data string, so it is parsed when
                    // getData is null. If neither is present, uri stays null and getFilePathAsync
                    // receives null.
                    Uri uri = null;
                    if (data != null) {
                        uri = data.getData();
                        if (uri == null) {
                            final String path = data.getDataString();
                            if (!TextUtils.isEmpty(path)) {
                                uri = Uri.parse(path);
                            }
                        }
                    }

                    FileUtil.getFilePathAsync(activity, uri, new FileUtil.OnGetFilePathCallback() {
                        @Override
                        public void onFilePathResolved(String path) {

                            // An empty resolved path is replaced by the default image path before
                            // command 2511 is sent; a resolution error only shows a toast.
                            if (TextUtils.isEmpty(path)) {
                                path = FileUtil.Path.defaultImage;
                            }

                            Cargo cargo = Cargo.obtain();
                            cargo.put(
                                    9,
                                    path);
                            dispatchCommand(2511, cargo, null);
                            cargo.release();
                        }

                        @Override
                        public void onFilePathError(String error) {
                            ToastUtil.showToast(activity, error);
                        }
                    });
                }
            }
            break;
            default:
                break;
        }
    }


    /**
     * Two-stage routing: handleUiCommand, with handleExtraCommand as its fallback, runs first, and
     * the current state gets the command only if that stage returns false. The result tells
     * whether anyone consumed it; command 6 returns false after acting, so the state receives it
     * too.
     */
    @Override
    public boolean dispatchCommand(int command, IContainer commandCargo, IContainer networkCargo) {
        boolean consume = handleUiCommand(command, commandCargo, networkCargo);

        State state;
        if (!consume && ((StateManager) stateManager).currentState() != null && ((StateManager) stateManager).currentState() != null) {
            state = ((StateManager) stateManager).currentState();
            consume =
                    state.handleCommand(this, (StateManager) stateManager, command, commandCargo, networkCargo);
        }

        return consume;
    }

    /**
     * consumeCommand starts true, so each listed case consumes its command unless it sets false;
     * unlisted commands take handleExtraCommand's answer.
     */
    private boolean handleUiCommand(int command, IContainer commandCargo, IContainer networkCargo) {

        boolean isPopSelf = false;

        boolean consumeCommand = true;
        switch (command) {
            case 1700: {

                if (commandCargo != null && commandCargo.containsKey(21)) {
                    ReadableMap options = (ReadableMap) commandCargo.get(21);
                    if (options.hasKey("is_pop_self")) {
                        // is_pop_self arrives as a string, and Boolean.valueOf gives true only for
                        // "true" in any letter case, so "TRUE" is true and "1" is false.
                        // can_swipe_back is read as a boolean and copied to key 71 of the same
                        // cargo that goes to the new state.
                        isPopSelf = Boolean.valueOf(options.getString("is_pop_self"));
                    }

                    if (options.hasKey("can_swipe_back")) {
                        commandCargo.put(71,
                                Boolean.valueOf(options.getBoolean("can_swipe_back")));
                    }
                }
                ((StateManager) stateManager).pushStateWithOption(StateRN.create(), commandCargo, networkCargo, isPopSelf);
            }
            break;
            case 1701:
                // For commands 1701 and 1702 the route controller's answer decides whether the
                // current state also sees the command.
                consumeCommand = routeController.dismissRoute(commandCargo);
                break;
            case 1702:
                consumeCommand = routeController.handleRouteCommand(commandCargo);
                break;
            case -5: {
                new NetCheckDialog(activity).show();
            }
            break;
            case 6: {
                // The conversations are sent on to React Native, then false lets the current state
                // receive the same command as well.
                if (commandCargo != null && commandCargo.containsKey(37)) {
                    notifyConversationsChanged((List) commandCargo.get(37));
                }
                consumeCommand = false;
            }
            break;
            case 10:
                // Command 10 picks an image and crops it, 3 picks an image without cropping, 4
                // picks any file and 2 takes a camera photo; each comes back through
                // onActivityResult.
                pickFile();
                break;
            case 14: {
                ((UiManager) uiManager).receiveCommand(-9, null, null);
                dispatchCommand(4201, null, null);
            }
            break;
            case 21: {
                // The task id is key 89 as a string, so a numeric 7 becomes "7". An unknown id
                // creates a new task. A known id is handled by its status: running pauses it,
                // startable enqueues it and announces it as command 22, complete opens playback
                // with the id under key 13, and any other status does nothing.
                String taskId = String.valueOf((Object) commandCargo.get(89));
                BaseTask task = CourseDownloader.getInstance().getTaskById(taskId);
                if (task == null) {
                    addDownloadTask(task, commandCargo);
                } else {
                    int status = task.getEntity().getTaskStatus();
                    if (TaskStatus.isRunning(status)) {
                        CourseDownloader.getInstance().pauseTask(task);
                    } else if (TaskStatus.isStartable(status)) {
                        CourseDownloader.getInstance().enqueueTask(task);
                        notifyTaskStarted(task);
                    } else if (TaskStatus.isComplete(status)) {
                        Cargo cargo = Cargo.obtain();
                        cargo.put(13, taskId);
                        ((StateManager) stateManager).pushState(StateLivePlayback.getInstance(), cargo, null);
                        cargo.release();
                    }
                }
            }
            break;
            case 44: {

                if (commandCargo != null && commandCargo.containsKey(102)) {
                    String json = (String) commandCargo.get(102);
                    routeController.handleRouteJson(json);
                }
            }
            break;
            case 3200: {

                // Completes a permission request started through SPermission, using the request
                // code that onRequestPermissionsResult wrapped in the entry.
                if (commandCargo != null && commandCargo.containsKey(67)) {
                    SPermission.ActivityPermissionResultEntry permissionResultEntry = (SPermission.ActivityPermissionResultEntry) commandCargo.get(
                            67);

                    if (permissionResultEntry != null) {
                        SPermission.callRequestHandler(permissionResultEntry.getRequestCode());
                    }
                }
            }
            break;
            case 2:
                // 打开相机
                openCamera();
                break;
            case 3:
                pickImageFromGallery();
                break;
            case 4:
                pickAnyFile();
                break;
            default:
                consumeCommand = handleExtraCommand(command, commandCargo, networkCargo);
                break;
        }

        return consumeCommand;
    }

    /**
     * consume starts false, so any command not listed here falls through to the current state.
     */
    private boolean handleExtraCommand(int command, IContainer commandCargo, IContainer networkCargo) {

        boolean consume = false;
        switch (command) {
            case -1101: {
                // Replays a saved login: the saved username goes under key 1 and the saved
                // password under key 73, and receiveCommand sends command 0 to handleCommand,
                // which calls loginWithAccount with those two values.
                Cargo cargo = Cargo.obtain();
                cargo.put(1, PersonManager.getInstance().getSavedUsername());
                cargo.put(73, PersonManager.getInstance().getSavedPassword());
                receiveCommand(0, cargo, null);
                cargo.release();
                consume = true;
            }
            break;
            case -1100: {
                // Same as receiveCommand 2, which runs loginIM(null) in handleCommand and so signs
                // the user out.
                receiveCommand(2, null, null);
                consume = true;
            }
            break;
            case -8:
                if (commandCargo != null) {

                    // Consumed only when both a WaitingDialog class and non-empty text are
                    // present. For the text 网络诊断 the IM detection state is pushed first, but only
                    // while the stored IM-detected flag is false.
                    if (commandCargo.containsKey(-5) && commandCargo.containsKey(-14)) {

                        Class clazz = (Class) commandCargo.get(-14);
                        String content = (String) commandCargo.get(-5);

                        if (clazz == WaitingDialog.class && !TextUtils.isEmpty(content)) {
                            if (content.equals("网络诊断") && !StorageService.getInstance(
                                    LiveApplicationLike.appContext)
                                    .getAppPreferences()
                                    .isIMDetected()) {
                                ((StateManager) stateManager).pushState(StateIMDetection.getInstance(), null, null);
                            }
                            consume = true;
                        }
                    }
                }

                break;
            case -7:
                if (commandCargo != null) {

                    if (commandCargo.containsKey(-5) && commandCargo.containsKey(-14)) {

                        Class clazz = (Class) commandCargo.get(-14);
                        String content = (String) commandCargo.get(-5);

                        // Same test as -8 without the push, so a matching waiting dialog command
                        // stops here instead of reaching the state.
                        if (clazz == WaitingDialog.class && !TextUtils.isEmpty(content)) {

                            consume = true;
                        }
                    }
                }
                break;
            case 30:
                // IM login is tried only for a logged-in user, but the command is consumed either
                // way.
                if (PersonManager.getInstance().isLoggedIn()) {
                    imController.login();
                }
                consume = true;
                break;
        }
        return consume;
    }

    /**
     * Sends one React Native event for each group or one-to-one conversation, with its peer id and
     * unread count; other conversation types are skipped. The unread count is cast from long to
     * int and negatives become 0, so -1 is sent as 0 and 5 stays 5.
     */
    private void notifyConversationsChanged(List<TIMConversation> conversations) {
        for (TIMConversation conversation : conversations) {
            int unreadCount = (int) conversation.getUnreadMessageNum();
            if (unreadCount < 0) {
                unreadCount = 0;
            }
            if (conversation.getType() == TIMConversationType.Group) {
                WritableMap map = Arguments.createMap();
                map.putString("chatroom_id", conversation.getPeer());
                map.putInt("unread_count", unreadCount);
                LiveRNManager.getsInstance(LiveApplicationLike.appContext)
                        .sendEventToRN("im_group_chat_info_change", map);
                continue;
            }
            if (conversation.getType() == TIMConversationType.C2C) {
                WritableMap map = Arguments.createMap();
                map.putString("user_id", conversation.getPeer());
                map.putInt("unread_count", unreadCount);
                LiveRNManager.getsInstance(LiveApplicationLike.appContext)
                        .sendEventToRN("im_single_chat_info_change", map);
            }
        }
    }

    /**
     * Tells the current state about a queued task with command 22 and the task under key 90.
     */
    private void notifyTaskStarted(BaseTask task) {
        Cargo cargo = Cargo.obtain();
        cargo.put(90, task);
        dispatchCommand(22, cargo, null);
        cargo.release();
    }

    /**
     * Builds and enqueues a task from the command cargo; key 84 must hold the type string. For
     * "replay", keys 85 and 86 are turned into strings and passed with the user id to a replay
     * task, and any other type gets a plain DownloadTask. The entity's task id is the decimal
     * hashCode of the URL string, so the same URL always gives the same id.
     */
    private void addDownloadTask(BaseTask task, IContainer commandCargo) {
        String taskType = (String) commandCargo.get(84);
        TaskEntity entity = new TaskEntity.Builder()
                .withUrl("https://cdn.example/replay_test.mp4")
                .withTaskId(String.valueOf("https://cdn.example/replay_test.mp4".hashCode()))
                .build();
        BaseTask newTask;
        if (taskType.equals("replay")) {
            String firstParam = String.valueOf((Object) commandCargo.get(85));
            String secondParam = String.valueOf((Object) commandCargo.get(86));
            String userId = PersonManager.getInstance().getUserIdString();
            if ("mp4".equals("m3u8")) {
                newTask = new ReplayM3U8DownloadTask(userId, entity, firstParam, secondParam);
            } else {
                newTask = new ReplayCommonDownloadTask(entity, userId, firstParam, secondParam);
            }
        } else {
            newTask = new DownloadTask(entity);
        }
        CourseDownloader.getInstance().enqueueTask(newTask);
        notifyTaskStarted(newTask);
        sendUiMessage("添加下载任务成功");
    }

    /**
     * The second routing entry: handleCommand, with IMController as its default, runs first, and
     * only unconsumed commands reach the UiManager. Its numbers overlap with dispatchCommand's but
     * mean other things, for example 0 is a login here and a picked file there.
     */
    @Override
    public boolean receiveCommand(int command, IContainer networkCargo, IContainer uiCargo) {
        boolean consume = handleCommand(command, networkCargo, uiCargo);

        if (!consume && uiManager != null) {
            consume = ((UiManager) uiManager).receiveCommand(command, networkCargo, uiCargo);
        }
        return consume;
    }


    /**
     * consumeCommand starts true; unlisted commands go to IMController, and its answer decides
     * whether receiveCommand then tries the UiManager.
     */
    @Override
    public boolean handleCommand(int command, IContainer commandCargo, IContainer networkCargo) {

        boolean consumeCommand = true;
        switch (command) {

            case 0: {

                if (commandCargo != null && commandCargo.containsKey(1)) {

                    if (commandCargo.containsKey(136)) {
                        // Stored before the request starts so the gift dialog can be shown once
                        // this login succeeds.
                        pendingNewbieGift = (Boolean) commandCargo.get(136);
                    }

                    // Key 1 is passed on as the first login argument. One credential source is
                    // used, checked in order: key 2 (encoded by PersonManager) or key 73 (used as
                    // is) feed loginWithAccount, and only without both is key 123 read for
                    // loginWithPassword. With none of them nothing is sent.
                    String loginType = (String) commandCargo.get(1);
                    String phone = "";
                    String pwd = "";
                    if (commandCargo.containsKey(2)) {
                        phone = PersonManager.getInstance()
                                .encodePassword((String) commandCargo.get(2));
                    } else if (commandCargo.containsKey(73)) {
                        phone = (String) commandCargo.get(73);
                    } else if (commandCargo.containsKey(123)) {
                        pwd = (String) commandCargo.get(123);
                    }

                    if (!TextUtils.isEmpty(phone)) {
                        loginWithAccount(loginType, phone);
                    }

                    if (!TextUtils.isEmpty(pwd)) {
                        loginWithPassword(loginType, pwd);
                    }


                }
            }
            break;
            case 2: {

                loginIM(null);
            }
            break;
            case 4:
                moveToBackground();
                break;
            case 8:
                sendUiMessage("正在重启应用");
                // Through receiveCommand, 8 restarts the app; through dispatchCommand the same
                // number is the resume notice for the current state.
                RestartUtil.restart(activity, 500);
                break;
            case 9:
                // Puts the activity into the caller's cargo under key 56, so the caller must pass
                // a non-null networkCargo.
                networkCargo.put(56, activity);
                break;
            case 10: {

                // Alipay results become the same commands that WeChat pay broadcasts produce: 1707
                // success, 1708 failure and 1709 cancel, with the channel under key 58, token 59,
                // error code 60 and message 61.
                String payOrderInfo = (String) commandCargo.get(62);
                String payToken = (String) commandCargo.get(59);
                PayManager.getInstance()
                        .aliPay(payOrderInfo, activity, payToken, new PayManager.AliPayCallBack() {
                            @Override
                            public void paySuccess(String payToken) {

                                Cargo cargo = Cargo.obtain();
                                cargo.put(58, "alipay_app");
                                cargo.put(59, payToken);
                                dispatchCommand(1707, cargo, null);
                                cargo.release();
                            }

                            @Override
                            public void payFail(String payToken, String errCode, String errMsg) {

                                Cargo cargo = Cargo.obtain();
                                cargo.put(58, "alipay_app");
                                cargo.put(60, errCode);
                                cargo.put(61, errMsg);
                                cargo.put(59, payToken);
                                dispatchCommand(1708, cargo, null);
                                cargo.release();
                            }

                            @Override
                            public void payCancel(String payToken, String errCode, String errMsg) {

                                Cargo cargo = Cargo.obtain();
                                cargo.put(58, "alipay_app");
                                cargo.put(60, errCode);
                                cargo.put(61, errMsg);
                                cargo.put(59, payToken);
                                dispatchCommand(1709, cargo, null);
                                cargo.release();
                            }
                        });
            }
            break;
            case 13:
                openSettings();
                break;
            case 14:
                openUri((Uri) commandCargo.get(42));
                break;
            case 17:
                String filePath = (String) commandCargo.get(9);
                openFile(filePath);
                break;
            case 18: {

                if (commandCargo != null && commandCargo.containsKey(79)) {
                    String videoPath = (String) commandCargo.get(
                            79);
                    openVideo(videoPath);
                }
            }
            break;
            case 19:
                // The ticket is read from key 60.
                loginByTicket((String) commandCargo.get(60));
                break;
            case 20: {
                if (commandCargo != null && commandCargo.containsKey(37)) {
                    notifyConversationsChanged((List) commandCargo.get(37));
                }
                // After forwarding, false lets receiveCommand hand the same command to the
                // UiManager.
                consumeCommand = false;
            }
            break;
            case 24: {

                if (commandCargo != null && commandCargo.containsKey(4)) {
                    String json = (String) commandCargo.get(4);
                    routeController.handleRouteJson(json);
                }
            }
            break;
            case 34: {

                // Signs out through loginIM and opens the login state only after that succeeds; if
                // IM logout fails while an IM user remains, the retry dialog appears instead.
                loginIM(new SszTIMCallBack() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        navigateToLogin();
                    }
                });
            }
            break;
            case 35: {

                // Clears IM, storage, login state and the crash-report user id, but unlike logout
                // it neither pops to StateMain, notifies React Native nor resumes downloads.
                clearUserData(commandCargo);
            }
            break;
            case 36:
                forceLogout();
                break;
            case 1201:
                // Needs the React instance to have been created already.
                reactInstanceManager.showDevOptionsDialog();
                break;
            case 1203: {

                // Tries the Do Not Disturb settings screen first, then the general settings
                // screen, and shows the manual-navigation message only if both launches throw.
                try {
                    sendUiMessage("跳转至免打扰设置界面");
                    Intent intent = new Intent("android.settings.ZEN_MODE_SETTINGS");
                    activity.startActivity(intent);
                } catch (Exception e) {

                    try {
                        sendUiMessage("跳转至设置界面");
                        Intent intent = new Intent("android.settings.SETTINGS");
                        activity.startActivity(intent);

                    } catch (Exception ex) {
                        sendUiMessage("无法跳转至设置界面，请到手动至设置界面");
                    }
                }
            }
            break;
            case 2108: {
                try {
                    // The caller supplies the picker intent under key 103; the chooser's result
                    // returns as request code 1004. Any exception is dropped without a message.
                    Intent intent_album = (Intent) commandCargo.get(103);
                    Intent chooserIntent = Intent.createChooser(intent_album, "文件选择");
                    activity.startActivityForResult(chooserIntent, 1004);
                } catch (Exception e) {

                }
            }
            break;
            case 2604: {
                // The bundle directory is recreated before reloading with needForceUpdate true, so
                // the user then sees either the update-started or the no-update dialog.
                FileUtils.recreateDirectory(RNManager.getInstance(this.activity)
                        .getBundleDir());
                loadReactBundle(true);
            }
            break;
            case 2803:
                // A login result under key 4 is saved through PersonManager and then handled with
                // isNewbie set to true.
                handleLoginResult((LoginResultBean) commandCargo.get(4));
                break;
            default:
                consumeCommand = imController.receiveCommand(command, commandCargo, networkCargo);
                break;
        }

        return consumeCommand;
    }

    private void handleLoginResult(LoginResultBean result) {

        PersonManager.getInstance()
                .saveLoginResult(result, null, null);
        onLoginResult(result, true);
    }

    /**
     * Opens the URL in an external player as video/mp4; if starting it throws, a retry message is
     * shown.
     */
    private void openVideo(String videoUrl) {

        try {
            Intent intentLinkTo = new Intent(Intent.ACTION_VIEW);
            intentLinkTo.setDataAndType(Uri.parse(videoUrl), "video/mp4");
            activity.startActivity(intentLinkTo);
        } catch (Exception e) {
            sendUiMessage("打开视频失败，请重试");
        }
    }

    /**
     * The download callbacks only log the task entity at error level; they change no state.
     */
    @Override
    public void onTaskQueued(BaseTask task) {
        Log.e(TAG, "queue===" + task.getEntity()
                .toString());
    }

    @Override
    public void onTaskStarted(BaseTask task) {
        Log.e(TAG, "start===" + task.getEntity()
                .toString());
    }

    @Override
    public void onTaskPaused(BaseTask task) {
        Log.e(TAG, "pause===" + task.getEntity()
                .toString());
    }

    @Override
    public void onTaskCancelled(BaseTask task) {
        Log.e(TAG, "cancel===" + task.getEntity()
                .toString());
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        Log.e(TAG, "finish===" + task.getEntity()
                .toString());
    }

    @Override
    public void onTaskError(BaseTask task, int reason) {
        Log.e(TAG, "error===" + task.getEntity()
                .toString());
    }

    /**
     * Factory for the UI manager that createUiManager returns.
     */
    @NonNull
    protected UiManager createMainUiManager() {
        return new MainUiManager(activity, this);
    }

    /**
     * Sends the login request. onStart shows the progress indicator, and onFail, onError and
     * success each hide it before going on. onFail passes the server's code on with a default
     * message for empty text, while onError always reports code -1.
     */
    private void loginWithAccount(String activtiy, String userNamePhone) {

        PersonManager.getInstance()
                .loginByPassword(activtiy, userNamePhone)
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        handleLoginSuccess((LoginResultBean) bean);
                    }

                    @Override
                    protected void onFail(int code, String errorMsg) {

                        hideLoginProgress();
                        showErrorMessage(code, TextUtil.valueOrDefault(errorMsg, "访问服务异常"));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoginProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        hideLoginProgress();
                        showErrorMessage(-1, "访问服务异常");
                    }

                    protected void handleLoginSuccess(@NonNull LoginResultBean loginResult) {

                        hideLoginProgress();
                        onLoginResult(loginResult, false);
                    }
                });
    }

    /**
     * Same flow as loginWithAccount, but the request goes through loginByConfirm.
     */
    private void loginWithPassword(String activtiy, String userNamePwd) {
        PersonManager.getInstance()
                .loginByConfirm(activtiy, userNamePwd)
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        handleLoginSuccess((LoginResultBean) bean);
                    }

                    @Override
                    protected void onFail(int code, String errorMsg) {

                        hideLoginProgress();
                        showErrorMessage(code, TextUtil.valueOrDefault(errorMsg, "访问服务异常"));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoginProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        hideLoginProgress();
                        showErrorMessage(-1, "访问服务异常");
                    }

                    protected void handleLoginSuccess(@NonNull LoginResultBean loginResult) {

                        hideLoginProgress();
                        onLoginResult(loginResult, false);
                    }
                });
    }

    /**
     * A result that is not ok is ignored. Every ok login writes the super flag, true only when the
     * profile, its user and isSuper are all present, so an absent profile stores false over an
     * earlier true.
     */
    private void onLoginResult(LoginResultBean result, boolean isNewbie) {
        if (result.isOk()) {
            // 保存用户基本信息

            if (result.getProfileBean() != null && result.getProfileBean()
                    .getUser() != null && result.getProfileBean()
                    .getUser()
                    .isSuper()) {
                StorageService.getInstance(LiveApplicationLike.appContext)
                        .getUserPreferences()
                        .setSuper(true);
            } else {
                StorageService.getInstance(LiveApplicationLike.appContext)
                        .getUserPreferences()
                        .setSuper(false);
            }
            // Session setup (crash and statistics ids, IM login, device test, log upload) runs
            // before onLoggedIn announces the login.
            initUserSession();
            onLoggedIn(result, isNewbie);
        }
    }

    /**
     * Ticket login through loginByWx. A result with is_destroy_account equal to 1 first shows the
     * reactivation dialog and goes on only when it is dismissed. Both branches then do the same: a
     * logged-in result sets the super flag, starts the session and announces a newbie login, while
     * a result that is not logged in but has a profile sends command 1004 with the bind id under
     * key 59. A result with neither does nothing.
     */
    private void loginByTicket(String ticket) {

        PersonManager.getInstance()
                .loginByWx(ticket)
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        handleTicketLoginSuccess((LoginResultBean) bean);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoginProgress();
                    }

                    @Override
                    protected void onFail(int code, String errorMsg) {

                        hideLoginProgress();
                        showErrorMessage(code, TextUtil.valueOrDefault(errorMsg, "访问服务异常"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        hideLoginProgress();
                        showErrorMessage(-1, "访问服务异常");
                    }

                    protected void handleTicketLoginSuccess(@NonNull final LoginResultBean loginResult) {

                        hideLoginProgress();
                        if (loginResult.getIs_destroy_account() == 1) {
                            // 账号注销,需要重新激活
                            LoginReActivstionAccountDialog activstionAccountDialog = new LoginReActivstionAccountDialog(
                                    LiveApplicationLike.appContext);
                            // Runs however the dialog is closed, and repeats the checks of the
                            // direct branch below on the same result.
                            activstionAccountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (loginResult.isLogin()) {
                                        // 保存用户基本信息
                                        if (loginResult.getProfileBean() != null && loginResult.getProfileBean()
                                                .getUser() != null && loginResult.getProfileBean()
                                                .getUser()
                                                .isSuper()) {
                                            StorageService.getInstance(LiveApplicationLike.appContext)
                                                    .getUserPreferences()
                                                    .setSuper(true);
                                        } else {
                                            StorageService.getInstance(LiveApplicationLike.appContext)
                                                    .getUserPreferences()
                                                    .setSuper(false);
                                        }
                                        initUserSession();
                                        onLoggedIn(loginResult, true);
                                    } else if (loginResult.getProfileBean() != null) {
                                        Cargo cargo = Cargo.obtain();
                                        cargo.put(59,
                                                loginResult.getProfileBean()
                                                        .getBindId());
                                        dispatchCommand(
                                                1004,
                                                cargo,
                                                null);
                                        cargo.release();
                                    }
                                }
                            });
                            activstionAccountDialog.show();
                        } else if (loginResult.isLogin()) {
                            // 保存用户基本信息
                            if (loginResult.getProfileBean() != null && loginResult.getProfileBean()
                                    .getUser() != null && loginResult.getProfileBean()
                                    .getUser()
                                    .isSuper()) {
                                StorageService.getInstance(LiveApplicationLike.appContext)
                                        .getUserPreferences()
                                        .setSuper(true);
                            } else {
                                StorageService.getInstance(LiveApplicationLike.appContext)
                                        .getUserPreferences()
                                        .setSuper(false);
                            }
                            initUserSession();
                            onLoggedIn(loginResult, true);
                        } else if (loginResult.getProfileBean() != null) {
                            Cargo cargo = Cargo.obtain();
                            cargo.put(59,
                                    loginResult.getProfileBean()
                                            .getBindId());
                            dispatchCommand(
                                    1004,
                                    cargo,
                                    null);
                            cargo.release();
                        }
                    }
                });
    }

    /**
     * Sent through receiveCommand, so 1700 and 1701 reach IMController and then the UiManager;
     * handleUiCommand, where the same numbers push a React state and dismiss a route, is not
     * involved.
     */
    private void showLoginProgress() {
        Cargo cargo = Cargo.obtain();
        cargo.put(-4, "登录中...");
        receiveCommand(1700, cargo, null);
        cargo.release();
    }

    private void hideLoginProgress() {
        receiveCommand(1701, null, null);
    }

    /**
     * receiveCommand 12 carries the message under key 40 and the code under key 70; the
     * dispatchCommand 12 in notifyLogout takes the other path.
     */
    private void showErrorMessage(int errorCode, String reason) {

        Cargo cargo = Cargo.obtain();
        cargo.put(40, reason);
        cargo.put(70, Integer.valueOf(errorCode));
        receiveCommand(12, cargo, null);
        cargo.release();
    }

    /**
     * Marks the user logged in, tells React Native, sends command 11 to the current state with
     * isNewbie under key 51, and then shows the newbie gift if the login command asked for it.
     */
    private void onLoggedIn(LoginResultBean loginResult, boolean isNewbie) {
        // 登陆成功，初始化数据
        StorageService.getInstance(LiveApplicationLike.appContext)
                .getUserPreferences()
                .setLoggedIn(true);
        LiveRNManager.getsInstance(LiveApplicationLike.appContext)
                .sendDidLoginEvent(loginResult);

        Cargo cargo = Cargo.obtain();
        cargo.put(51, Boolean.valueOf(isNewbie));

        dispatchCommand(11, cargo, null);


        cargo.release();
        showNewbieGiftIfNeeded();
    }

    /**
     * Fires once: the flag is cleared right after the dialog is requested, so a later login shows
     * it again only if its command sets key 136 again.
     */
    private void showNewbieGiftIfNeeded() {

        if (pendingNewbieGift) {
            showDialog(NewbieReceivedGiftDialog.class, null);
            pendingNewbieGift = false;
        }
    }

    /**
     * Per-user setup, run at startup for a persisted login and after each successful login:
     * crash-report and statistics user ids, IM listeners and IM login, the device test and the
     * upload of the previous day's LiteAV log.
     */
    private void initUserSession() {

        // 1.bugly
        CrashReport.setUserId(PersonManager.getInstance()
                .getRealName());

        // 2.Statistics
        SszStatisticsManager.getsInstance()
                .setUserId(PersonManager.getInstance()
                        .getUserId());

        imController.registerListeners();

        imController.login();

        checkDeviceTest();
        uploadLiteAvLogs();
    }

    /**
     * Signs the user out. Without a current IM user the local logout runs at once; otherwise the
     * IM logout runs first and the local logout follows only its success. On IM failure the retry
     * dialog appears only if an IM user is still present. The callback, if given, runs only after
     * a completed local logout.
     */
    private void loginIM(final SszTIMCallBack callBack) {

        if (TextUtils.isEmpty(TIMManager.getInstance()
                .getLoginUser())) {
            logout();
            pendingNewbieGift = false;

            if (null != callBack) {
                callBack.onSuccess();
            }
        } else {

            imController.logout(new SszTIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    super.onError(i, s);

                    if (!TextUtils.isEmpty(TIMManager.getInstance()
                            .getLoginUser())) {
                        showLogoutFailedDialog();
                    }
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    logout();
                    pendingNewbieGift = false;

                    if (null != callBack) {
                        callBack.onSuccess();
                    }
                }
            });
        }
    }

    /**
     * Local sign-out used by both loginIM branches: storage and login state are released, the
     * crash id cleared, the screen returned to StateMain through notifyLogout, and download tasks
     * resumed. pendingNewbieGift is left as it is; loginIM clears it after this call.
     */
    public void logout() {

        imController.notifyConnectionState();

        StorageService.getInstance(LiveApplicationLike.appContext)
                .release();

        PersonManager.getInstance()
                .resetLoginState();

        CrashReport.setUserId("");

        notifyLogout();

        CourseDownloader.getInstance().resumeAllTasks();
    }

    /**
     * Same steps as logout, preceded by an IM logout with a state refresh and followed by clearing
     * pendingNewbieGift, without waiting for any IM result.
     */
    private void forceLogout() {
        imController.logoutAndRefreshState();
        imController.notifyConnectionState();

        StorageService.getInstance(LiveApplicationLike.appContext)
                .release();

        PersonManager.getInstance()
                .resetLoginState();

        CrashReport.setUserId("");

        notifyLogout();
        CourseDownloader.getInstance().resumeAllTasks();
        pendingNewbieGift = false;
    }

    /**
     * The confirm button runs loginIM(null) again, which shows this same dialog once more if the
     * IM logout fails again.
     */
    private void showLogoutFailedDialog() {

        if (null == confirmDialog) {
            confirmDialog = new ContentWithTitleConfirmDialog(activity);
            confirmDialog.setTitle("退出账号失败");
            confirmDialog.setContent((CharSequence) "请检查网络情况后重新退出");
            confirmDialog.setCancelText("取消");
            confirmDialog.setConfirmText("再次退出");
            confirmDialog.setConfirmClickListener(new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginIM(null);
                    confirmDialog.dismiss();
                }
            });
        }

        confirmDialog.show();
    }

    private void clearUserData(IContainer networkCargo) {

        imController.logoutAndRefreshState();

        StorageService.getInstance(LiveApplicationLike.appContext)
                .release();

        PersonManager.getInstance()
                .resetLoginState();

        CrashReport.setUserId("");
    }

    /**
     * Pops back to StateMain, tells React Native about the logout and sends command 12 through
     * dispatchCommand.
     */
    public void notifyLogout() {

        ((StateManager) stateManager).popToState(StateMain.getInstance(), null, null);

        LiveRNManager.getsInstance(LiveApplicationLike.appContext)
                .sendDidLogoutEvent();
        dispatchCommand(
                12, null, null);
    }

    private void navigateToLogin() {
        ((StateManager) stateManager).pushState(StateLogin.getInstance(), null, null);
    }

    /**
     * With false, moveTaskToBack only acts when this activity is the root of its task.
     */
    private void moveToBackground() {
        activity.moveTaskToBack(false);
    }

    /**
     * Gives the camera app read and write access to a FileProvider URI for the fixed camera photo
     * path, whose parent folders are created first; the photo returns as request code 1.
     * Unavailable storage or any exception ends in a message instead.
     */
    private void openCamera() {

        if (!FileUtil.isStorageAvailable()) {

            sendUiMessage("请检查是否授予该应用存储权限或SD卡是否可用！");
            return;
        }

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(),

                    "com.zy.course.fileProvider", FileUtil.prepareParentDirs(FileUtil.Path.cameraPhoto));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            //设置拍摄质量
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, START_CAMERA);

        } catch (Exception e) {

            sendUiMessage(e.getMessage());
        }
    }

    /**
     * Turns pay and login broadcasts into commands. For pay, errCode 0, -1 and -2 notify
     * PayResultManager and send 1707, 1708 and 1709 with channel wxpay_app; an intent without
     * errCode counts as -1, and any other code sends nothing. For login, 0 sends 23, -2 sends 25
     * and every other value 24, with the code under key 60.
     */
    private class ReceiverMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // pay callback
            if ("com.galvevio.course.pay.response".equals(intent.getAction())) {
                int errCode = intent.getIntExtra("errCode", -1);
                String linkTo = intent.getStringExtra("errStr");
                String token = intent.getStringExtra("extData");

                Cargo cargo = Cargo.obtain();
                cargo.put(58, "wxpay_app");
                // The error code is stored as a string, so -2 becomes "-2", matching what the
                // Alipay callbacks store.
                cargo.put(60, "" + errCode);
                cargo.put(61, linkTo);
                cargo.put(59, token);

                if (errCode == 0) {

                    //回调成功
                    PayResultManager.getInstance()
                            .notifySuccess(token, "" + errCode, linkTo);

                    dispatchCommand(1707, cargo, null);

                } else if (errCode == -1) {

                    //支付异常
                    PayResultManager.getInstance()
                            .notifyFail(token, "" + errCode, linkTo);
                    dispatchCommand(1708, cargo, null);

                } else if (errCode == -2) {

                    //用户取消
                    PayResultManager.getInstance()
                            .notifyCancel(token, "" + errCode, linkTo);
                    dispatchCommand(1709, cargo, null);
                }

                cargo.release();

            } else if ("com.galvevio.course.login.response".equals(intent.getAction())) {
                int errCode = intent.getIntExtra("errCode", -1);
                String code = intent.getStringExtra("code");

                Cargo cargo = Cargo.obtain();
                cargo.put(60, code);

                if (errCode == 0) {
                    // 授权成功
                    dispatchCommand(23, cargo, null);
                } else if (errCode == -2) {
                    // 用户取消
                    dispatchCommand(25, cargo, null);
                } else {
                    dispatchCommand(24, cargo, null);
                }
                cargo.release();
            }
        }
    }

    /**
     * Wraps the raw result into an SPermission entry under key 67 and sends it as command 3200,
     * which handleUiCommand consumes, so the current state never sees it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {

        Cargo cargo = Cargo.obtain();
        cargo.put(67, new SPermission.ActivityPermissionResultEntry
                (requestCode, permissions, grantResults));
        dispatchCommand(3200, cargo, null);
        cargo.release();
    }

    /**
     * Command 3: image pick that returns as code 2 without cropping.
     */
    private void pickImageFromGallery() {
        pickImage(START_ALBUMS);
    }


    /**
     * Command 10: image pick that returns as code 4 and then goes through cropImage.
     */
    private void pickFile() {
        pickImage(START_GALLERY);
    }

    private void pickAnyFile() {
        if (!FileUtil.isStorageAvailable()) {

            sendUiMessage("请检查是否授予该应用存储权限或SD卡是否可用！");
            return;
        }

        try {
            Intent intent_file = new Intent(Intent.ACTION_GET_CONTENT);
            intent_file.addCategory(Intent.CATEGORY_OPENABLE);
            intent_file.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "*/*");
            intent_file.setType("*/*");         // 任意类型
            activity.startActivityForResult(intent_file, START_ANY_FILE);
        } catch (Exception e) {
        }
    }

    /**
     * Starts the crop action for a square image of 200 dp converted to pixels by ResourcesManager,
     * written as PNG to the crop photo path and returned as code 5. From KitKat on the URI is
     * first resolved to a file path and an empty result stops here; older versions pass the URI
     * unchanged. Exceptions, such as no app for the crop action, are dropped.
     */
    public void cropImage(Uri uri) {

        if (uri == null) {
            return;
        }

        try {
            int size = ResourcesManager.getInstance()
                    .dpToPx(200.0F);
            Intent intent = new Intent("com.android.camera.action.CROP");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                String url = FileUtil.getRealFilePath(activity, uri);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
            } else {
                intent.setDataAndType(uri, "image/*");
            }

            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + FileUtil.Path.cropPhoto));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            activity.startActivityForResult(intent, START_CROP_CAMERA);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing visible if the settings screen cannot be started.
     */
    private void openSettings() {
        try {
            Intent intent = new Intent("android.settings.SETTINGS");
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Any exception, including no app for the URI, is dropped.
     */
    private void openUri(Uri uri) {
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);

        } catch (Exception e) {
        }
    }


    private void openFile(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);

        Uri contentUri = null;
        if (filePath.contains("pdf") || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(activity
                            .getApplicationContext(),
                    "com.zy.course.fileProvider",
                    file);
        }
        Uri uri = Uri.fromFile(file);

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        if (contentUri != null) {
            intent.setDataAndType(contentUri, String.format("application/%s", FileUtils.getFileExtension(filePath)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.setDataAndType(uri, String.format("application/%s", FileUtils.getFileExtension(filePath)));
        }

        Intent new_intent = Intent.createChooser(intent, "打开文件");
        try {
            activity.startActivity(new_intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Shared image picker; type also serves as the request code, so it must be one of the START_
     * values onActivityResult handles.
     */
    private void pickImage(int type) {

        if (!FileUtil.isStorageAvailable()) {

            sendUiMessage("请检查是否授予该应用存储权限或SD卡是否可用！");
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

            activity.startActivityForResult(intent, type);
        } catch (Exception e) {
        }
    }

}
