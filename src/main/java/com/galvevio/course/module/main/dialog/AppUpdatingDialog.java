/*
 * Shows a full-screen dialog that cannot be cancelled, downloads an app update package and hands
 * the file to the installer. Update info comes from the AppUpdateUtil.Model given to the
 * constructor, or else from the getAPPLatestVersion network call. loadUpdateInfo(true) shows that
 * info and starts the download, while loadUpdateInfo(false) opens the download URL in a browser.
 * startDownload enqueues an okdownload task whose listener drives the progress bar, retries after
 * errors and installs the file on completion. If completion is not reported after 100%, a fallback
 * posted on mainHandler installs the file, and installApk then shows a tips dialog offering
 * another install attempt or a browser download.
 */
package com.galvevio.course.module.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.APPVersionResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.AppUpdateUtil;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.statistics.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.ui.dialog.BaseSingleButtonDialog;
import com.zy.course.ui.dialog.other.AppInstallTipsDialog;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.permission.PermissionManager;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;

public class AppUpdatingDialog extends SafeShowDialog{

    /**
     * Non-null while a retry is pending; error() schedules a retry only when this is null, so
     * error callbacks that overlap produce a single pending retry. The runnable resets it only
     * when it enqueues again, so once the limit is reached later errors schedule nothing.
     */
    private Handler retryHandler;
    /**
     * Used only as the tag key for storing the retry count on the task; this class never changes
     * it from -1.
     */
    private int downloadId = -1;
    private DownloadListener3 downloadListener;
    private String version;
    private String tipContent;
    private String downloadUrl;
    private String downloadDir;
    private String fileName;
    /**
     * Counts retry runs and is reset by completed and canceled. With maxRetryCount 18 and a 5
     * second delay, 17 runs enqueue the task again and the 18th shows failedText instead.
     */
    private int retryCount = 0;
    private final int maxRetryCount = 18;

    TextView versionText;
    TextView contentText;
    NumberProgressBar progressBar;
    RelativeLayout channelLayout;
    private LinearLayout progressLayout;
    private TextView tipsText;

    /**
     * progress() compares tipsText with failedText to decide whether to restore updatingText, so
     * these two strings also act as markers of the current state.
     */
    private final String updatingText = "新版本正在努力更新中，请稍等...";
    private final String failedText = "sorry~ 当前任务可能由于网络异常等原因导致下载失败了！您可以尝试点击下方的按钮使用浏览器下载，或者重启应用后再试~";

    /**
     * Runs on the main looper of the context and holds the 3 second install fallback runnables,
     * which completed, error and installApk all clear.
     */
    private final Handler mainHandler;
    /**
     * Once set, the delayed check in installApk does nothing, so repeated installApk calls show at
     * most one tips dialog.
     */
    private AppInstallTipsDialog installTipsDialog;
    private Context context;
    private AppUpdateUtil.Model updateModel;

    /**
     * With a null model, loadUpdateInfo fetches the version info from the network.
     */
    public AppUpdatingDialog(@NonNull Context context) {
        this(context,null);
    }

    public AppUpdatingDialog(@NonNull Context context, AppUpdateUtil.Model model) {
        super(context, R.style.dialog_custom);
        this.context = context;
        mainHandler = new Handler(context.getMainLooper());
        updateModel = model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_updating_dialog);

        // The context must be an Activity for this cast to succeed; the dialog window is then
        // sized to the whole default display.
        Display d = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p =getWindow().getAttributes();
        p.width = d.getWidth() ;
        p.height = d.getHeight() ;
        getWindow().setAttributes(p);
        // Back presses cannot dismiss the dialog while the download runs.
        setCancelable(false);

