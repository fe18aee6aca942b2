// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
// "Downloading" an image copies the local file the element was made from.
package com.tencent.imsdk;

import com.tencent.imsdk.conversation.ProgressInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TIMImage {

    private final String source;

    TIMImage(String source) {
        this.source = source;
    }

    public String getUuid() {
        return Integer.toHexString(source.hashCode()) + "_" + new File(source).getName();
    }

    public void getImage(final String path, final TIMValueCallBack<ProgressInfo> progressCallback,
                         final TIMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long size = new File(source).length();
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(path)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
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
