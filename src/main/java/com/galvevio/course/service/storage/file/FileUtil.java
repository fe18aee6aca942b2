package com.galvevio.course.service.storage.file;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.galvevio.common.utils.FileUtils;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.utils.ExceptionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's file locations and the file helpers that use them. {@link Path} dirs lie in the
 * app-specific external files dir (the internal files dir when there is none), {@link
 * Path.Internal} ones in the internal data dir; every dir path ends with a separator.
 */
public class FileUtil {

    public static class Path {

        private static final String base = baseDir();

        public static final String fileDir = base + "file" + File.separator;
        public static final String imageDir = base + "image" + File.separator;
        public static final String IMAGE = imageDir;
        public static final String audioDir = base + "audio" + File.separator;
        public static final String mediaDir = base + "media" + File.separator;
        public static final String cameraDir = base + "camera" + File.separator;
        public static final String cacheDir = base + "cache" + File.separator;
        public static final String DOCUMENT = base + "document" + File.separator;
        public static final String nomediaPath = base + ".nomedia";

        /** Where the camera writes a photo taken for the app. */
        public static final String cameraPhoto = cameraDir + "camera_photo.jpg";
        /** Where the system crop writes its result. */
        public static final String cropPhoto = cameraDir + "crop_photo.jpg";
        /** Placeholder picture used when a picked image has no readable path. */
        public static final String defaultImage = imageDir + "default_image.jpg";

        /** RN bundle info downloaded by JenkinsBundleService (its jenkins dir under Internal.filesDir). */
        public static final String releaseJenkinsJsonPath = Internal.filesDir + "rn" + File.separator + "jenkins" + File.separator + "release_jenkins.json";
        public static final String releaseJenkinsOldPath = Internal.filesDir + "rn" + File.separator + "jenkins" + File.separator + "release_jenkins_old.json";
        public static final String androidJenkinsHistoryPath = Internal.filesDir + "rn" + File.separator + "jenkins" + File.separator + "android_jenkins_history.json";

        public static class Internal {
            /** The app's data dir, parent of files/ and cache/. */
            public static final String rootPath = LiveApplicationLike.application.getFilesDir().getParent() + File.separator;
            public static final String filesDir = LiveApplicationLike.application.getFilesDir().getAbsolutePath() + File.separator;
        }

        private static String baseDir() {
            File dir = LiveApplicationLike.application.getExternalFilesDir(null);
            if (dir == null) {
                dir = LiveApplicationLike.application.getFilesDir();
            }
            return dir.getAbsolutePath() + File.separator;
        }
    }

    public interface OnGetFilePathCallback {

        void onFilePathResolved(String path);

        void onFilePathError(String errorMsg);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Whether external storage is mounted.
     */
    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean fileExists(String path) {
        return FileUtils.fileExists(path);
    }

    public static boolean deleteFile(String path) {
        return FileUtils.deleteFile(path);
    }

