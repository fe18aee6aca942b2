// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TIMElem {

    public TIMElemType getType() {
        return TIMElemType.Invalid;
    }

    /**
     * The stand-in's "download" of a file element: copies the local file the element was made from
     * to path on a background thread, then calls back on the main Looper.
     */
    static void download(final String source, final String path, final TIMValueCallBack<ProgressInfo> progressCallback,
                         final TIMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long size = source == null ? 0 : new File(source).length();
                try {
                    if (source == null) {
                        throw new FileNotFoundException("no local file");
                    }
                    try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(path)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (final IOException e) {
                    TIMManager.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(6006, "file download failed: " + e.getMessage());
                        }
                    });
                    return;
                }
                TIMManager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressCallback != null) {
                            progressCallback.onSuccess(new ProgressInfo(size, size));
                        }
                        callback.onSuccess();
                    }
                });
            }
        }).start();
    }
}
