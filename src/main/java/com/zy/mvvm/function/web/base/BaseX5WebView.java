/*
 * Base WebView on the X5 engine holding setup steps that subclasses pick from in init(): user
 * agent tagging, cookie acceptance and a download handler. Downloads of base64 image data URLs are
 * decoded on a pool thread and saved to the gallery. Other URLs are fetched with OkDownload into
 * external storage under a timestamped name, with toasts at start and end and a media scan on
 * success. It also binds a bridge object under the shared interface name and maps the shorter load
 * and back calls onto the IWebView contract.
 */
package com.zy.mvvm.function.web.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.galvevio.course.utils.AppUtil;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.utils.BitmapUtil;
import com.galvevio.statistics.LogUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.zy.mvvm.function.web.contract.WebViewContract;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action0;

public abstract class BaseX5WebView extends WebView implements WebViewContract.IWebView {

    /**
     * Stored for subclasses to report page start, finish, progress and timeout; null until
     * setOnLoadListener is called.
     */
    protected WebViewContract.OnLoadListener mLoadListener;

    /**
     * This constructor does not run init(), unlike the AttributeSet one below.
     */
    public BaseX5WebView(Context context) {
        super(context);
    }

    public BaseX5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // init() is abstract, so the subclass override runs here before the subclass's own field
        // initializers have executed.
        init();
    }

    protected abstract void init();

    protected void initUserAgent(WebSettings webSettings) {
        // The engine's default agent is escaped and extended by buildUserAgent. It is then
        // suffixed with " isX5/TRUE" when the X5 extension is loaded, or " isX5/FALSE" when it is
        // not.
        String userAgent = AppUtil.escapeUnicode(webSettings.getUserAgentString());
        userAgent = AppUtil.buildUserAgent(getContext(), userAgent);
        userAgent += " isX5/" + (getX5WebViewExtension() == null ? "FALSE" : "TRUE");
        // The same X5 flag is saved in app preferences, computed by a second call to
        // getX5WebViewExtension.
        StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().setX5((getX5WebViewExtension() != null));

        LogUtil.info("lyg", userAgent);
        webSettings.setUserAgentString(userAgent);
    }

    //初始化Cookie管理
    protected void initCookieManager() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Acceptance is set on the process-wide CookieManager instance, not per view.
        cookieManager.setAcceptCookie(true);
    }

    /**
     * 设置下载监听。
     */
    protected void initDownloadListener() {
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Null or empty URLs are dropped without any feedback.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // base64图片直接解码后保存到相册
                if (url.startsWith("data:image/octet-stream;base64,")) {
                    // Observable.empty completes at once on the subscribing thread, which
                    // subscribeOn makes a pool thread, so the decode and save in doOnCompleted run
                    // off the caller's thread.
                    Observable.empty()
                            .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                            .doOnCompleted(new Action0() {
                                @Override
                                public void call() {
                                    // Everything after the first comma is taken as the base64
                                    // payload.
                                    byte[] imageByte = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                                    BitmapUtil.saveToGallery(getContext(), bitmap);
                                }
                            })
                            .subscribe();
                } else {
                    // Files land in the root of external storage, not an app folder.
                    final String storePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String lastSegment = Uri.parse(url).getLastPathSegment();
                    // The name is the current millis plus the extension of the last path segment.
                    // "/files/report.tar.gz" gives "<millis>.gz", while "/download", or a URL with
                    // no path, gives just "<millis>".
                    final String fileName = System.currentTimeMillis() + (lastSegment != null && lastSegment.lastIndexOf('.') >= 0 ? lastSegment.substring(lastSegment.lastIndexOf('.')) : "");

                    // Progress callbacks are throttled to 30 ms, and a task that already completed
                    // is downloaded again rather than passed through.
                    DownloadTask task = new DownloadTask.Builder(url, storePath, fileName)
                            .setMinIntervalMillisCallbackProcess(30)
                            .setPassIfAlreadyCompleted(false)
                            .build();
                    // Only taskStart and taskEnd act; the connection, block and fetch callbacks
                    // are left empty.
                    task.enqueue(new com.liulishuo.okdownload.DownloadListener() {
                        @Override
                        public void taskStart(@NonNull DownloadTask task) {
                            ToastUtil.Temp.make(getContext(), "下载中...", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {

                        }

                        @Override
                        public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                        }

                        @Override
                        public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {

                        }

                        @Override
                        public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {

                        }

                        @Override
                        public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

                        }

                        @Override
                        public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                        }

                        @Override
                        public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {

                        }

                        @Override
                        public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {

                        }

                        @Override
                        public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {

                        }

                        @Override
                        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                            try {
                                // Any end cause other than COMPLETED, such as an error or a
                                // cancel, shows the failure toast and skips the scan.
                                if (cause != EndCause.COMPLETED) {
                                    ToastUtil.Temp.make(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                ToastUtil.Temp.make(getContext(), "下载成功", Toast.LENGTH_SHORT).show();

                                Uri localUri = Uri.fromFile(new File(storePath, fileName));
                                // The scan broadcast lets media apps index the new file. The path
                                // is rebuilt from the same storePath and fileName the task wrote
                                // to.
                                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                                getContext().sendBroadcast(localIntent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    public void setOnLoadListener(WebViewContract.OnLoadListener onLoadListener) {
        this.mLoadListener = onLoadListener;
    }

    /**
     * Registers the bridge under WebViewContract.JS_INTERFACE_NAME_SSZ, so page script reaches its
     * methods as window.ssz.
     */
    public void addJavascriptInterface(BaseJsInterface baseJsInterface) {
        addJavascriptInterface(baseJsInterface, WebViewContract.JS_INTERFACE_NAME_SSZ);
    }

    public void load(String url) {
        // Shorthand for no extra headers and isControlOverUrlLoading false.
        load(url, null, false);
    }

    public void load(String url, Map<String, String> additionalHttpHeaders) {
        load(url, additionalHttpHeaders, false);
    }

    @Override
    public boolean handleBack() {
        // Returns true only when a history step was consumed; false leaves the back press to the
        // caller.
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
