/*
 * Hosts the main screen. onCreate locks portrait, initializes the live player manager and the
 * crash handler, and stores the static context. It then starts the controller in one of two ways:
 * on API 26 and up it dispatches command 18 directly, otherwise it registers a receiver for
 * "init_action" that dispatches 18 and 30 when the broadcast arrives. Lifecycle callbacks keep a
 * static background flag and record customer-service time on restart, and onDestroy stops and
 * resets the shared player.
 */
package com.galvevio.course.module.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.BaseController;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.activity.BaseActivity;
import com.galvevio.course.application.crash.handler.ExceptionHandlerImpl;
import com.galvevio.course.manage.TXLivePlayerManager;
import com.galvevio.course.module.main.controller.MainController;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.utils.SszStatisticsTimeUtil;
import com.tencent.rtmp.TXLivePlayer;

public class MainActivity extends BaseActivity {
    /**
     * Shared across instances: true from onStop until the next onResume.
     */
    public static boolean inBackground = false;
    public boolean initReceived = false;
    /**
     * Set to the most recently created instance in onCreate and never cleared in this class.
     */
    public static Context activityContext;
    private BroadcastReceiver appReceiver;

    @NonNull
    @Override
    protected BaseController createController() {
        return createMainController();
    }

    @NonNull
    protected MainController createMainController() {
        return new MainController(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SszStatisticsManager.Performance().warmStart();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        TXLivePlayerManager.getInstance().init();
        activityContext = this;
        ExceptionHandlerImpl.init(this);
        // A null controller falls back to the receiver path even on API 26 and up; on the direct
        // path command 30 is never dispatched from this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && controller != null) {
            ((MainController) controller).dispatchCommand(18, (IContainer) null, (IContainer) null);
        } else {
            registerInitReceiver();
        }
    }

    /** A dialog's click for the controller (its dialogs have no other way to it). */
    public boolean dispatchCommand(int command, IContainer cargo) {
        // Yields false when there is no controller, and passes no result container.
        return controller != null && ((MainController) controller).dispatchCommand(command, cargo, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // 更新在线客服时长统计
        if (SszStatisticsManager.EventStorage().getCustomerServiceStartTime() != -1L) {
            SszStatisticsManager.Scan().setEventClass("personal_center")
                    .setEventName("online_consult_duration")
                    .setKey1("time", SszStatisticsTimeUtil.getTimeOnPage(SszStatisticsManager.EventStorage().getCustomerServiceStartTime()))
                    .record();
            SszStatisticsManager.EventStorage().setCustomerServiceStartTime(-1L);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        inBackground = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the API check in onCreate, since the receiver is only registered below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            unregisterInitReceiver();
        }
        // The player is paused and stopped before the manager's reset call, in that order.
        TXLivePlayer player = TXLivePlayerManager.getInstance().getPlayer(getApplicationContext());
        player.pause();
        player.stopPlay(true);
        TXLivePlayerManager.resetInstance();
    }

    private void registerInitReceiver() {
        appReceiver = new AppReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("init_action");
        registerReceiver(appReceiver, intentFilter);
    }

    private void unregisterInitReceiver() {
        if (appReceiver != null) {
            unregisterReceiver(appReceiver);
        }
    }

    /**
     * Being an inner class lets it set initReceived and reach the activity's controller; commands
     * go out as 18 then 30, and with a null controller only the flag is set.
     */
    public class AppReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initReceived = true;
            if (controller != null) {
                ((MainController) controller).dispatchCommand(18, (IContainer) null, (IContainer) null);
                ((MainController) controller).dispatchCommand(30, (IContainer) null, (IContainer) null);
            }
        }
    }

}
