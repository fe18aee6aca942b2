/*
 * Routes an uncaught exception through an ordered list of strategies and falls back to
 * DefenseCrash.defaultHandler when no strategy claims it. The constructor fixes the order. The
 * first strategy whose handle returns true ends the search, so later strategies never see that
 * exception. A static top activity, set through init or setTopActivity, is shared with
 * showRestartDialog, which strategies call to offer a restart. If no activity was set, the dialog
 * is silently skipped.
 */
package com.galvevio.course.application.crash.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.galvevio.common.utils.RestartUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.application.crash.DefenseCrash;
import com.galvevio.course.application.crash.handler.strategy.CreateThreadExceptionStrategy;
import com.galvevio.course.application.crash.handler.strategy.DanmakuExceptionStrategy;
import com.galvevio.course.application.crash.handler.strategy.ExceptionHandlerStrategy;
import com.galvevio.course.application.crash.handler.strategy.IgnoreExceptionStrategy;
import com.galvevio.course.application.crash.handler.strategy.RNExceptionStrategy;

import java.util.ArrayList;

public class ExceptionHandlerImpl implements IExceptionHandler {
    private static Activity topActivity;
    private final ArrayList<ExceptionHandlerStrategy> strategies = new ArrayList<>();

    public ExceptionHandlerImpl() {
        // Order matters here. An IllegalArgumentException thrown from React code is claimed by
        // IgnoreExceptionStrategy, which only reports it, before RNExceptionStrategy could restart
        // the app.
        strategies.add(new CreateThreadExceptionStrategy());
        strategies.add(new IgnoreExceptionStrategy());
        strategies.add(new RNExceptionStrategy());
        strategies.add(new DanmakuExceptionStrategy());
    }

    @Override
    public void handleException(Throwable ex) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void handleUncaughtException(Thread thread, Throwable ex, boolean httpServerAction) {
        for (ExceptionHandlerStrategy s : strategies) {
            if (s.handle(ex)) {
                // 如果某个策略处理了这个异常，后面的策略就不会被触发/执行
                return;
            }
        }
        // 所有策略都不处理的话，就往外抛
        DefenseCrash.defaultHandler.uncaughtException(thread, ex);
    }

    public static void showRestartDialog() {
        if (topActivity != null) {
            // Posting to the main looper lets this be called from whatever thread crashed while
            // the dialog is built and shown on the UI thread. topActivity is read again when the
            // runnable runs, not when it is posted.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(topActivity);
                    builder.setMessage("程序发生错误，是否重启应用以修复");
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                // An empty listener still closes the dialog, because AlertDialog
                                // buttons dismiss it after their callback.
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.setPositiveButton("重启", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            RestartUtil.restart(LiveApplicationLike.application, 100);
                        }
                    });
                    builder.show();
                }
            });

        }
    }

    /**
     * The older layer's entry: its activity is the one the restart dialog uses.
     */
    public static void init(Activity activity) {
        setTopActivity(activity);
    }

    public static void setTopActivity(Activity activity) {
        topActivity = activity;
    }

}
