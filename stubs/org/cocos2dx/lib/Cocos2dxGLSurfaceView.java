// Stand-in for the cocos2d-x engine Java layer (org.cocos2dx.lib); the real engine runs in libcocos2djs.so.
// A plain FrameLayout in place of the engine's GLSurfaceView: there is no GL thread, so queued
// events run on the main Looper.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxGLSurfaceView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Cocos2dxRenderer renderer;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        this.renderer = renderer;
    }

    public void queueEvent(Runnable runnable) {
        handler.post(runnable);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
