// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk); the real SDK needs the MiPush service.
// The push service is absent: registration never yields a reg id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
