/*
 * Publishes the application through LiveApplicationLike's static fields, installs the crash
 * handler, and hands the context to the network, resources, statistics and image services before
 * payment and the initialization service start.
 */
package com.galvevio.course.application;

import android.app.Application;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.application.crash.DefenseCrash;
import com.galvevio.course.application.crash.handler.ExceptionHandlerImpl;
import com.galvevio.course.manage.Foreground;
import com.galvevio.course.service.image.SszImageService;
import com.galvevio.course.service.intent.InitializeService;
import com.galvevio.course.service.net.NetService;
import com.galvevio.pay.PayManager;
import com.galvevio.statistics.manager.StatisticsLogManager;

/**
 * The application: sets {@link LiveApplicationLike}'s fields and runs the start-up code that
 * nothing else calls.
 */
public class LiveApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // These fields are set before every other step, so code that reads LiveApplicationLike
        // during the steps below finds them set.
        LiveApplicationLike.application = this;
        LiveApplicationLike.appContext = getApplicationContext();
        LiveApplicationLike.context = getApplicationContext();
        // The handler goes in early so that exceptions thrown later in start-up reach it;
        // DefenseCrash keeps the handler it replaced.
        DefenseCrash.install(new ExceptionHandlerImpl());
        NetService.getInstance().setContext(this);
        ResourcesManager.getInstance().setContext(this);
        StatisticsLogManager.setContext(this);
        SszImageService.getInstance().initFresco(this);
        Foreground.register(this);
        PayManager.getInstance().init(this, "YOUR_WECHAT_APP_ID");
        InitializeService.start(this);
    }
}
