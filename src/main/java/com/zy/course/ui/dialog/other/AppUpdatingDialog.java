/*
 * Shows full-screen download progress for an app update and closes itself when progress reaches
 * 100. Given a model, it shows that model's version and tip and asks UpdateManager to start or
 * follow the download for the given id, receiving progress on the main looper. Given a null model,
 * it first fetches the latest version from the network, then binds, installs or rebinds depending
 * on the download status. The browser button opens the download URL in an external app, fetching
 * it first when there is no model. Every dismiss releases UpdateManager and, while progress is
 * below 100, shows a background-download toast.
 */
package com.zy.course.ui.dialog.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.APPVersionResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.utils.AppUpdateUtil;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.manager.UpdateManager;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.widget.common.CommonForegroundImageView;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;

public class AppUpdatingDialog extends BaseDialog {

    private CommonForegroundImageView closeButton;
    private TextView versionView;
    private TextView contentView;
    private NumberProgressBar progressBar;
    private TextView tipsView;
    private TextView browserView;

    private AppUpdateUtil.Model model;
    /**
     * Last progress value accepted from the handler; dismiss reads it to decide on the toast, and
     * only the handler and onDownloadReady change it.
     */
    private int progress = 0;

    /**
     * model may be null, in which case downloadId is ignored and the latest version is fetched
     * instead.
     */
    public AppUpdatingDialog(@NonNull Context context, AppUpdateUtil.Model model, long downloadId, boolean cancelable) {
        super(context);
        this.model = model;
        getWindow().setDimAmount(0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_app_updating);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        versionView = findViewById(R.id.tv_version);
        progressBar = findViewById(R.id.bar_progress);
        tipsView = findViewById(R.id.tv_tips);
        contentView = findViewById(R.id.tv_content);
        browserView = findViewById(R.id.btn_browser);
        closeButton = findViewById(R.id.btn_close);

        browserView.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // Only the constructor assigns this field, so a dialog built without a model
                // fetches the version again on every click, with autoInstall false, which ends in
                // opening the download page.
                if (AppUpdatingDialog.this.model == null) {
                    fetchLatestVersion(false);
                } else {
                    openDownloadPage(AppUpdatingDialog.this.model.getUrl());
                }
            }
        });

        setCancelable(cancelable);
        closeButton.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                dismiss();
            }
        });

        // Runs after the views and listeners are set up, because bindDownloadProgress writes into
        // contentView and versionView.
        if (model == null) {
            fetchLatestVersion(true);
        } else {
            bindDownloadProgress(model, downloadId);
        }
    }

    /**
     * Every closing path ends here: the close button, the handler at 100, onDownloadReady, and
     * back-key cancel, since Dialog.cancel calls dismiss. Closing at progress 40 shows the toast,
     * while the handler's own dismiss at 100 does not; UpdateManager is released in both cases.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (progress < 100) {
            ToastUtil.showToast(LiveApplicationLike.application, "后台持续下载中，下载完成将自动打开安装页面");
        }
        UpdateManager.getInstance().release();
    }

    /**
     * Requests the latest version on a pool thread and handles the reply on the main thread so
     * views can be touched. autoInstall true (the constructor path) checks the download status;
     * false (the browser path) only opens the returned URL.
     */
    private void fetchLatestVersion(boolean autoInstall) {
        NetService.getInstance()
                .getBusinessService()
                .getAPPLatestVersion()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The reply is cast to APPVersionResultBean, and only its Android entry is
                        // used.
                        APPVersionResultBean bean = (APPVersionResultBean) resultBean;
                        onVersionLoaded(bean);
                    }

                    protected void onVersionLoaded(@NonNull APPVersionResultBean bean) {
                        APPVersionResultBean.Bean androidBean = bean.getData().getAndroid();
                        if (autoInstall) {
                            UpdateManager.getInstance()
                                    .checkDownloadStatus(AppUpdatingDialog.this.context, androidBean.getDownloadUrl(), new UpdateManager.OnCheckDownloadStatusCallback() {
                                        @Override
                                        public void onDownloadRunning(long downloadId) {
                                            // The network fields are wrapped in a new Model for
                                            // binding, but the model field stays null.
                                            bindDownloadProgress(new AppUpdateUtil.Model(
                                                    androidBean.getLastestVersion(),
                                                    androidBean.getTipContent(),
                                                    androidBean.getDownloadUrl()
                                            ), downloadId);
                                        }

                                        @Override
                                        public void onDownloadReady() {
                                            // Progress is set to 100 before installing so the
                                            // dismiss below skips the background-download toast.
                                            progress = 100;
                                            progressBar.setProgress(progress);
                                            UpdateManager.getInstance()
                                                    .installApk(AppUpdatingDialog.this.context, androidBean.getDownloadUrl());
                                            dismiss();
                                        }

                                        @Override
                                        public void onDownloadFailed() {
                                            // -99L is passed in place of a download id, as in
                                            // AppUpdateTipsDialog's ready branch.
                                            bindDownloadProgress(new AppUpdateUtil.Model(
                                                    androidBean.getLastestVersion(),
                                                    androidBean.getTipContent(),
                                                    androidBean.getDownloadUrl()
                                            ), -99L);
                                        }
                                    });
                        } else {
                            openDownloadPage(androidBean.getDownloadUrl());
                        }
                    }

                    @Override
                    public void onFail(int code, String error) {
                        // onFail reports a server-side configuration problem, while onError, after
                        // the base handling, reports that fetching failed; neither closes the
                        // dialog.
                        ToastUtil.Temp.make(AppUpdatingDialog.this.context, "服务器版本信息配置错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.Temp.make(AppUpdatingDialog.this.context, "获取版本信息失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void openDownloadPage(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    /**
     * Fills the text views from the given model, then hands the id, the model and a main-looper
     * Handler to UpdateManager.startDownload. That handler is where progress arrives, so it runs
     * on the main thread and can touch the bar.
     */
    private void bindDownloadProgress(AppUpdateUtil.Model model, long downloadId) {
        contentView.setText(model.getTip());
        versionView.setText("正在更新到新版本" + "v" + model.getVersion());

        UpdateManager.getInstance()
                .startDownload(context, downloadId, model, new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Only messages with what == 1 are read, and the payload must be a
                        // positive Integer, so 0, negatives and other objects are ignored. For
                        // example, 57 only moves the bar, while exactly 100 moves it and dismisses
                        // without the toast.
                        if (msg.what == 1) {
                            LogUtil.info("dev_log", "dialog progress: " + msg.obj);
                            if (msg.obj instanceof Integer && (Integer) msg.obj > 0) {
                                progress = (Integer) msg.obj;
                                progressBar.setProgress(progress);
                                if (progress == 100) {
                                    dismiss();
                                }
                            }
                        }
                    }
                });
    }
}
