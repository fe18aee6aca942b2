// Stand-in for the cocos2d-x engine Java layer (org.cocos2dx.lib); the real engine runs in libcocos2djs.so.
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    private static Cocos2dxHelperListener helperListener;
    private static OnGameInfoUpdatedListener gameInfoUpdatedListener;

    public static void init(Cocos2dxHelperListener listener) {
        helperListener = listener;
    }

    /**
     * Empty here; the engine's onResume and onPause set the activity's visibility flag and toggle
     * an enabled accelerometer.
     */
    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void setOnGameInfoUpdatedListener(OnGameInfoUpdatedListener listener) {
        gameInfoUpdatedListener = listener;
    }

    public interface Cocos2dxHelperListener {

        void showDialog(String title, String message);

        void runOnGLThread(Runnable runnable);
    }

    public interface OnGameInfoUpdatedListener {

        void onFPSUpdated(float fps);

        void onJSBInvocationCountUpdated(int count);

        void onOpenDebugView();

        void onDisableBatchGLCommandsToNative();

        void onGameInfoUpdated_0(String info);

        void onGameInfoUpdated_1(String info);

        void onGameInfoUpdated_2(String info);
    }
}
