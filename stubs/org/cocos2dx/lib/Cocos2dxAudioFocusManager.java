// Stand-in for the cocos2d-x engine Java layer (org.cocos2dx.lib); the real engine runs in libcocos2djs.so.
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxAudioFocusManager {

    public static boolean registerAudioFocusListener(Context context) {
        return true;
    }

    public static void unregisterAudioFocusListener(Context context) {
    }
}
