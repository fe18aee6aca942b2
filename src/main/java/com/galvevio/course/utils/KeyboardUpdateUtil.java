/*
 * Runs the keyboard's update check and download for the resource update page on top of
 * H5UpdateUtil, which supplies the directories, the config in use and the statistics reporter.
 * checkUpdate compares the online config with the one in use. downloadAndUnzip clears the old
 * files, downloads the zip and passes it through three checks in order (md5, unpack, file count),
 * reporting each step. Each outcome of the download callback sends one message to the handler. The
 * overrides at the end give the base class the names and directories of this resource.
 */
package com.galvevio.course.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.common.utils.FileCheck;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.common.utils.SecureUtil;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.zy.course.module.download.DownloadManager;
import com.zy.course.module.personal.utils.ResourceUpdateManager;

/**
 * Updates the H5 maths keyboard used by fill-in questions. Besides the H5UpdateUtil flow it serves
 * the resource update page: checkUpdate marks whether the online keyboard is newer, and
 * downloadAndUnzip reports its outcome to that page's handler (what 0, text "" for success).
 */
public final class KeyboardUpdateUtil extends H5UpdateUtil {

    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile KeyboardUpdateUtil instance;

    public static KeyboardUpdateUtil getInstance() {
        if (instance == null) {
            synchronized (KeyboardUpdateUtil.class) {
                if (instance == null) {
                    instance = new KeyboardUpdateUtil();
                }
            }
        }
        return instance;
    }

    private KeyboardUpdateUtil() {
        super();
    }

    /**
     * The entry page: the unpacked download when it is the one in use, else the copy in assets.
     */
    public String getKeyboardUrl() {
        return getConfigUrl();
    }

    /**
     * The online keyboard config with isNeedUpDate set when it is newer than the one in use (or
     * none is in use); null when the client config has none.
     */
    public Config checkUpdate(Context context, ClientConfigResultBean clientConfigResultBean) {
        // Stored before the null checks, so the context is kept even when no config is returned.
        this.context = context;
        if (clientConfigResultBean == null || clientConfigResultBean.getData() == null) {
            return null;
        }
        Config online = parseConfig(clientConfigResultBean);
        if (online == null) {
            return null;
        }
        Config current = getAvailableConfig();
        // The newer-than check is used only when both versions are known; no config in use, or an
        // empty version on either side, forces an update, e.g. current "" against online "2.1"
        // gives true.
        if (current != null && !TextUtils.isEmpty(current.getVersion()) && !TextUtils.isEmpty(online.getVersion())) {
            online.isNeedUpDate = AppUpdateUtil.isNewerVersion(current.getVersion(), online.getVersion());
        } else {
            online.isNeedUpDate = true;
        }
        return online;
    }

    /**
     * Downloads the config's zip, checks its md5, unpacks it and checks the file count.
     */
    public void downloadAndUnzip(final Config config, final Handler handler) {
        // Set on the inherited fields, together with startTime below, before the download starts.
        this.config = config;
        // The zip directory is emptied and the old unpacked files are removed before downloading,
        // so every outcome starts from an empty www directory.
        FileUtils.recreateDirectory(getZipDir());
        FileUtils.deleteDirectory(getWwwDir());
        String url = config.getZipUrl();
        // Last path segment, e.g. ".../kb/3.zip" gives "3.zip"; a url without '/' gives the whole
        // url, since lastIndexOf returns -1.
        String filename = url.substring(url.lastIndexOf('/') + 1);
        startTime = System.currentTimeMillis();
        DownloadManager.getInstance().downloadToFile(getTypeName(), url, getZipDir(), filename, new DownloadManager.DownloadCallback() {
            @Override
            public void onStart(String tempPath, long currentSize) {
            }

            @Override
            public void onProgress(String path, long currentSize, long totalSize) {
            }

            @Override
            public void onSuccess(String path, long currentSize, long totalSize) {
                // Two digests are taken, one of the file and one of its bytes read into memory;
                // readFileBytes may give null, which leaves bytesMd5 null.
                String md5 = SecureUtil.md5File(path);
                byte[] bytes = FileUtils.readFileBytes(path);
                String bytesMd5 = bytes == null ? null : SecureUtil.md5(bytes);
                // The zip passes when either digest is non-empty and equals the config's md5; it
                // is rejected only when both miss, and the reported size is 0 if the bytes could
                // not be read.
                if (!(!TextUtils.isEmpty(md5) && md5.equals(config.getMd5()))
                        && !(!TextUtils.isEmpty(bytesMd5) && bytesMd5.equals(config.getMd5()))) {
                    getStatistic().reportHotDownload(true, false, bytesMd5, config.getMd5(), bytes != null ? bytes.length : 0);
                    // The failure text is the display name followed by the cause in brackets.
                    sendResult(handler, getDisplayName() + "（失败原因：MD5校验失败）");
                    return;
                }
                getStatistic().reportDownloadResult(true, true);
                // A failed unpack may leave partial files, so the www directory is removed before
                // reporting.
                if (!FileUtils.unzipFile(path, getWwwDir())) {
                    FileUtils.deleteDirectory(getWwwDir());
                    getStatistic().reportUnzip(false, 0, false);
                    sendResult(handler, getDisplayName() + "（失败原因：解压失败）");
                    return;
                }
                // Files are counted under the version directory; the count must be positive and at
                // least the expected number, e.g. 12 expected and 10 found fails, while 0 expected
                // still needs one file.
                int count = new FileCheck().countFiles(getVersionDir());
                boolean countOk = count > 0 && config.getFileNums() <= count;
                getStatistic().reportUnzip(true, count, countOk);
                if (!countOk) {
                    FileUtils.deleteDirectory(getWwwDir());
                    sendResult(handler, getDisplayName() + "（失败原因：解压后文件数量校验失败）");
                    return;
                }
                // An empty text tells the page the update succeeded.
                sendResult(handler, "");
            }

            @Override
            public void onFailed() {
                getStatistic().reportDownloadResult(true, false);
                sendResult(handler, getDisplayName() + "（失败原因：下载文件失败）");
            }
        });
    }

    /**
     * What is always 0, so the page tells success from failure only by whether the text is empty;
     * a null handler drops the result after the work is done.
     */
    private static void sendResult(Handler handler, String text) {
        if (handler != null) {
            handler.sendMessage(ResourceUpdateManager.createMessage(0, text));
        }
    }

    @Override
    protected Config parseConfig(ClientConfigResultBean clientConfigResultBean) {
        // Reads the keyboard part of the config; getData() must be non-null, which checkUpdate
        // checks first.
        return clientConfigResultBean.getData().getKeyboardConfig();
    }

    @Override
    protected String getDisplayName() {
        return "键盘文件";
    }

    @NonNull
    @Override
    protected String getDirName() {
        return "keyboard_h5";
    }

    @Override
    protected String getEntryFileName() {
        return "index.html";
    }

    @Override
    protected String getAssetDir() {
        return "keyboard";
    }

    @Override
    protected String getTypeName() {
        // Also the task type passed to DownloadManager and used in statistics.
        return "keyboard";
    }
}
