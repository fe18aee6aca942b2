/*
 * Keeps one instance that looks up, downloads and unpacks Lottie zips, keyed by the md5 of their
 * url inside a caller-chosen cache directory. download first looks for an already unpacked
 * animation. On a miss, DownloadManager fetches the zip into a shared zip folder, where it is
 * unpacked, checked with findAnimationDir and then deleted. Every result, cached or fresh, success
 * or failure, reaches the caller through the main-thread handler, never directly from inside
 * download.
 */
package com.galvevio.course.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galvevio.common.utils.FileUtils;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.download.util.MD5Util;
import com.zy.course.module.download.DownloadManager;

import java.io.File;
import java.util.Locale;

/**
 * Fetches zipped Lottie animations (data.json plus images/) and unpacks each into its own
 * directory under files/lottie/&lt;cacheDir&gt;/. An animation already unpacked is not fetched
 * again. The callback gets the animation directory, ending with a separator, on the main thread.
 */
public class LottileDownLoadManager {

    private static final LottileDownLoadManager instance = new LottileDownLoadManager();

    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread the download
     * finishes on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LottileDownLoadManager() {
    }

    public static LottileDownLoadManager getInstance() {
        return instance;
    }

    public boolean isZipFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only the path is checked, so a query string does not matter: "a/b.ZIP?t=1" counts as a
        // zip.
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.US).endsWith(".zip");
    }

    public void download(String cacheDir, final String url, final DownloadManager.DownloadCallback callback) {
        File root = new File(LiveApplicationLike.application.getFilesDir(), "lottie" + File.separator + cacheDir);
        // Named by the url's md5, so the same url always reuses its directory across calls.
        final File animationDir = new File(root, MD5Util.md5(url));
        final File ready = findAnimationDir(animationDir);
        if (ready != null) {
            // Even a cached hit is posted, so the callback never runs inside download().
            deliverSuccess(callback, ready);
            return;
        }
        final File zipDir = new File(root, "zip");
        // The zip is saved as the url's md5 plus ".zip" in the zip folder next to the animation
        // directories.
        DownloadManager.getInstance().downloadToFile("lottie", url, zipDir.getAbsolutePath(), MD5Util.md5(url) + ".zip",
                new DownloadManager.DownloadCallback() {
                    @Override
                    public void onStart(String tempPath, long currentSize) {
                    }

                    @Override
                    public void onProgress(String path, long currentSize, long totalSize) {
                    }

                    @Override
                    public void onSuccess(String path, long currentSize, long totalSize) {
                        // Leftovers from an earlier unpack are removed so old and new files do not
                        // mix.
                        FileUtils.deleteDirectory(animationDir.getAbsolutePath());
                        boolean unzipped = FileUtils.unzipFile(path, animationDir.getAbsolutePath());
                        // The zip is deleted after unpacking whether or not that succeeded; only
                        // the unpacked directory is kept.
                        new File(path).delete();
                        File dir = unzipped ? findAnimationDir(animationDir) : null;
                        if (dir != null) {
                            deliverSuccess(callback, dir);
                        } else {
                            // A failed or unrecognised unpack is removed, so the next call
                            // downloads again.
                            FileUtils.deleteDirectory(animationDir.getAbsolutePath());
                            deliverFailure(callback);
                        }
                    }

                    @Override
                    public void onFailed() {
                        deliverFailure(callback);
                    }
                });
    }

    /**
     * The directory holding data.json: the unpacked directory itself, or its only sub-directory
     * when the zip wraps everything in one folder; null when there is none.
     */
    private File findAnimationDir(File dir) {
        if (new File(dir, "data.json").isFile()) {
            return dir;
        }
        // listFiles gives null when the directory does not exist, as on a cache miss; more than
        // one child also yields null.
        File[] children = dir.listFiles();
        if (children != null && children.length == 1 && new File(children[0], "data.json").isFile()) {
            return children[0];
        }
        return null;
    }

    private void deliverSuccess(final DownloadManager.DownloadCallback callback, final File dir) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Sizes are passed as 0, and the path ends with a separator so callers can append
                // file names such as data.json.
                callback.onSuccess(dir.getAbsolutePath() + File.separator, 0, 0);
            }
        });
    }

    private void deliverFailure(final DownloadManager.DownloadCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed();
            }
        });
    }
}
