// Stand-in for the cocos2d-x engine Java layer (org.cocos2dx.lib); the real engine runs in libcocos2djs.so.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHandler extends Handler {

    public Cocos2dxHandler(Activity activity) {
        super(Looper.getMainLooper());
    }
}
