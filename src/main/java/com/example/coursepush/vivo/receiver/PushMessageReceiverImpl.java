package com.example.coursepush.vivo.receiver;

import android.content.Context;
import android.util.Log;

import com.example.coursepush.ThirdPushTokenMgr;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * Receives vivo push results: the registration id becomes the push token, and the message of a
 * tapped notification is kept for OfflineMessageDispatcher.
 */
public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    private static final String TAG = "PushMessageReceiverImpl";

    private static UPSNotificationMessage clickedMessage;

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        clickedMessage = message;
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.d(TAG, "注册成功 registerId:" + regId);
        ThirdPushTokenMgr.getInstance().setPushToken(regId);
        ThirdPushTokenMgr.getInstance().uploadPushToken();
    }

    /**
     * Read-and-clear, so a tapped notification is routed once.
     */
    public static UPSNotificationMessage getParams() {
        UPSNotificationMessage message = clickedMessage;
        clickedMessage = null;
        return message;
    }
}
