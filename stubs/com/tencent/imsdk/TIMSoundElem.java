// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
// "Downloading" the sound copies the local file the element was made from.
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

public class TIMSoundElem extends TIMElem {

    private String path;
    private long duration;

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void getSoundToFile(String path, TIMValueCallBack<ProgressInfo> progressCallback, TIMCallBack callback) {
        download(this.path, path, progressCallback, callback);
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
