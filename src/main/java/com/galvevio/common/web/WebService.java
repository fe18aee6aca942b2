package com.galvevio.common.web;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.statistics.LogUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

/**
 * Starts the Tencent X5 web core and keeps its outcome: whether X5 views are available, and the
 * result codes of the core download and install, which pages report in their statistics.
 */
public class WebService {

    private static final String TAG = "WebService";

    private static volatile WebService instance;

    private volatile boolean viewInitFinished;
    private volatile boolean initStarted;
    private volatile int downloadResult;
    private volatile int installResult;

    public static WebService getInstance() {
        if (instance == null) {
            synchronized (WebService.class) {
                if (instance == null) {
                    instance = new WebService();
                }
            }
        }
        return instance;
    }

    private WebService() {
    }

    public void init() {
        initX5Environment();
    }

    /**
     * Starts the X5 core once; later calls do nothing.
     */
    public void initX5Environment() {
        if (initStarted) {
            return;
        }
        initStarted = true;
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int result) {
                downloadResult = result;
                LogUtil.info(TAG, "onDownloadFinish " + result);
            }

            @Override
            public void onInstallFinish(int result) {
                installResult = result;
                LogUtil.info(TAG, "onInstallFinish " + result);
            }

            @Override
            public void onDownloadProgress(int progress) {
            }
        });
        QbSdk.initX5Environment(LiveApplicationLike.application, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                viewInitFinished = isX5;
                LogUtil.info(TAG, "onViewInitFinished " + isX5);
            }
        });
    }

    /**
     * True once the X5 core is loaded for web views; false while loading or when the system
     * web view is used instead.
     */
    public boolean isViewInitFinished() {
        return viewInitFinished;
    }

    public int getDownloadResult() {
        return downloadResult;
    }

    public int getInstallResult() {
        return installResult;
    }

    public int getTbsVersion() {
        return QbSdk.getTbsVersion(LiveApplicationLike.application);
    }

    /**
     * The X5 document reader needs the loaded X5 core.
     */
    public boolean isFileReaderAvailable() {
        return viewInitFinished && QbSdk.isTbsCoreInited();
    }
}
