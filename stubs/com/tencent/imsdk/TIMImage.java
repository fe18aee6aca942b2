// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
// "Downloading" an image copies the local file the element was made from.
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

import java.io.File;

public class TIMImage {

    private final String source;

    TIMImage(String source) {
        this.source = source;
    }

    public String getUuid() {
        return Integer.toHexString(source.hashCode()) + "_" + new File(source).getName();
    }

    public void getImage(String path, TIMValueCallBack<ProgressInfo> progressCallback, TIMCallBack callback) {
        TIMElem.download(source, path, progressCallback, callback);
    }
}
