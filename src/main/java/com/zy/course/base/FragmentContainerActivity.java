/*
 * Activity that hosts the app's fragment pages on top of BaseFragmentActivity. onCreate sets up
 * the window, the SDKs and the account managers, and routes the launching intent to a page. It
 * shows a splash unless the intent carries a notification, and it registers network listeners that
 * drive the floating bar and post NetworkMessage events; onDestroy removes the registrations.
 * Lifecycle hooks keep the static isInBackground flag, and when the main page goes to background
 * they schedule a process kill, which onStart cancels. Activity results 1001 to 1003 drive the
 * agreement and permission flows.
 */
package com.zy.course.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.example.coursepush.NotificationRouteBean;
import com.example.coursepush.OfflineMessageDispatcher;
import com.galvevio.base.ui.FloatingView;
import com.galvevio.base.ui.helper.ActivityThreadManager;
import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.common.permission.SPermission;
import com.galvevio.common.permission.listener.PermissionRequestTarget;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.application.crash.handler.ExceptionHandlerImpl;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.manage.PushManager;
import com.galvevio.course.manage.TXLivePlayerManager;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.utils.SszStatisticsTimeUtil;
import com.galvevio.download.main.NetworkChangedReceiver;
import com.galvevio.download.main.listener.NetworkChangeListener;
import com.galvevio.statistics.LogUtil;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.zy.course.R;
import com.zy.course.base.annotation.CheckIdRes;
import com.zy.course.event.LoginMessage;
import com.zy.course.event.NetworkMessage;
import com.zy.course.manager.HandlerManager;
import com.zy.course.manager.LoginManager;
import com.zy.course.manager.SettingConfigManager;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.login.module.index.QuickLoginManager;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.so.NativeSoManager;
import com.zy.mvvm.function.agreement.AgreementManager;
import com.zy.mvvm.function.download.CourseDownloader;
import com.zy.mvvm.function.permission.ClazzPermissionManager;
import com.zy.mvvm.function.permission.LaunchPermissionManager;
import com.zy.mvvm.function.personal.GradeManager;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.splash.SplashManager;
import com.zy.mvvm.function.task.TaskManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

@CheckIdRes
public class FragmentContainerActivity extends BaseFragmentActivity implements PermissionRequestTarget {

    /**
     * Static reference to the latest instance, set by initSdks during onCreate.
     */
    public static BaseFragmentActivity instance;

    private FloatingView floatingView;

    private NetService.NetworkQualityObserver networkObserver;

    /**
     * Created in onCreate before registerNetworkObserver, whose poor-network callback posts to it.
     */
    private Handler mainHandler;

    private NetworkChangedReceiver networkReceiver;

    /**
     * Shared static flag: false after onResume, true after onStop, and false before the first
     * resume.
     */
    public static boolean isInBackground = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        SystemBarCompat.setStatusBarColor(this, Color.TRANSPARENT);
        SystemBarCompat.setStatusBarMode(this);
        // Must come before findViewById(R.id.floatview) below, which needs the inflated layout.
        setContentView(R.layout.activity_fragment_container);

