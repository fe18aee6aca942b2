/*
 * A Tencent X5 WebView set up fully in its constructor: settings, user agent, clients and a
 * download handler. It implements CallbackHandler so its own view and chrome clients report page
 * loads, errors, file chooser requests and state changes back to it. It then forwards these to a
 * one-shot LoadListener, an SszWebListener and a NetErrorUpload, and records errors in statistics.
 * Downloads either save a Base64 data-URL image to the gallery on a background scheduler, or fetch
 * the file with OkDownload into the external storage root and have the media scanner index it.
 */
package com.galvevio.base.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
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
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.BitmapUtil;
import com.galvevio.statistics.LogUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action0;

public class SszWebView extends WebView implements CallbackHandler {
    private static final String TAG = "SszWebView";
    /**
     * Public, and also set through setNetErrorUpload; it receives each error with the load start
     * time.
     */
    public NetErrorUpload netErrorUpload;
    /**
     * Cleared after its first onPageLoaded or onError call, so later loads need a fresh listener.
     */
    private LoadListener loadListener;
    /**
     * Receives file chooser accept types and state changes.
     */
    private SszWebListener webListener;
    /**
     * Both clients are created in initSettings during construction, so notifyFileChooser and the
     * error paths find them non-null.
     */
    private WebViewClientImpl viewClient;
    private WebChromeClientImpl chromeClient;

    public SszWebView(Context context) {
        super(context);
        initSettings();
    }

    public void setSszWebListener(SszWebListener webListener) {
        this.webListener = webListener;
    }

