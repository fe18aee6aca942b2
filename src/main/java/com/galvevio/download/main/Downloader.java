/*
 * Extends BaseDownloader with a stored ConnectivityManager and the network-change callbacks, all
 * three of which are empty, so connectivity changes do not affect downloads here. Both enqueue
 * methods pass the task straight to BaseDownloader.enqueueTask.
 */
package com.galvevio.download.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.download.main.listener.NetworkChangeListener;
import com.galvevio.download.main.tasks.BaseTask;
import com.galvevio.download.util.DownloadConfig;
import com.galvevio.download.util.NetworkUtil;

import okhttp3.OkHttpClient;

public class Downloader extends BaseDownloader implements NetworkChangeListener {

    protected ConnectivityManager connectivityManager;

    @Override
    public void initWithClient(@NonNull Context context, int maxTasks, @NonNull OkHttpClient client) {
        super.initWithClient(context, maxTasks, client);
        // Set after the base setup, so the database, config and pool already exist by then.
        connectivityManager = NetworkUtil.getConnectivityManager(context);
    }

    @Override
    public void enqueueTask(@NonNull BaseTask task) {
        super.enqueueTask(task);
    }

    protected void enqueueTaskInternal(@NonNull BaseTask task) {
        super.enqueueTask(task);
    }

    /**
     * True only when DownloadConfig holds a non-empty download directory.
     */
    public boolean isDownloadDirSet() {
        return !TextUtils.isEmpty(DownloadConfig.getInstance().getDownloadDir());
    }

    @Override
    public void onWifiConnected() {
    }

    @Override
    public void onMobileConnected() {
    }

    @Override
    public void onNetworkDisconnected() {
    }
}