        versionText = findViewById(R.id.tvVersion);
        contentText = findViewById(R.id.tvContent);
        progressBar = findViewById(R.id.number_progress_bar);
        channelLayout = findViewById(R.id.channel);
        progressLayout = findViewById(R.id.layout_progress);
        tipsText = findViewById(R.id.tv_tips);
        // Both browser buttons use loadUpdateInfo(false), which only opens the download URL; the
        // aPPChannel button restarts the in-app download instead.
        findViewById(R.id.browser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUpdateInfo(false);
            }
        });
        findViewById(R.id.browserChannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUpdateInfo(false);
            }
        });
        findViewById(R.id.aPPChannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUpdateInfo(true);
            }
        });
        loadUpdateInfo(true);
    }

    /**
     * Exceptions such as a null URL are reported through ExceptionUtil rather than thrown, so a
     * bad model leaves the dialog open without progress.
     */
    private void loadUpdateInfo(boolean isInit) {
        if(updateModel != null){
            try{
                if(isInit){
                    showUpdateInfo(updateModel.getVersion(),updateModel.getTip(),updateModel.getUrl());
                }else{
                    openBrowser(updateModel.getUrl());
                }
            }catch (Exception e){
                ExceptionUtil.report(e);
            }
        }else{
            // The request runs on the thread pool and its result is delivered on the main thread,
            // so the view updates in showUpdateInfo run there.
            NetService.getInstance().getBusinessService().getAPPLatestVersion().subscribeOn(SchedulersUtil.getThreadPoolScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkSubscriber<APPVersionResultBean>() {
                @Override
                protected void onSuccess(@NonNull APPVersionResultBean appVersionResultBean) {
                    handleVersionResult(appVersionResultBean);
                }

                protected void handleVersionResult(@NonNull APPVersionResultBean appVersionResultBean) {
                    try{
                        // A missing data or android section throws a NullPointerException here,
                        // which the catch below reports.
                        APPVersionResultBean.Bean Android = appVersionResultBean.getData().getAndroid();
                        if(isInit){
                            showUpdateInfo(Android.getLastestVersion(),Android.getTipContent(),Android.getDownloadUrl());
                        }else{
                            openBrowser(Android.getDownloadUrl());
                        }
                    }catch (Exception e){
                        ExceptionUtil.report(e);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    // onFail covers responses the server rejected, and onError covers failed
                    // requests, so the user gets a different toast for each.
                    ToastUtil.Temp.make(context, "服务器版本信息配置错误", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    ToastUtil.Temp.make(context, "获取版本信息失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * If no activity can handle ACTION_VIEW for the URL, startActivity throws; the try blocks in
     * loadUpdateInfo catch and report that.
     */
    private void openBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    private void showUpdateInfo(String version,String tipContent,String downloadUrl) {
        this.version = version;
        this.tipContent = tipContent;
        this.downloadUrl = downloadUrl;
        // Hides the channel choice, so only the version, tip text and progress remain visible
        // during the download.
        channelLayout.setVisibility(View.GONE);
        contentText.setText(this.tipContent);
        versionText.setText("正在更新到新版本V"+this.version);
        startDownload();
    }

    private void startDownload() {
        // getExternalFilesDir returns null when external storage is unavailable, in which case the
        // internal files directory is used.
        File appDir = context.getExternalFilesDir(null);
        downloadDir = (appDir != null ? appDir : context.getFilesDir()).getAbsolutePath();
        // The file name is the text after the last slash, so a URL ending in /files/app.apk gives
        // app.apk. A URL with no slash gives the whole string, because lastIndexOf returns -1 and
        // -1 + 1 is 0.
        fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/')+1);
        // Progress is reported at most every 30 ms. setPassIfAlreadyCompleted(false) makes the
        // task download again even if a completed file already exists.
        DownloadTask task = new DownloadTask.Builder(downloadUrl, downloadDir, fileName)
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .build();
        downloadListener = new DownloadListener3() {

            @Override
            protected void started(@NonNull DownloadTask task) {

            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // After a retry succeeds, the first progress callback replaces the failure tip
                // with the normal tip and colour.
                if(tipsText.getText().equals(failedText)){
                    tipsText.setText(updatingText);
                    tipsText.setTextColor(context.getResources().getColor(R.color._999999));
                }
                updateProgress(currentOffset,totalLength);
            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                updateProgress(currentOffset,totalLength);
            }

            @Override
            protected void completed(@NonNull DownloadTask task) {
                // The pending 100% fallback is cleared before installing, so the install is
                // started once from this path.
                retryCount = 0;
                if(mainHandler != null)
                    mainHandler.removeCallbacksAndMessages(null);
                installApk(new File(downloadDir,fileName));
            }

            @Override
            protected void canceled(@NonNull DownloadTask task) {
                retryCount = 0;
            }

            @Override
            protected void warn(@NonNull DownloadTask task) {

            }

            @Override
            protected void error(@NonNull DownloadTask task, @NonNull Exception realCause) {
                // A pending fallback is cleared here, so a file that failed after reaching 100% is
                // not installed by the delayed runnable.
                if(mainHandler != null)
                    mainHandler.removeCallbacksAndMessages(null);
                if(realCause != null){
                    CrashReport.postCatchedException(realCause);
                }
                // retry after 5 seconds until the retry limit is reached, then show the failure tip
                if(retryHandler == null){
                    retryHandler = new Handler();
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(downloadListener != null){
                                retryCount ++ ;
                                if(retryCount >= maxRetryCount){
                                    tipsText.setText(failedText);
                                    tipsText.setTextColor(context.getResources().getColor(R.color._FFAE2F));
                                }else{
                                    // The same task and listener are enqueued again, with the
                                    // current retry count stored as a tag under downloadId.
                                    task.addTag(downloadId, retryCount);
                                    task.enqueue(downloadListener);
                                    retryHandler = null;
                                }
                            }
                        }
                    },5000);
                }
            }
        };
        task.enqueue(downloadListener);
    }

    private void updateProgress(long progress,long max) {
        // An unknown length of 0 or less skips the update. Otherwise the percentage is computed in
        // long arithmetic, so 512 of 2048 bytes gives 51200 / 2048 = 25.
        if(max > 0){
            long percent = (progress * 100 / max);
            LogUtil.info("dev", "progress: " + progress + "/" + max + "=" + percent);
            // Each callback at 100% or more posts another fallback runnable; completed, error and
            // installApk remove them all at once.
            if(percent>=100){
                // install anyway if completion is not reported within 3 seconds
                if(mainHandler != null)
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CrashReport.postCatchedException(new RuntimeException("apk下载100%后3秒没有回调completed"));
                            installApk(new File(downloadDir,fileName));
                        }
                    },3000);
            }
            progressBar.setProgress((int) percent);
        }
    }

    /**
     * Starts the installer at once, then after 1.5 seconds shows a dialog. If the app is in the
     * foreground and the file exists, the dialog retries the install; otherwise the browser tips
     * are shown.
     */
    private void installApk(File file){
        if(mainHandler != null)
            mainHandler.removeCallbacksAndMessages(null);
        PermissionManager.installApk(context,file);
        // new Handler() binds to the looper of the calling thread, which is the thread that
        // delivered completed or the fallback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(installTipsDialog == null){
                    if(!FragmentContainerActivity.isInBackground && file.exists()){
                        installTipsDialog = new AppInstallTipsDialog(context,
                                "已成功下载，请点击安装。", "马上安装");
                        installTipsDialog.setOnButtonClickListener(new BaseSingleButtonDialog.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(Dialog baseSingleButtonDialog) {
                                try{
                                    PermissionManager.installApk(context,file);
                                }catch (Exception e){
                                    // If the retry from the button throws, an error event with the
                                    // exception message is recorded and the dialog is replaced by
                                    // the browser tips.
                                    SszStatisticsManager.Event().build(new Builder<EventObject.error_report.system.error_jump_install>(){

                                        @Override
                                        public EventObject.error_report.system.error_jump_install build(EventObject.error_report.system.error_jump_install errorJumpInstall) {
                                            errorJumpInstall.message = e.getMessage();
                                            return errorJumpInstall;
                                        }
                                    }).record();
                                    installTipsDialog.dismiss();
                                    installTipsDialog = null;
                                    showBrowserInstallTips();
                                }
                            }
                        });
                        installTipsDialog.show();
                    }else{
                        showBrowserInstallTips();
                    }
                }
            }
        },1500);
    }

    /**
     * Replaces installTipsDialog, so the check in installApk treats the tips as already shown. Its
     * button opens the browser through loadUpdateInfo(false), which uses the model or fetches the
     * URL again.
     */
    private void showBrowserInstallTips(){
        installTipsDialog = new AppInstallTipsDialog(context,
                "安装不成功，请使用浏览器下载安装", "打开浏览器下载更新");
        installTipsDialog.setOnButtonClickListener(new BaseSingleButtonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(Dialog baseSingleButtonDialog) {
                loadUpdateInfo(false);
            }
        });
        installTipsDialog.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }
}