        LogUtil.info(FragmentContainerActivity.class.getSimpleName(), "onCreate start ");
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                Log.i("TAG", "Is this screen notch? " + notchScreenInfo.hasNotch);
                if (notchScreenInfo.hasNotch) {
                    for (Rect rect : notchScreenInfo.notchRects) {
                        Log.i("TAG", "notch screen Rect =  " + rect.toShortString());
                        // Overwritten for each notch rect, so with several rects the last one's
                        // height wins; a rect from top 0 to bottom 80 gives 80.
                        SystemBarCompat.statusBarHeight = rect.bottom - rect.top;
                    }
                }
            }
        }); // 判断是否是刘海屏

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
        }

        SettingConfigManager.getInstance().refreshConfig();
        NativeSoManager.getInstance().updateConfig();

        floatingView = findViewById(R.id.floatview);
        floatingView.initBar();

        // Also publishes instance and restores the login session before the routing and login
        // check below.
        initSdks();

        LiveRNManager.getsInstance(LiveApplicationLike.appContext).setActivity(this);

        mainHandler = new Handler();

        // Only a fresh start routes the intent. After recreation the fragment manager restores the
        // pages, and routing again would stack another page on top of them.
        if (savedInstanceState == null)
            handleRouteIntent(getIntent());

        SPermission.init(this);

        PersonManager.getInstance().fetchValidConfig();
        PersonManager.getInstance().fetchClientConfig();
        PersonManager.getInstance().fetchSplashConfig();
        PersonManager.getInstance().fetchAppNet();
        GradeManager.getInstance().requestGradeList();
        TaskManager.getInstance().setStatus("task_report_oppo_oaid", true);

        // A logged-in user gets a re-login check; otherwise phone quick login is prepared.
        if (PersonManager.getInstance().isLoggedIn())
            LoginManager.getInstance(this).checkReLogin();
        else
            QuickLoginManager.getInstance().initPhoneAuth(this);

        // A non-null notification payload skips the splash. PushManager routes the same value at
        // the end of onCreate, including when it is null.
        NotificationRouteBean extraMessage = OfflineMessageDispatcher.parseIntent(getIntent());
        if (extraMessage == null) {
            SplashManager.getInstance().showSplash(this);
            SplashManager.getInstance().addDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SplashManager.getInstance().dismiss();
                }
            });
        }

        registerNetworkReceiver();
        registerNetworkObserver();
        initDownloader();
        FileUtil.ensureDirectory(FileUtil.Path.nomediaPath);

        HandlerManager.getInstance();
        PushManager.init(this);
        PushManager.getInstance().routeNotification(extraMessage, this);

    }


    /**
     * Wraps a status code in a NetworkMessage on the default EventBus; the codes used in this
     * class are 4202, 1632 and 1633.
     */
    public void postNetworkMessage(int code) {
        NetworkMessage networkMessage = new NetworkMessage();
        networkMessage.setStatus(code);
        EventBus.getDefault().post(networkMessage);
    }


    /**
     * When the network is unavailable, records network type 1. When it is poor, shows the unstable
     * tip through mainHandler, so the view is touched on the main thread whatever thread calls
     * back, then posts 4202 and records type 2.
     */
    private void registerNetworkObserver() {
        networkObserver = new NetService.NetworkQualityObserver() {
            @Override
            public void onNetworkUnavailable() {

                SszStatisticsManager.Network().Type().setType(1).record();

            }


            @Override
            public void onNetworkPoor() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFloatingTip();
                    }
                });
                postNetworkMessage(4202);
                SszStatisticsManager.Network().Type().setType(2).record();
            }
        };
        NetService.getInstance().addObserver(networkObserver);
    }


    /**
     * A second connectivity receiver alongside the base class's one, and both react to each
     * change. The downloader and a local listener share it: Wi-Fi posts 1632, mobile posts 1633,
     * and disconnection resets TempRepository.lastPlayTime to -1. onDestroy unregisters it.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangedReceiver();
        networkReceiver.registerListener(CourseDownloader.getInstance());
        networkReceiver.registerListener(new NetworkChangeListener() {
            @Override
            public void onWifiConnected() {
                postNetworkMessage(1632);
            }


            @Override
            public void onMobileConnected() {
                postNetworkMessage(1633);
            }


            @Override
            public void onNetworkDisconnected() {
                TempRepository.lastPlayTime = -1L;
            }
        });
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }


    private void initDownloader() {
        CourseDownloader.getInstance().init(getApplicationContext(), 1);
    }


    /**
     * setIntent makes getIntent return the new intent. Only a ROUTE_JSON extra opens anything; any
     * other new intent is stored without routing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra("ROUTE_JSON")) {
            handleRouteIntent(getIntent());
        }
    }


    /**
     * A ROUTE_JSON string goes to RouteManager first. Otherwise a Class under fragement_name is
     * started, with the whole extras bundle as its arguments. Failing both, NetSchoolMainFragment
     * starts with the extras. A fragement_name class that is not a BaseFragment starts nothing,
     * and there is no fallback to the main page.
     */
    public void handleRouteIntent(@Nullable Intent intent) {
        if (intent == null)
            return;

        if (intent.hasExtra("ROUTE_JSON")) {
            RouteManager.getInstance().parseRoute(this, intent.getStringExtra("ROUTE_JSON"));
            return;
        }
        if (intent.hasExtra("fragement_name")) {
            startFragment((Class) intent.getSerializableExtra("fragement_name"), intent.getExtras());
            return;
        }

        NetSchoolMainFragment frg = new NetSchoolMainFragment();
        frg.setArguments(intent.getExtras());
        startFragment(frg);

    }


    /**
     * Runs in onCreate before mainHandler exists and before any routing. It locks portrait,
     * releases the player manager, and sets this as instance and as the crash handler's top
     * activity.
     */
    private void initSdks() {
        SszStatisticsManager.Performance().warmStart();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        TXLivePlayerManager.getInstance().release();

        instance = this;

        ExceptionHandlerImpl.setTopActivity(this);

        LoginManager.getInstance(this).restoreSession();
    }


    /**
     * 集中处理 onActivityResult
     *
     * @param requestCode  请求码
     * @param resultCode   结果码
     * @param data         返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call runs first, so the base class hands the result to the Tencent SDK.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.info(BaseFragment.class.getSimpleName(), "FragmentContainerActivity onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        switch (requestCode) {
            case 1001:
                // Agreement result: state 1 reports activation and posts a LoginMessage with code
                // 47, and state 0 finishes and ends the process. Any other state shows the
                // agreement again, so this step repeats until the state is 0 or 1.
                if (AgreementManager.agreementState == 1) {
                    PersonManager.getInstance().reportActivateOnce(this);
                    PersonManager.getInstance().reportActivation(this);
                    LoginMessage event = new LoginMessage();
                    event.setCode(47);
                    EventBus.getDefault().post(event);
                } else if (AgreementManager.agreementState == 0) {
                    finish();
                    System.exit(0);
                } else {
                    AgreementManager.showAgreement(this);
                }
                break;
            // 1002 and 1003 start the launch and class permission flows again; other codes get
            // only the base handling.
            case 1002:
                LaunchPermissionManager.requestLaunchPermissions(this);
                break;
            case 1003:
                ClazzPermissionManager.ensurePermissions(this);
                break;
        }
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Any exception from launching is caught and dropped, so a missing target leaves the
        // caller with no result and no crash.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {

        }
    }


    @Override
    public void onBackPressed() {
        // Back goes to the current page's goBack. With no current page nothing happens, and this
        // call does not finish the activity. popBackStack and popBackStackUntil both go through
        // here.
        if (getCurrentFragment() != null)
            getCurrentFragment().goBack();
    }


    @Override
    protected void onDestroy() {
        // super.onDestroy unregisters the base receiver; this removes the second receiver and
        // resets NetService and HandlerManager.
        super.onDestroy();
        LogUtil.info(FragmentContainerActivity.class.getSimpleName(), "onDestroy");
        unregisterReceiver(networkReceiver);
        NetService.getInstance().reset();
        HandlerManager.getInstance().cancelAll();
    }


    @Override
    protected void onResume() {
        super.onResume();
        isInBackground = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Coming back before the timer fires cancels the pending kill.
        cancelKill();

        // Any other activity that ActivityThreadManager reports as current is finished, leaving
        // this one in front.
        Activity activity = ActivityThreadManager.getInstance().getCurrentActivity();
        if (activity != null && activity != this)
            activity.finish();

        // When the Tencent SDK's AssistActivity is on top of this app's task, this activity is
        // started again without animation and with CLEAR_TOP, which closes everything above it in
        // the task.
        if (isAssistActivityOnTop()) {
            Intent intent = new Intent(FragmentContainerActivity.this, getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInBackground = true;

        // The kill is scheduled only after isInBackground is set.
        scheduleKill();
    }


    /**
     * Looks only at the top activity of the first task returned, and both this package name and
     * that exact class name must match.
     */
    private boolean isAssistActivityOnTop() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (!runningTaskInfos.isEmpty()) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            ActivityManager.RunningTaskInfo foregroundTaskInfo = runningTaskInfos.get(0);
            if (topActivity.getPackageName().equals(getPackageName()) && topActivity.getClassName().equals("com.tencent.connect.common.AssistActivity")) {
                return true;
            }
        }
        return false;
    }


    private TimerTask killTask;
    private Timer killTimer;

    /**
     * Cancels first, so at most one kill is pending. Only when the main page is current does a
     * Timer end the process, after 10 * 60 * 1000 = 600000 ms, ten minutes; other pages stay in
     * background without it.
     */
    private void scheduleKill() {

        cancelKill();

        if (getCurrentFragment() instanceof NetSchoolMainFragment) {
            Log.i("jdoe", "RN首页进入后台");
            killTask = new TimerTask() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            };
            killTimer = new Timer();
            killTimer.schedule(killTask, 10 * 60 * 1000);
        }

    }


    /**
     * Timer.cancel drops the scheduled task and ends the timer thread. Nulling the fields lets
     * this run again when nothing is pending.
     */
    private void cancelKill() {
        if (killTimer != null)
            killTimer.cancel();

        killTimer = null;
        killTask = null;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Records launch end every time the window gains focus, not only the first time.
        if (hasFocus) {
            SszStatisticsManager.Performance().launchEnd();
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();

        // A value of -1 means no customer-service visit is being timed. On return, the time since
        // the stored start is recorded once and the start is reset to -1, so the next restart
        // records nothing.
        if (SszStatisticsManager.EventStorage().getCustomerServiceStartTime() != -1L) {
            SszStatisticsManager.Scan().setEventClass("personal_center")
                    .setEventName("online_consult_duration")
                    .setKey1("time", SszStatisticsTimeUtil.getTimeOnPage(SszStatisticsManager.EventStorage().getCustomerServiceStartTime()))
                    .record();
            SszStatisticsManager.EventStorage().setCustomerServiceStartTime(-1L);
        }


    }


    @Override
    public void onNetworkUnavailable() {
        // Reached from the base receiver for network types 0 and 1.
        floatingView.showNetworkError();
    }


    @Override
    public void onNetworkAvailable() {
        // Reached for any other network type.
        floatingView.hide();
    }


    public void showFloatingTip() {
        // Also reached from the poor-network observer through mainHandler.
        floatingView.showUnstable();
    }


    public void dismissFloatingView() {
        floatingView.showEyeshield();
    }


    public void restoreFloatingView() {
        floatingView.hideEyeshield();
    }


    public void enterImmersiveMode() {
        // Lays the content out under the status and navigation bars and hides both; the sticky
        // flag lets a swipe show them briefly before they hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    public void exitImmersiveMode() {
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every flag set by enterImmersiveMode and any
        // other system UI flag.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

}
