/*
 * Asks the business service whether a newer app build is available and reacts on the main thread.
 * checkUpdate sends user and device details; the response flows through handleResult and
 * dispatchUpdate, which either shows an optional or forced update dialog or reports that the app
 * is current. Both outcomes post an update-state message, and an automatic check may also start a
 * background download. isTip separates a check the user asked for, which toasts when nothing is
 * new, from one that stays quiet.
 */
package com.galvevio.course.utils;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.galvevio.base.model.Cargo;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.controller.MainToastFactory;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.GrayUpdateResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.event.CommonMessage;
import com.zy.course.manager.UpdateManager;
import com.zy.course.ui.dialog.other.AppUpdateTipsDialog;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.SystemUtil;

import rx.android.schedulers.AndroidSchedulers;

public class AppUpdateUtil {

    /**
     * A null context returns before any request is sent. A failed request produces no dialog,
     * toast or state message.
     */
    public static void checkUpdate(Context context, boolean isTip, String versionName) {

        if (context == null) {
            return;
        }
        // The request runs on the shared thread-pool scheduler and its result is observed on the
        // Android main thread, where the dialog and toast below are shown.
        NetService.getInstance().getBusinessService().
                checkGrayUpdate(PersonManager.getInstance().getUserIdString(),
                        Build.BRAND,
                        Build.MODEL,
                        SystemUtil.getUniqueDeviceId(context),
                        Build.VERSION.RELEASE,
                        versionName,
                        "2")
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {

                        // Casts the generic result to GrayUpdateResultBean, the type this
                        // endpoint's response is read as.
                        handleResult((GrayUpdateResultBean) result);
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }

                    protected void handleResult(@NonNull GrayUpdateResultBean result) {
                        // Any throwable from dispatching, such as an absent info block or a dialog
                        // that cannot be shown, is printed and stops here, so it never reaches the
                        // subscriber.
                        try {
                            dispatchUpdate(context, result.getData(), isTip, versionName);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Compares dot-separated numeric parts left to right, and the first differing part decides:
     * "1.2.3" against "1.3" is true at the second part, and "2.0" against "1.9" is false at the
     * first. Identical strings give false, but equal shared parts with different lengths give
     * true, so both "1.2" to "1.2.0" and "1.2.1" to "1.2" return true. A non-numeric part makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static boolean isNewerVersion(String oldVersion, String newVersion) {
        if (oldVersion.equals(newVersion)) {
            return false;
        }
        String[] oldVersionCodes = oldVersion.split("\\.");
        String[] newVersionCodes = newVersion.split("\\.");
        for (int i = 0, min = (oldVersionCodes.length < newVersionCodes.length ? oldVersionCodes.length : newVersionCodes.length); i < min; i++) {
            if (Integer.parseInt(newVersionCodes[i]) > Integer.parseInt(oldVersionCodes[i])) {
                return true;
            } else if (Integer.parseInt(newVersionCodes[i]) < Integer.parseInt(oldVersionCodes[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Carries version, tip text and download URL to both AppUpdateTipsDialog and
     * UpdateManager.startDownload.
     */
    public static class Model {
        private String version;
        private String tip;
        private String url;

        public Model(String version, String tip, String url) {
            this.version = version;
            this.tip = tip;
            this.url = url;
        }

        public String getVersion() {
            return version;
        }

        public String getTip() {
            return tip;
        }

        public String getUrl() {
            return url;
        }
    }

    private static void showUpdateDialog(Context context, boolean isTip, String version, String tip, String url, boolean isForced) throws Throwable {

        // A context that is not a BaseFragmentActivity gets no dialog and no state message.
        if (!(context instanceof BaseFragmentActivity)) {
            return;
        }

        postUpdateState(true);

        // Only an automatic check (isTip false) may start a silent download; the dialog is shown
        // either way.
        if (!isTip) {
            performDownload(context, version, tip, url);
        }
        Model model = new Model(version, tip, url);

        // The last argument is false for a forced update and true otherwise.
        new AppUpdateTipsDialog(context, model, !isForced).show();
    }

    private static void dispatchUpdate(Context context, GrayUpdateResultBean.Data data, boolean isTip,
                                       String currentVersionName) throws Throwable {

        if (data == null) {
            return;
        }

        // Types 2 and 1 both read info for the dialog; every other value, including 0, is treated
        // as already up to date.
        int showStatus = data.getUpgradeType();
        GrayUpdateResultBean.InfoBean info;
        if (showStatus == 2) {//非强制更新
            info = data.getInfo();
            showUpdateDialog(context, isTip, info.getVersion(), info.getTip(), info.getUrl(), false);
        } else if (showStatus == 1) {//强制更新
            info = data.getInfo();
            showUpdateDialog(context, isTip, info.getVersion(), info.getTip(), info.getUrl(), true);
        } else {
            notifyAlreadyLatest(context, isTip);
        }
    }

    private static void notifyAlreadyLatest(Context context, boolean isTip) {
        postUpdateState(false);
        if (isTip) {
            MainToastFactory.getInstance(context).getToast().withText("已经是最新版了").show();
        }
    }

    /**
     * Sends the boolean under key 75 with message 2602: true once a dialog is decided on, false
     * when the app is current.
     */
    private static void postUpdateState(boolean updating) {
        Cargo cargo = Cargo.create();
        cargo.put(75, updating);
        CommonMessage.post(2602, cargo);
        cargo.clear();
    }

    /**
     * Downloads on its own only when the auto-download preference is on and the network type
     * is NetUtil.NETWORK_WIFI. Otherwise the dialog alone is shown.
     */
    private static void performDownload(final Context context, final String version, final String tip, final String url) {
        if (StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().isAllowApkSilentDownload() &&
                NetUtil.getNetworkType(context) == NetUtil.NETWORK_WIFI) {
            // Only onDownloadReady acts, rebuilding the Model and starting the download; the
            // running and failed states leave only the dialog.
            UpdateManager.getInstance().checkDownloadStatus(context, url,
                    new UpdateManager.OnCheckDownloadStatusCallback() {
                        @Override
                        public void onDownloadRunning(long progress) {

                        }

                        @Override
                        public void onDownloadReady() {
                            Model model = new Model(version, tip, url);
                            UpdateManager.getInstance().startDownload(context, -99L, model, null);
                        }

                        @Override
                        public void onDownloadFailed() {

                        }

                    });
        }
    }
}