    /**
     * Told once about the next page load's end (loaded or failed), then dropped.
     */
    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }


    private void initSettings() {
        // Remote debugging of web contents is turned off.
        setWebContentsDebuggingEnabled(false);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        // File URLs load, but with file-URL and universal access off, a page from a file cannot
        // read other files or other origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setDefaultFontSize(16);
        // Fixed at 100% so page text is not scaled.
        webSettings.setTextZoom(100);

        webSettings.setUseWideViewPort(true);
        // Honours the page's viewport width and zooms out until the content fits the screen.
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Media may start playing without a user gesture; the setting exists only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存

        //其他细节操作
        String dir = getContext().getDir("database", Context.MODE_PRIVATE)
                .getPath();
        Log.d(TAG, "path: " + dir);
        // Below API 19 only: an 8 MB app cache (1024*1024*8 = 8,388,608 bytes) and a database path
        // inside the app's data folder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "allow file access: : " + webSettings.getAllowFileAccess());
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
            webSettings.setDatabasePath("/data/data/" + getContext().getPackageName() + "/databases/");
        }
        // getDir creates the private "database" folder if it is missing, and this path is then
        // used for the app cache.
        webSettings.setAppCachePath(dir);
        // Both clients get this view as their CallbackHandler, which routes their events to the
        // methods below.
        viewClient = new WebViewClientImpl(this);
        chromeClient = new WebChromeClientImpl(this);
        this.setWebViewClient(viewClient);
        this.setWebChromeClient(chromeClient);
        CookieManager.getInstance().setAcceptCookie(true);
        setCustomUA(webSettings);
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download with no URL is ignored.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Base64 image data URLs are saved locally and never go through the downloader.
                if (url.startsWith("data:image/octet-stream;base64,")) {
                    // Observable.empty completes at once, so doOnCompleted runs the
                    // decode-and-save action a single time on the thread-pool scheduler, off the
                    // UI thread.
                    Observable.empty().subscribeOn(SchedulersUtil.getThreadPoolScheduler()).doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            // only the part after the data URL header is Base64
                            byte[] imageByte = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
                            // BitmapFactory returns null when the bytes are not a decodable image.
                            Bitmap img = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                            BitmapUtil.saveToGallery(getContext(), img);
                        }
                    }).subscribe();
                    return;
                }
                // Files land directly in the external storage root.
                final String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                String lastSegment = Uri.parse(url).getLastPathSegment();
                // The name is the current time in milliseconds plus the last segment's extension
                // from its final dot, so report.tar.gz gives ".gz"; with no dot or no segment, the
                // name is the digits alone.
                String fileName = System.currentTimeMillis() + (lastSegment != null && lastSegment.lastIndexOf('.') >= 0 ? lastSegment.substring(lastSegment.lastIndexOf('.')) : "");
                // Progress callbacks are throttled to 30 ms, and an earlier completed download of
                // the same task is fetched again instead of being passed.
                DownloadTask task = new DownloadTask.Builder(url, fileDir, fileName).setMinIntervalMillisCallbackProcess(30).setPassIfAlreadyCompleted(false).build();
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
                            // Any end other than COMPLETED, such as an error or cancel, only shows
                            // the failure toast.
                            if (cause != EndCause.COMPLETED) {
                                ToastUtil.Temp.make(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            ToastUtil.Temp.make(getContext(), "下载成功", Toast.LENGTH_SHORT).show();
                            // Rebuilds the same path that was given to the task, so the media
                            // scanner indexes the new file and it shows up in media apps.
                            Uri uri = Uri.fromFile(new File(fileDir, fileName));
                            getContext().sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * The user agent is the default string with Unicode escaped, extended by AppUtil, then
     * suffixed " isX5/TRUE" or " isX5/FALSE" depending on whether the X5 extension is loaded. The
     * same flag is stored in app preferences.
     */
    private void setCustomUA(WebSettings webSettings) {
        String userAgentString = AppUtil.escapeUnicode(webSettings.getUserAgentString());
        userAgentString = AppUtil.buildUserAgent(getContext(), userAgentString);
        userAgentString = userAgentString + " isX5/" + (getX5WebViewExtension() == null ? "FALSE" : "TRUE");
        StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().setX5(getX5WebViewExtension() != null);
        LogUtil.info("lyg", userAgentString);
        webSettings.setUserAgentString(userAgentString);
    }

    /**
     * The chrome client calls this each time progress reaches 100, which can happen more than once
     * per load; only the first call reaches the load listener.
     */
    @Override
    public void onPageLoaded(String url) {
        if (loadListener != null) {
            loadListener.onPageLoaded(url);
            loadListener = null;
        }
    }

    /**
     * Navigation events are accepted and ignored.
     */
    @Override
    public void onNavigate(String url) {
    }

    /**
     * The file picked for the page's file input; null cancels the pick.
     */
    public void notifyFileChooser(Uri uri) {
        chromeClient.notifyFileChooser(uri);
    }

    public void setNetErrorUpload(NetErrorUpload upload){
        this.netErrorUpload = upload;
    }

    /**
     * Records the error statistic, ends the one-shot listener with this error, and passes the
     * error with the load start time to netErrorUpload if one is set.
     */
    @Override
    public void onError(int code, String description, String failingUrl) {
        SszStatisticsManager.ErrorReport().WebView()
            .setEventName("error_received")
            .setCode(code)
            .setErrorMessage(description)
            .setUrl(failingUrl)
            .record();
        if (loadListener != null) {
            loadListener.onError(code, description, failingUrl);
            loadListener = null;
        }

        if (netErrorUpload != null){
            netErrorUpload.onError(code,description,failingUrl,viewClient.getLoadStartTime());
        }
    }

    /**
     * The HTTP status code and reason phrase go to statistics first.
     */
    @Override
    public void onHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        SszStatisticsManager.ErrorReport().WebView()
            .setEventName("error_received_http")
            .setCode(webResourceResponse.getStatusCode())
            .setErrorMessage(webResourceResponse.getReasonPhrase())
            .setUrl(webResourceRequest.getUrl().toString())
            .record();
        if (loadListener != null) {
            // The listener hears the error only on API 21 and up, but it is cleared on every
            // level, so on older devices it is dropped without any call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                loadListener.onError(webResourceResponse.getStatusCode(), webResourceResponse.getReasonPhrase(), webResourceRequest.getUrl().toString());
            }
            loadListener = null;
        }
        if (netErrorUpload != null){
            netErrorUpload.onHttpError(webView,webResourceRequest,webResourceResponse,viewClient.getLoadStartTime());
        }
    }

    @Override
    public void onAcceptTypes(String accept) {
        if (webListener != null) {
            webListener.onPageLoaded(accept);
        }
    }

    @Override
    public void onStateChanged(boolean enable) {
        if (webListener != null) {
            webListener.onStateChanged(enable);
        }
    }

    /**
     * One-shot end-of-load callback; see setLoadListener.
     */
    public interface LoadListener {
        void onPageLoaded(String url);

        void onError(int code, String description, String failingUrl);
    }

    /**
     * Receives file chooser accept types through onPageLoaded, and enable-state changes.
     */
    public interface SszWebListener {
        void onPageLoaded(String accept);

        void onStateChanged(boolean enable);
    }
}
