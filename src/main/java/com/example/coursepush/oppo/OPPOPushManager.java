/*
 * Registers this app with the Heytap push service. On a successful registration, it hands the
 * registration id to ThirdPushTokenMgr, which uploads it to the IM SDK. A single lazily created
 * instance holds the application context that both init and register use.
 */
package com.example.coursepush.oppo;

import android.content.Context;
import android.util.Log;

import com.example.coursepush.ThirdPushTokenMgr;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

public class OPPOPushManager {
    private static final String TAG = "OPPOPushManager";

    private static OPPOPushManager instance;
    private final Context appContext;

    private OPPOPushManager(Context context) {
        // Keeps the application context rather than the one passed in, so a passed Activity is not
        // held by the singleton.
        appContext = context.getApplicationContext();
    }

    /**
     * The context is stored only on the first call. Later contexts are ignored.
     */
    public static OPPOPushManager getInstance(Context context) {
        if (instance == null) {
            instance = new OPPOPushManager(context);
        }
        return instance;
    }

    /**
     * Registers with the OPPO push service; the registration id becomes the push token.
     */
    public void register() {
        // Initialises the push SDK before registering with it, both with the stored application
        // context.
        HeytapPushManager.init(appContext, false);
        HeytapPushManager.register(appContext, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new ICallBackResultService() {
            @Override
            public void onRegister(int responseCode, String registerID) {
                // Response code 0 counts as success; any other code is only logged, and any token
                // stored earlier stays in place.
                if (responseCode == 0) {
                    Log.d(TAG, "注册成功 registerId:" + registerID);
                    ThirdPushTokenMgr.getInstance().setPushToken(registerID);
                    ThirdPushTokenMgr.getInstance().uploadPushToken();
                } else {
                    Log.e(TAG, "register failed: code=" + responseCode);
                }
            }

            // The remaining callbacks are required by the interface but have no effect here.
            @Override
            public void onUnRegister(int responseCode) {
            }

            @Override
            public void onSetPushTime(int responseCode, String pushTime) {
            }

            @Override
            public void onGetPushStatus(int responseCode, int status) {
            }

            @Override
            public void onGetNotificationStatus(int responseCode, int status) {
            }
        });
    }
}