    /**
     * Creates the dir and its parents; true when it exists afterwards.
     */
    public static boolean ensureDirectory(String dirPath) {
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Creates the parent dirs of the path and returns its File; the file itself is not created.
     */
    public static File prepareParentDirs(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    /**
     * Creates the file (and its parent dirs) if it is missing.
     */
    public static File createFile(String path) {
        File file = prepareParentDirs(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                ExceptionUtil.report(e);
            }
        }
        return file;
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String readFileAsString(String path) {
        return FileUtils.readFile(path);
    }

    /**
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] readFileBytes(String path) {
        return FileUtils.readFileBytes(path);
    }

    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    public static void copyFile(File src, File dst) throws IOException {
        prepareParentDirs(dst.getAbsolutePath());
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        try {
            copyStream(in, out);
            out.flush();
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }
    }

    /**
     * A recording path in the audio dir: name + ".wav".
     */
    public static String newWavFilePath(String name) {
        return prepareParentDirs(Path.audioDir + name + ".wav").getAbsolutePath();
    }

    /**
     * A new raw recording path in the audio dir.
     */
    public static String newPcmFilePath() {
        return prepareParentDirs(Path.audioDir + System.currentTimeMillis() + ".pcm").getAbsolutePath();
    }

    /**
     * A new path for a picture to share.
     */
    public static String newSharePicturePath() {
        return prepareParentDirs(Path.imageDir + "share_" + System.currentTimeMillis() + ".png").getAbsolutePath();
    }

    /**
     * A new path for a compressed camera picture.
     */
    public static String newCameraImagePath() {
        return prepareParentDirs(Path.cameraDir + "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * A new path in the image dir for a corrected (patrol) picture.
     */
    public static String newCorrectImagePath() {
        return prepareParentDirs(Path.imageDir + "correct_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * A new temporary image path in the cache dir, unique per call.
     */
    public static String getTempImagePath() {
        return prepareParentDirs(Path.cacheDir + "temp_" + System.currentTimeMillis() + "_"
                + (int) (Math.random() * 10000) + ".jpg").getAbsolutePath();
    }

    /**
     * Uri of the crop output file.
     */
    public static Uri getCameraImageUri() {
        return Uri.fromFile(prepareParentDirs(Path.cropPhoto));
    }

    /**
     * Writes the bitmap as PNG to the path; recycle frees the bitmap afterwards. Returns the
     * file, or null when writing failed.
     */
    public static File saveBitmapAsPng(String path, boolean recycle, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = prepareParentDirs(path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file;
        } catch (IOException e) {
            ExceptionUtil.report(e);
            return null;
        } finally {
            FileUtils.closeQuietly(out);
            if (recycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * The file path of a file:// or content:// uri; null when the provider gives no path.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                ExceptionUtil.report(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Resolves the uri to a readable file off the main thread: its own path when it has one,
     * otherwise a copy of its content in the cache dir. The callback runs on the main thread.
     */
    public static void getFilePathAsync(final Context context, final Uri uri, final OnGetFilePathCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = getRealFilePath(context, uri);
                String error = null;
                if (TextUtils.isEmpty(path) || !new File(path).canRead()) {
                    path = null;
                    try {
                        path = copyToCache(context, uri);
                    } catch (Exception e) {
                        error = "文件读取失败";
                        ExceptionUtil.report(e);
                    }
                }
                final String resolved = path;
                final String message = resolved == null && error == null ? "文件读取失败" : error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resolved != null) {
                            callback.onFilePathResolved(resolved);
                        } else {
                            callback.onFilePathError(message);
                        }
                    }
                });
            }
        }, "FileUtil-path").start();
    }

    private static String copyToCache(Context context, Uri uri) throws IOException {
        if (uri == null) {
            return null;
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File target = prepareParentDirs(Path.cacheDir + "picked_" + System.currentTimeMillis()
                + (extension == null ? "" : "." + extension));
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        OutputStream out = new FileOutputStream(target);
        try {
            copyStream(in, out);
            out.flush();
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }
        return target.getAbsolutePath();
    }

    /**
     * Copies the image (http(s) url or local path) into the image dir, adds it to the media
     * store and has the scanner index it. Runs on the calling thread.
     */
    public static Boolean saveImageToGallery(Context context, String url) {
        File file = fetchImage(url, Path.imageDir + System.currentTimeMillis() + ".jpg");
        if (file == null) {
            return false;
        }
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    /**
     * Copies the image (http(s) url or local path) to a new share picture path and returns that
     * path, or null when it cannot be fetched. Runs on the calling thread.
     */
    public static String saveImageForShare(Context context, String url) {
        File file = fetchImage(url, newSharePicturePath());
        return file == null ? null : file.getAbsolutePath();
    }

    private static File fetchImage(String url, String targetPath) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File target = prepareParentDirs(targetPath);
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(target);
                try {
                    copyStream(in, out);
                    out.flush();
                } finally {
                    FileUtils.closeQuietly(in);
                    FileUtils.closeQuietly(out);
                    connection.disconnect();
                }
            } else {
                String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
                copyFile(new File(path), target);
            }
            return target;
        } catch (IOException e) {
            ExceptionUtil.report(e);
            return null;
        }
    }
}
