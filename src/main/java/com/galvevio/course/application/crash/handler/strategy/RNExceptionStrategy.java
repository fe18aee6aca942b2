/*
 * Claims crashes whose inspected stack frames include React Native classes, records an event with
 * the localized message, then reports the crash and recovers. Recovery depends on the time of the
 * last RN error kept in user preferences. A second RN crash within five minutes recreates the
 * bundle directory, records error_rn_restart and kills the process. Otherwise the current time is
 * stored and the app is restarted. Both paths act from a Timer thread 500 ms later, so handle
 * returns true before either happens.
 */
package com.galvevio.course.application.crash.handler.strategy;

import com.galvevio.common.rn.RNManager;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.common.utils.RestartUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.application.crash.stackparse.StackTraceUtil;
import com.galvevio.course.application.crash.stackparse.strategy.StackInPackageStrategy;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.statistics.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RNExceptionStrategy implements ExceptionHandlerStrategy {

    @Override
    public boolean handle(final Throwable throwable) {
        if (StackTraceUtil.containsFrame(throwable, new StackInPackageStrategy("com.facebook.react."))) {
            SszStatisticsManager.Event().build(
                    new Builder<EventObject.rn.error.thread_uncaught_exception>() {

                        @Override
                        public EventObject.rn.error.thread_uncaught_exception build(EventObject.rn.error.thread_uncaught_exception event) {
                            return fillEvent(event);
                        }

                        public EventObject.rn.error.thread_uncaught_exception fillEvent(EventObject.rn.error.thread_uncaught_exception event) {
                            event.error = throwable != null ? throwable.getLocalizedMessage() : "";
                            return event;
                        }
                    }
            ).record();
            handleRnCrash(throwable);
            return true;
        }
        return false;
    }

    public static void handleRnCrash(Throwable e) {
        ExceptionUtil.report(e);

        // Example: a crash at time T stores T and restarts the app; another crash at T plus 2
        // minutes gives 120000 ms, below the limit of 300000, so this branch runs.
        if (isRestartedRecently()) {
            // 5分钟内连续重启两次
            LogUtil.info("dev", "RN错误导致连续重启两次");
            // The stored time is not updated on this branch, so it still holds the time of the
            // last restart.
            FileUtils.recreateDirectory(RNManager.getInstance(LiveApplicationLike.application).getBundleDir());
            SszStatisticsManager.ErrorReport().ReactNative().setEventName("error_rn_restart").record();

            // 间隔0.5秒后杀掉进程
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 500);
        } else {
            // 记录重启时间
            recordRestartTime();
            // 间隔0.5秒后重启app
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    RestartUtil.restart(LiveApplicationLike.application, 500);
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 500);
        }
    }

    private static void recordRestartTime() {
        // A failure to save is ignored; the app is still restarted.
        try {
            StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setLastRnError(System.currentTimeMillis());
        } catch (Exception e) {
        }
    }

    private static boolean isRestartedRecently() {
        // If reading the preferences throws, the method answers false, so a storage problem leads
        // to a plain restart rather than to the bundle reset.
        try {
            if (System.currentTimeMillis() - StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getLastRnError() < 5 * 60 * 1000) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

}
