// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
package com.tencent.imsdk;

public class TIMMessageOfflinePushSettings {

    private boolean enabled = true;
    private String descr;
    private byte[] ext;

    public TIMMessageOfflinePushSettings setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public TIMMessageOfflinePushSettings setDescr(String descr) {
        this.descr = descr;
        return this;
    }

    public TIMMessageOfflinePushSettings setExt(byte[] ext) {
        this.ext = ext;
        return this;
    }
}
