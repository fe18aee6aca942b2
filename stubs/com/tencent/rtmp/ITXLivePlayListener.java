// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp); the real SDK needs libliteavsdk.so.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
