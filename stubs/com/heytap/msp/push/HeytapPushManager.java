// Stand-in for the OPPO (HeyTap) push SDK (com.heytap.msp.push); the real SDK needs the OPPO push service.
// The push service is absent, as on a device that doesn't support it: register does nothing and
// no register id ever arrives.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {

    public static void init(Context context, boolean needLog) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
    }
}
