// Stand-in for internals of the Tencent LiteAV player SDK (com.tencent.liteav); the real SDK needs libliteavsdk.so.
// The audio engine that com.tencent.liteav.audio.a holds in its static field b. The project reads
// mJitterMap by reflection and stops each channel before UnInitEngine.
package com.tencent.liteav.audio.impl;

import java.util.HashMap;

public class TXCAudioEngImplBase {

    protected HashMap<String, Object> mJitterMap = new HashMap<>();

    public void stopJitterChannelPlay(String id) {
    }

    public void UnInitEngine() {
        mJitterMap.clear();
    }
}
