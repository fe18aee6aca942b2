// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
package com.tencent.imsdk;

public class TIMFileElem extends TIMElem {

    private String path;
    private String fileName;

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
