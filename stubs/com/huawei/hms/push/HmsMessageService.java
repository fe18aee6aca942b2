// Stand-in for Huawei Mobile Services push (HMS Core); the real SDK needs the HMS Core app and its service.
// The service HMS Core binds to deliver tokens and messages; without HMS Core nothing calls it.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onTokenError(Exception e) {
    }
}
