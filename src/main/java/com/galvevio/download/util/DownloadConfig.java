package com.galvevio.download.util;

import android.content.Context;

import java.io.File;

/**
 * Where downloads are saved: the app's external files directory "download", or the internal
 * files directory when no external storage is mounted. Set by init, which the downloader runs
 * when it starts.
 */
public class DownloadConfig {

    private static final DownloadConfig instance = new DownloadConfig();

    private String downloadDir;

    private DownloadConfig() {
    }

    public static DownloadConfig getInstance() {
        return instance;
    }

    public static void init(Context context) {
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        instance.downloadDir = dir.getAbsolutePath();
    }

    public String getDownloadDir() {
        return downloadDir;
    }
}
