package com.galvevio.course.module.main.screen;

import android.content.Context;

import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

/**
 * Customer service (客服).
 */
public class KefuHelp {

    /**
     * Would set up the Udesk customer service SDK; that SDK is not part of this build, so there is
     * nothing to set up.
     */
    public static void initUdesk(Context context) {
    }

    /**
     * Opens the help center page, where the user reaches customer service.
     */
    public static void consultKefu(Context context) {
        RouteManager.getInstance().parseRoute(new PageRoute.HelpCenter(context));
    }
}
