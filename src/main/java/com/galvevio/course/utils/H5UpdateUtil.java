/*
 * Downloads and installs a zipped H5 web package and tells callers which entry page to load, the
 * bundled asset copy or the unpacked download. A check starts by fetching the client config from
 * the server on a pool thread, where the subclass's parseConfig turns it into a Config. That
 * Config is compared with the newer of the asset and downloaded config.json files to decide
 * whether to download. A download is then checked by MD5 and unpacked, and its files are counted.
 * Results are posted to the main-thread handler for dialogs and Listener callbacks, and statistic
 * events are recorded along the way. The instance fields hold state for the current check, so a
 * new check overwrites the previous one's context, listener, flags and config.
 */
package com.galvevio.course.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.galvevio.base.util.VersionUtil;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.net.NetManager;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.rn.AssetsUtil;
import com.galvevio.common.utils.FileCheck;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.common.utils.SecureUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.statistics.LogUtil;
import com.zy.course.module.download.DownloadManager;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.ui.dialog.BaseConfirmDialog;
import com.zy.course.ui.dialog.other.LoadingDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Subclasses supply the directory, asset, entry-file and display names, and they map the server
 * response to a Config through parseConfig.
 */
public abstract class H5UpdateUtil {

    interface Status {
    }

    public interface Mode {
    }

    /**
     * Each callback is a no-op unless overridden. onNotNeedUpdate is called on the pool thread
     * that ran the check, while start, success and error reach the listener from startDownload's
     * caller thread or from runnables posted to the main looper.
     */
    public static class Listener {
        public void onUpdateStart() {
        }

        public void onNotNeedUpdate() {
        }

        public void onUpdateSuccess() {
        }

        public void onUpdateError(Throwable throwable) {
        }
    }

    /**
     * Describes one package version. It is filled by Gson from config.json, either the bundled
     * asset copy or the copy inside the unpacked download, or built by parseConfig from the server
     * response.
     */
    public static class Config {
        @SerializedName(value = "version")
        private String version;
        @SerializedName(value = "md5")
        private String md5;
        @SerializedName(value = "file_nums")
        private int fileNums;
        @SerializedName(value = "zip_url")
        private String zipUrl;

        public boolean isNeedUpDate;

        /**
         * Set to true only by loadLocalConfig. It marks a config read from the downloaded copy,
         * and getConfigUrl and the same-version check rely on that mark.
         */
        public boolean isLocalConfig;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public int getFileNums() {
            return fileNums;
        }

        public void setFileNums(int fileNums) {
            this.fileNums = fileNums;
        }

        public String getZipUrl() {
            return zipUrl;
        }

        public void setZipUrl(String zipUrl) {
            this.zipUrl = zipUrl;
        }

    }

    /**
     * Created lazily by getStatistic.
     */
    private Statistic statistic;
    protected Context context;
    protected LoadingDialog loadingDialog;
    protected Handler handler;

    /**
     * Online config of the most recent check. It is reset to null at the start of each check, and
     * startDownload, verifyFile and the statistic events read it afterwards.
     */
    protected Config config;

    // Bit flags: 2 = ask before re-downloading, 4 = show loading dialog,
    // 8 = show result dialogs, 16 = skip comparison with the local config
    protected int updateFlags;

    /**
     * Stays 0 until the first download starts, so durations reported before that are 0.
     */
    protected long startTime;
    protected Listener listener;

    /**
     * Flags 0: compares with the local config, shows no dialogs and downloads straight away when
     * an update is needed.
     */
    public void checkUpdate(Context context) {

        startCheck(context, 0, null);
    }

    /**
     * Flags 29 = 16 + 8 + 4 + 1. Because of 16 the local comparison is skipped, so any successful
     * config fetch leads to a download with a loading dialog and result dialogs. Only this value
     * triggers the user hot-update event.
     */
    public void checkUpdateWithListener(Context context, Listener listener) {

        startCheck(context, 29, listener);
    }

    /**
     * Flags 21 = 16 + 4 + 1: always downloads and shows the loading dialog, but no result dialogs.
     */
    public void checkUpdateWithMode(Context context, Listener listener) {

        startCheck(context, 21, listener);
    }

