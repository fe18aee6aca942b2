package com.galvevio.download.util;

import android.net.Uri;
import android.text.TextUtils;

import com.galvevio.download.db.entity.TaskEntity;

import java.io.File;

/**
 * Download paths and progress. General file work is in com.galvevio.common.utils.FileUtils.
 */
public class FileUtils {

    /**
     * The configured download directory (see DownloadConfig).
     */
    public static String getRootDirectory() {
        return DownloadConfig.getInstance().getDownloadDir();
    }

    /**
     * Directory of the downloaded playlists, ending with a separator: each playlist gets a
     * sub-directory named after it.
     */
    public static String getM3U8BasePath() {
        return getRootDirectory() + File.separator + "m3u8" + File.separator;
    }

    /**
     * Completed share of the task in percent (0..100); 0 while the total size is unknown.
     */
    public static float getProgressPercent(TaskEntity entity) {
        if (entity == null || entity.getTotalSize() <= 0) {
            return 0f;
        }
        return Math.min(100f, entity.getCompletedSize() * 100f / entity.getTotalSize());
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Last path segment of the url without its query, e.g. "a.mp4" for
     * "https://host/v/a.mp4?t=1"; the md5 of the url when the path has no name.
     */
    public static String getFileNameFromUrl(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? MD5Util.md5(url) : name;
    }
}
