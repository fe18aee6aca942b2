/*
 * Registers the device with vivo push and passes the registration id on as the IM push token.
 * getInstance keeps one manager and the application context from its first call. initPush
 * initializes the client and turns push on; on success it hands a non-empty id to
 * ThirdPushTokenMgr, which uploads it only while an IM user is logged in.
 */
package com.example.coursepush.vivo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.example.coursepush.ThirdPushTokenMgr;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VIVOPushManager {
    private static VIVOPushManager instance;
    private static Context appContext;

    public static VIVOPushManager getInstance(Context context) {
        if (instance == null) {
            instance = new VIVOPushManager();
            // Later calls keep this first context, whatever context they pass.
            appContext = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Starts the vivo push client and turns push on. Once it is on, the registration id is the
     * push token; it may also arrive later through PushMessageReceiverImpl.
     */
    public static void initPush(Context context) {
        final PushClient client = PushClient.getInstance(context.getApplicationContext());
        client.initialize();
        client.turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // Only state 0 counts as success; any other state is logged and leaves the token
                // unchanged.
                if (state != 0) {
                    Log.e("VIVOPushManager", "turnOnPush failed: state=" + state);
                    return;
                }
                String regId = client.getRegId();
                // An empty id is skipped, so any token set earlier stays in place.
                if (!TextUtils.isEmpty(regId)) {
                    ThirdPushTokenMgr.getInstance().setPushToken(regId);
                    ThirdPushTokenMgr.getInstance().uploadPushToken();
                }
            }
        });
    }
}