    /**
     * Overwrites the shared fields before the check subscribes. The handler is bound to the main
     * looper so that all dialog and listener posts land on the UI thread.
     */
    private void startCheck(Context context, int flags, Listener listener) {

        this.context = context;
        this.listener = listener;
        updateFlags = flags;
        handler = new Handler(Looper.getMainLooper());

        try {

            // Because checkNeedUpdate subscribes on the pool scheduler, onNext and handleResult
            // run on a pool thread. A RuntimeException thrown inside the map reaches onError
            // instead.
            checkNeedUpdate()
                    .subscribe(
                            new Subscriber<Boolean>() {

                                @Override
                                public void onNext(Boolean result) {
                                    handleResult(result);
                                }

                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    LogUtil.error("H5Update", "", throwable);
                                    // Covers the missing online config as well as any other
                                    // exception raised during the check.
                                    handleError(throwable);
                                }

                                public void handleResult(Boolean result) {
                                    if (result) {
                                        // With bit 2 the user is asked first and the download
                                        // starts only from the dialog button. Otherwise it starts
                                        // immediately on this pool thread.
                                        if (hasFlag(2)) {
                                            showVersionTooLowDialog();
                                        } else {
                                            startDownload();
                                        }
                                    } else if (H5UpdateUtil.this.listener != null) {
                                        H5UpdateUtil.this.listener.onNotNeedUpdate();
                                    }
                                }

                            }
                    );
        } catch (Exception e) {
            handleError(e);
        }
    }

    private void showVersionTooLowDialog() {

        // Posted to the main looper, since dialogs must be created on the UI thread while this is
        // reached from the pool thread.
        handler.post(new Runnable() {
            @Override
            public void run() {

                BaseConfirmDialog dialog = new BaseConfirmDialog(context);
                dialog.setTitle(getDisplayName() + "版本过低");
                dialog.setContent("请在网络通畅情况下，重新下载" + getDisplayName());
                dialog.setNegativeButton("取消", null);
                dialog.setPositiveButton(
                        "重新下载文件",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startDownload();
                            }
                        }
                );
                dialog.show();
            }
        });
    }

    /**
     * Runs the whole decision on the pool scheduler, because it makes a blocking HTTP call and
     * reads files.
     */
    private Observable<Boolean> checkNeedUpdate() {
        return Observable.just(true)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .map(
                        new Func1<Boolean, Boolean>() {
                            @Override
                            public Boolean call(Boolean event) {

                                // Cleared first, so that a failed fetch cannot leave an older
                                // config for startDownload or for a retry button.
                                config = null;
                                ClientConfigResultBean resultBean = requestClientConfig(ConstDef.retryCount, ConstDef.platform, VersionUtil.getVersionCode(context), PersonManager.getInstance().getUserIdString());
                                if (resultBean != null && resultBean.getData() != null) {
                                    // The server time is applied before parsing, so it is set even
                                    // when parseConfig then returns null.
                                    LiveApplicationLike.initTimeOffset(resultBean.getData().getServerTime());
                                    config = parseConfig(resultBean);
                                }

                                if (config == null) {
                                    getStatistic().reportHotConfig(false);
                                    // The exception travels to the subscriber's onError, which
                                    // logs it and calls handleError.
                                    throw new RuntimeException("获取线上配置信息错误");
                                }

                                getStatistic().reportHotConfig(true);

                                // Stays true when bit 16 skips the comparison below.
                                boolean needUpdate = true;

                                if (!hasFlag(16)) {

                                    Config localConfig = getAvailableConfig();
                                    // Both version strings must be non-empty to compare. With no
                                    // local config, or an empty version on either side, the branch
                                    // below sets needUpdate to false.
                                    if (localConfig != null && !TextUtils.isEmpty(localConfig.getVersion()) && !TextUtils.isEmpty(config.getVersion())) {
                                        if (localConfig.getVersion().equals(config.getVersion())) {
                                            // Same version: re-download only when the local copy
                                            // came from a download, the online file count is
                                            // positive and files are missing. For example, 120
                                            // expected with 118 on disk gives true, with 121 false;
                                            // an asset-only copy gives false.
                                            needUpdate = !(!localConfig.isLocalConfig || config.getFileNums() <= 0
                                                    || (config.getFileNums() <= new FileCheck().countFiles(getVersionDir())));
                                        } else {
                                            // Local version first and online version second, the
                                            // same argument order getAvailableConfig uses when a
                                            // true result selects the second config.
                                            needUpdate = AppUpdateUtil.isNewerVersion(localConfig.getVersion(), config.getVersion());
                                        }
                                    } else {
                                        // Without two comparable versions the check reports that
                                        // no update is needed rather than downloading.
                                        needUpdate = false;
                                    }
                                    LogUtil.info("H5Update", "islocal: " + String.valueOf(localConfig != null ? localConfig.isLocalConfig : null) + " name: " + getAssetConfigPath() + " needUpdate: " + needUpdate);
                                }

                                // This is an exact equality test, so 21 or any other combination
                                // containing these bits does not send the event.
                                if (updateFlags == 29) {
                                    getStatistic().reportUserHotUpdate(-1, new FileCheck().joinFileNames(getVersionDir()));
                                }

                                return needUpdate;
                            }
                        }
                );
    }

    /**
     * For example, flags 21 & 8 = 0 gives false, and 21 & 4 = 4 gives true.
     */
    protected boolean hasFlag(int mask) {
        return (updateFlags & mask) != 0;
    }

    /**
     * Returns the downloaded config when AppUpdateUtil.isNewerVersion(asset, local) is true, and
     * the asset config otherwise. Any exception, including the NullPointerException raised when
     * either config is null, falls back to the asset config, which may itself be null.
     */
    public Config getAvailableConfig() {

        Config assetConfig = null;
        Config localConfig = null;
        try {
            assetConfig = loadAssetConfig();
            localConfig = loadLocalConfig();
            if (AppUpdateUtil.isNewerVersion(assetConfig.getVersion(), localConfig.getVersion())) {
                return localConfig;
            }
            return assetConfig;
        } catch (Exception e) {
            return assetConfig;
        }
    }

    /**
     * Reads config.json inside the unpacked version directory. It returns null when the file is
     * empty or when reading or parsing throws.
     */
    protected Config loadLocalConfig() {

        try {
            String version = FileUtil.readFileAsString(getConfigFilePath());
            if (!TextUtils.isEmpty(version)) {
                Config config = CustomGson.getInstance().fromJson(version, Config.class);
                // This mark is what separates a downloaded copy from the asset copy once the two
                // are merged by getAvailableConfig.
                config.isLocalConfig = true;
                return config;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Reads config.json from the APK assets under getAssetDir. It returns null when the text is
     * empty or when reading or parsing fails.
     */
    protected Config loadAssetConfig() {

        try {
            String version = AssetsUtil.readAssetToString(context.getAssets(), getAssetConfigPath());

            if (!TextUtils.isEmpty(version)) {
                return CustomGson.getInstance().fromJson(version, Config.class);
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Blocking GET to the client_config path on the NetManager base URL, with the four values as
     * query parameters. It must be called off the main thread.
     */
    protected ClientConfigResultBean requestClientConfig(int app, String platform, int version, String userID) {

        OkHttpClient client;
        try {
            client = NetManager.getInstance().createClientBuilder().build();
            HttpUrl url = HttpUrl.parse(NetManager.getInstance().getBaseUrl() + "/api/1/config/client_config");
            HttpUrl httpURl = url.newBuilder()
                    .addQueryParameter("app", String.valueOf(app))
                    .addQueryParameter("platform", platform)
                    .addQueryParameter("version", String.valueOf(version))
                    .addQueryParameter("user_id", userID)
                    .build();

            Response response = client.newCall(new Request.Builder().url(httpURl).get().build()).execute();

            // A non-2xx response gives null, which checkNeedUpdate turns into a config error.
            if (response.isSuccessful()) {
                String json = response.body().string();
                response.body().close();
                return CustomGson.getInstance().fromJson(json, ClientConfigResultBean.class);
            }
            return null;
        } catch (Exception e) {
            // Exceptions are reported and turned into null, so the caller sees the same outcome as
            // for a bad response.
            ExceptionUtil.report(e);
            return null;
        }
    }

    /**
     * Returning null makes the check fail with the config error.
     */
    protected abstract Config parseConfig(ClientConfigResultBean clientConfigResultBean);

    /**
     * Reached from handleResult on the pool thread, or from a dialog button on the main thread.
     * Listener.onUpdateStart is called on that same thread.
     */
    private void startDownload() {

        // A retry button can call this after a failed check has cleared config.
        if (config == null) {
            handleError(new RuntimeException("获取线上配置信息错误"));
            return;
        }
        if (hasFlag(4)) {
            showLoading();
        }

        if (listener != null) {
            listener.onUpdateStart();
        }
        // Both directories are cleared before the download. Until a later download unpacks
        // successfully, loadLocalConfig finds no file, and getConfigUrl falls back to the asset
        // entry.
        FileUtils.recreateDirectory(getZipDir());
        FileUtils.deleteDirectory(getWwwDir());
        String url = config.getZipUrl();

        // Takes the text after the last slash, so a URL ending in "/pkg.zip" gives "pkg.zip". A
        // URL with no slash gives the whole string, because lastIndexOf returns -1.
        String filename = url.substring(url.lastIndexOf('/') + 1);

        // The statistic events measure their durations from this point.
        startTime = System.currentTimeMillis();

        DownloadManager manager = DownloadManager.getInstance();
        manager.downloadByType(DownloadManager.DownloadTypeName.keyboard, url, getZipDir(), filename, new DownloadManager.DownloadCallback() {
                    @Override
                    public void onStart(String fileName, long fileLength) {

                    }

                    @Override
                    public void onProgress(String fileName, long readLength, long fileLength) {

                    }

                    @Override
                    public void onSuccess(String fileName, long readLength, long fileLength) {

                        // Moves verification and unzipping onto the pool scheduler instead of
                        // running them on the download callback thread.
                        Observable.just(fileName)
                                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                                .subscribe(
                                        new Subscriber<String>() {
                                            @Override
                                            public void onCompleted() {
                                                // Runs only when verifyFile returned without
                                                // throwing. An exception thrown in onNext is routed
                                                // to onError, and onCompleted is not called.
                                                handleSuccess();
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                                handleError(throwable);
                                            }

                                            @Override
                                            public void onNext(String fileName) {
                                                verifyFile(fileName);
                                            }

                                            // Any failure here is signalled by throwing, which
                                            // turns into handleError. The www directory is deleted
                                            // before each throw, so no partially unpacked package
                                            // is left behind.
                                            private void verifyFile(String fileName) {

                                                String md5 = SecureUtil.md5File(fileName);
                                                byte[] bytes = FileUtils.readFileBytes(fileName);

                                                String bytesMd5 = null;
                                                if (bytes != null) {
                                                    bytesMd5 = SecureUtil.md5(bytes);
                                                }

                                                // Accepts the file when either the streamed-file MD5
                                                // or the in-memory MD5 equals the online md5. If
                                                // both are empty or differ, the file is rejected.
                                                if ((!TextUtils.isEmpty(md5) && md5.equals(config.getMd5())) || (!TextUtils.isEmpty(bytesMd5) && bytesMd5.equals(config.getMd5()))) {

                                                    getStatistic().reportDownloadResult(true, true);

                                                    // unzip
                                                    FileUtils.deleteDirectory(getWwwDir());
                                                    boolean isUnzipSuccess = FileUtils.unzipFile(fileName, getWwwDir());

                                                    if (!isUnzipSuccess) {
                                                        FileUtils.deleteDirectory(getWwwDir());
                                                        getStatistic().reportUnzip(false, 0, false);
                                                        throw new RuntimeException("Zip 解压失败");
                                                    }

                                                    // check file nums
                                                    if (isUnzipSuccess) {

                                                        boolean unzipCheckSuccess;
                                                        // Counts files in the version directory, the
                                                        // subdirectory named getDirName inside www, so the
                                                        // zip must contain that directory to pass.
                                                        int localFileCount = new FileCheck().countFiles(getVersionDir());

                                                        // The count must be positive and at least the online
                                                        // file_nums. For example, 120 expected with 118
                                                        // unpacked fails and 121 passes. With file_nums 0,
                                                        // any non-empty result passes.
                                                        unzipCheckSuccess = localFileCount > 0 && config.getFileNums() <= localFileCount;
                                                        if (!unzipCheckSuccess) {

                                                            FileUtils.deleteDirectory(getWwwDir());
                                                            getStatistic().reportUnzip(true, localFileCount, unzipCheckSuccess);

                                                            throw new RuntimeException(String.format("解压后文件数量校验失败：线上数量：%d，本地数量：%d", config.getFileNums(), localFileCount));
                                                        }

                                                        getStatistic().reportUnzip(true, localFileCount, unzipCheckSuccess);
                                                    }
                                                } else {

                                                    // Records the mismatch with the in-memory MD5 and
                                                    // byte length, or 0 when the file could not be read.
                                                    getStatistic().reportHotDownload(true, false, bytesMd5, config.md5, bytes != null ? bytes.length : 0);
                                                    throw new RuntimeException("zip MD5校验失败");
                                                }
                                            }

                                        }
                                );
                    }

                    @Override
                    public void onFailed() {
                        // No DownloadManager failure detail is passed on, only a fixed message.
                        handleError(new RuntimeException("下载文件失败"));
                    }
                }
        );
    }

    /**
     * Posts to the main looper, so it may be called from any thread. The retry button restarts
     * only the download, reusing the current config without fetching it again.
     */
    public void handleError(final Throwable throwableError) {

        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs in the posted runnable, so it comes after a showLoading runnable
                        // posted earlier to the same looper.
                        dismissLoading();
                        if (hasFlag(8)) {
                            BaseConfirmDialog dialog = new BaseConfirmDialog(context);
                            dialog.setTitle("更新失败");
                            // The dialog content is the exception message, such as the file-count
                            // text built in verifyFile.
                            dialog.setContent(throwableError.getMessage());
                            dialog.setNegativeButton("知道了", null);
                            dialog.setPositiveButton(
                                    "重试",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            startDownload();
                                        }
                                    }
                            );
                            dialog.show();
                        }

                        if (listener != null) {
                            listener.onUpdateError(throwableError);
                        }
                    }
                }
        );
    }

    /**
     * Called from the verification subscriber's onCompleted on a pool thread, so its work is
     * posted to the main looper.
     */
    public void handleSuccess() {

        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (hasFlag(8)) {
                            BaseConfirmDialog dialog = new BaseConfirmDialog(context);
                            dialog.setContent("更新成功");
                            dialog.setPositiveButton("知道了", null);
                            dialog.show();
                        }

                        if (listener != null) {
                            listener.onUpdateSuccess();
                        }
                    }
                }
        );
    }

    /**
     * A new dialog replaces the field each time. Only the latest one can later be dismissed by
     * dismissLoading.
     */
    protected void showLoading() {

        handler.post(
                new Runnable() {
                    @Override
                    public void run() {

                        loadingDialog = new LoadingDialog(context, "更新中...");
                        loadingDialog.setCancelable(false);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.show();
                    }
                }
        );
    }

    /**
     * Must run on the main thread. Both callers invoke it from runnables posted to the handler.
     */
    private void dismissLoading() {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public Statistic getStatistic() {

        if (statistic == null) {
            statistic = new Statistic();
        }
        return statistic;
    }

    /**
     * An inner class, so each event reads the outer startTime, config and getTypeName at the
     * moment it is sent.
     */
    public class Statistic {

        public void reportHotConfig(final boolean success) {

            SszStatisticsManager
                    .Event()
                    .build(
                            new Builder<EventObject.download.h5.hot_config>() {
                                @Override
                                public EventObject.download.h5.hot_config build(EventObject.download.h5.hot_config eventObj) {
                                    return fill(eventObj);
                                }

                                private EventObject.download.h5.hot_config fill(EventObject.download.h5.hot_config eventObj) {

                                    eventObj.clazz_plan_id = TempRepository.clazzPlanId;
                                    eventObj.type = getTypeName();
                                    eventObj.is_success = String.valueOf(success);
                                    return eventObj;
                                }
                            }
                    ).record();
        }

        public void reportHotDownload(final boolean downloadSuccess, final boolean checkSuccess, final String downFileMD5, final String configMD5, final int downFileLength) {

            long spendTime = 0;

            // Elapsed time since startDownload, for example 3500 when called 3.5 seconds after
            // startTime was set. It is 0 before any download.
            if (startTime > 0) {
                spendTime = System.currentTimeMillis() - startTime;
            }

            final long fianlSpendTime = spendTime;

            SszStatisticsManager
                    .Event()
                    .build(
                            new Builder<EventObject.download.h5.hot_download>() {
                                @Override
                                public EventObject.download.h5.hot_download build(EventObject.download.h5.hot_download eventObj) {
                                    return fill(eventObj);
                                }

                                private EventObject.download.h5.hot_download fill(EventObject.download.h5.hot_download eventObj) {
                                    eventObj.clazz_plan_id = TempRepository.clazzPlanId;
                                    eventObj.type = getTypeName();
                                    eventObj.spend = String.valueOf(fianlSpendTime);
                                    eventObj.version = config != null ? config.getVersion() : "";
                                    eventObj.is_success = String.valueOf(downloadSuccess);
                                    eventObj.is_check_success = String.valueOf(checkSuccess);
                                    eventObj.configMD5 = configMD5;
                                    eventObj.selfMD5 = downFileMD5;
                                    eventObj.downFileLength = downFileLength;
                                    return eventObj;
                                }
                            }
                    ).record();
        }

        /**
         * Same event type as reportHotDownload, but without the MD5 and length fields. It is used
         * on the successful checksum path.
         */
        public void reportDownloadResult(final boolean downloadSuccess, final boolean checkSuccess) {

            long spendTime = 0;

            if (startTime > 0) {
                spendTime = System.currentTimeMillis() - startTime;
            }

            final long fianlSpendTime = spendTime;

            SszStatisticsManager
                    .Event()
                    .build(
                            new Builder<EventObject.download.h5.hot_download>() {
                                @Override
                                public EventObject.download.h5.hot_download build(EventObject.download.h5.hot_download eventObj) {
                                    return fill(eventObj);
                                }

                                private EventObject.download.h5.hot_download fill(EventObject.download.h5.hot_download eventObj) {

                                    eventObj.clazz_plan_id = TempRepository.clazzPlanId;
                                    eventObj.type = getTypeName();
                                    eventObj.spend = String.valueOf(fianlSpendTime);
                                    eventObj.version = config != null ? config.getVersion() : "";
                                    eventObj.is_success = String.valueOf(downloadSuccess);
                                    eventObj.is_check_success = String.valueOf(checkSuccess);
                                    return eventObj;
                                }
                            }
                    ).record();
        }

        /**
         * num is the unpacked file count, and 0 when unzipping itself failed.
         */
        public void reportUnzip(final boolean unzipSuccess, final int num, final boolean checkSuccess) {

            long spendTime = 0;

            if (startTime > 0) {
                spendTime = System.currentTimeMillis() - startTime;
            }

            final long fianlSpendTime = spendTime;

            SszStatisticsManager
                    .Event()
                    .build(
                            new Builder<EventObject.download.h5.hot_unzip>() {
                                @Override
                                public EventObject.download.h5.hot_unzip build(EventObject.download.h5.hot_unzip eventObj) {
                                    return fill(eventObj);
                                }

                                private EventObject.download.h5.hot_unzip fill(EventObject.download.h5.hot_unzip eventObj) {

                                    eventObj.clazz_plan_id = TempRepository.clazzPlanId;
                                    eventObj.type = getTypeName();
                                    eventObj.spend = String.valueOf(fianlSpendTime);
                                    eventObj.num = String.valueOf(num);
                                    eventObj.version = config != null ? config.getVersion() : "";
                                    eventObj.is_success = String.valueOf(unzipSuccess);
                                    eventObj.is_check_success = String.valueOf(checkSuccess);
                                    return eventObj;
                                }
                            }
                    ).record();
        }

        /**
         * Reports the currently available config version rather than the online one, together with
         * the file list of the version directory.
         */
        public void reportUserHotUpdate(final int num, final String url) {

            final Config config = getAvailableConfig();

            SszStatisticsManager
                    .Event()
                    .build(
                            new Builder<EventObject.download.h5.user_hot_update>() {
                                @Override
                                public EventObject.download.h5.user_hot_update build(EventObject.download.h5.user_hot_update eventObj) {
                                    return fill(eventObj);
                                }

                                private EventObject.download.h5.user_hot_update fill(EventObject.download.h5.user_hot_update eventObj) {

                                    eventObj.clazz_plan_id = TempRepository.clazzPlanId;
                                    eventObj.type = getTypeName();
                                    eventObj.num = String.valueOf(num);
                                    eventObj.url = url;
                                    eventObj.version = config != null ? config.getVersion() : "";
                                    return eventObj;
                                }
                            }
                    ).record();
        }

        /**
         * Waits 5 seconds on the pool scheduler, then records the given "before" figures next to
         * fresh CPU and memory readings and the current file count.
         */
        public void reportWebViewLoad(final String beforeCpu, final String beforeMemoryAvailable, final String beforeMemoryUsed) {

            Observable.just(true)
                    .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                    .delay(5L, TimeUnit.SECONDS)
                    .subscribe(
                            new Subscriber<Boolean>() {
                                @Override
                                public void onCompleted() {

                                }

                                // Any failure while building or recording the event is swallowed.
                                @Override
                                public void onError(Throwable throwable) {

                                }

                                @Override
                                public void onNext(Boolean aBoolean) {
                                    handleLoad(aBoolean);
                                }

                                public void handleLoad(Boolean aBoolean) {

                                    final Config config = getAvailableConfig();

                                    SszStatisticsManager
                                            .Event()
                                            .build(
                                                    new Builder<EventObject.performance.webview.load>() {
                                                        @Override
                                                        public EventObject.performance.webview.load build(EventObject.performance.webview.load eventObj) {
                                                            return fill(eventObj);
                                                        }

                                                        private EventObject.performance.webview.load fill(EventObject.performance.webview.load eventObj) {

                                                            eventObj.clazz_plan_id = TempRepository.clazzPlanId;
                                                            eventObj.type = getTypeName();
                                                            eventObj.version = config != null ? config.getVersion() : "";
                                                            // Counted at send time, so it reflects the package
                                                            // on disk 5 seconds after the call.
                                                            eventObj.num = String.valueOf(new FileCheck().countFiles(getVersionDir()));
                                                            eventObj.before_cpu = beforeCpu;
                                                            eventObj.before_memory_available = beforeMemoryAvailable;
                                                            eventObj.before_memory_used = beforeMemoryUsed;
                                                            eventObj.after_cpu = String.valueOf(CPUUtil.getInstance().getCpuUsage());
                                                            eventObj.after_memory_available = MemoryUtil.formatMegabytes(MemoryUtil.getAvailableMemory(context));
                                                            eventObj.after_memory_used = MemoryUtil.formatMegabytes(MemoryUtil.getUsedMemory(context));
                                                            return eventObj;
                                                        }
                                                    }
                                            ).record();
                                }

                            }
                    );
        }
    }

    /**
     * Shown in the version-too-low dialog title and text.
     */
    protected abstract String getDisplayName();

    @NonNull
    protected abstract String getDirName();

    protected String getConfigFileName() {
        return "config.json";
    }

    protected abstract String getEntryFileName();

    protected abstract String getAssetDir();

    protected abstract String getTypeName();

    /**
     * Example layout for getDirName "h5": filesDir + "h5/zip/" holds the download, and filesDir +
     * "h5/www/h5/" holds the unpacked files, including config.json.
     */
    private String getBaseDir() {
        return FileUtil.Path.Internal.filesDir + getDirName() + File.separator;
    }

    protected String getZipDir() {
        return getBaseDir() + "zip" + File.separator;
    }

    protected String getWwwDir() {
        return getBaseDir() + "www" + File.separator;
    }

    public String getVersionDir() {
        return getWwwDir() + getDirName() + File.separator;
    }

    private String getConfigFilePath() {
        return getVersionDir() + getConfigFileName();
    }

    private Uri getLocalConfigUri() {
        File entryFile = new File(getVersionDir() + getEntryFileName());
        if (!entryFile.exists()) {
            return null;
        }
        return Uri.fromFile(entryFile);
    }

    private String getAssetConfigPath() {
        return getAssetDir() + File.separator + getConfigFileName();
    }

    public String getConfigUrl() {

        Uri localConfigUri = getLocalConfigUri();
        Config config = getAvailableConfig();

        if (localConfigUri == null || config == null || !config.isLocalConfig) {
            return "file:///android_asset/" + getAssetDir() + File.separator + getEntryFileName();
        }
        return localConfigUri.toString();
    }

}
