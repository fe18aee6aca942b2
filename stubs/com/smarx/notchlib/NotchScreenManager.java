// Stand-in for NotchScreenTool (com.smarx.notchlib) NotchScreenManager, which no registry serves.
// It reports a screen with no notch. Only the members the project uses.
package com.smarx.notchlib;

import android.app.Activity;

public class NotchScreenManager {

    private static final NotchScreenManager instance = new NotchScreenManager();

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance() {
        return instance;
    }

    public void getNotchInfo(Activity activity, INotchScreen.NotchScreenCallback notchScreenCallback) {
        INotchScreen.NotchScreenInfo notchScreenInfo = new INotchScreen.NotchScreenInfo();
        notchScreenInfo.hasNotch = false;
        notchScreenCallback.onResult(notchScreenInfo);
    }
}
