package com.galvevio.course.module.main.screen;

import android.content.Context;

import com.galvevio.course.manage.PersonManager;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

/**
 * Customer service (客服), which Udesk runs: the app's Udesk account and the chat with it.
 */
public class KefuHelp {

    private static final String UDESK_DOMAIN = "YOUR_UDESK_DOMAIN";
    private static final String UDESK_APP_KEY = "YOUR_UDESK_APP_KEY";
    private static final String UDESK_APP_ID = "YOUR_UDESK_APP_ID";

    /**
     * Hands Udesk the app's account, once at start.
     */
    public static void initUdesk(Context context) {
        UdeskSDKManager.getInstance().initApiKey(context, UDESK_DOMAIN, UDESK_APP_KEY, UDESK_APP_ID);
    }

    /**
     * Opens Udesk's chat with customer service; Udesk knows the student by the user id.
     */
    public static void consultKefu(Context context) {
        UdeskSDKManager.getInstance().entryChat(context, new UdeskConfig.Builder().build(),
                PersonManager.getInstance().getUserIdString());
    }
}
