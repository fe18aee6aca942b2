/*
 * Turns MiPush callbacks into app state. A successful register result stores the registration id
 * as the push token and uploads it through ThirdPushTokenMgr. A notification tap is parked in a
 * static field until getParams reads it.
 */
package com.example.coursepush.miui.receiver;

import android.content.Context;
import android.util.Log;

import com.example.coursepush.ThirdPushTokenMgr;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * Receives MiPush results: the registration id becomes the push token, and the message of a
 * tapped notification is kept for OfflineMessageDispatcher.
 */
public class XiaomiMsgReceiver extends PushMessageReceiver {

    private static final String TAG = "XiaomiMsgReceiver";

    /** MiPush's ErrorCode.SUCCESS. */
    private static final long RESULT_SUCCESS = 0L;

    /**
     * Static so the tap outlives this receiver instance; only the latest tap is kept, and an
     * unread earlier one is overwritten.
     */
    private static MiPushMessage clickedMessage;

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        clickedMessage = message;
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        List<String> arguments = message.getCommandArguments();
        // The command must be a register, the result must be success, and the arguments must hold
        // at least one entry, because the id is read from index 0.
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())
                && message.getResultCode() == RESULT_SUCCESS
                && arguments != null && !arguments.isEmpty()) {
            Log.d(TAG, "注册成功 registerId:" + arguments.get(0));
            ThirdPushTokenMgr.getInstance().setPushToken(arguments.get(0));
            // If the IM is not logged in yet, this upload does nothing, but the token stays stored
            // for a later upload.
            ThirdPushTokenMgr.getInstance().uploadPushToken();
        } else {
            Log.e(TAG, "register failed: " + message.getResultCode());
        }
    }

    /**
     * Read-and-clear, so a tapped notification is routed once.
     */
    public static MiPushMessage getParams() {
        MiPushMessage message = clickedMessage;
        clickedMessage = null;
        return message;
    }
}
