/*
 * Configures the X5 web view at init (JavaScript, DOM storage, database and app cache, fixed text
 * size, wide viewport). It then wires X5WebViewClient and X5WebChromeClient callbacks into the
 * mLoadListener inherited from BaseX5WebView. Pages are loaded through load, which records whether
 * history should be cleared. The chrome client's progress-complete callback then clears history
 * once that page reaches 100. File-chooser results and resets are delegated to the chrome client.
 */
package com.zy.mvvm.function.web.x5;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.zy.mvvm.function.web.base.BaseX5WebView;
import com.zy.mvvm.function.web.contract.WebViewContract;
import com.zy.mvvm.utils.ToastUtil;

import java.util.Map;

public class X5WebView extends BaseX5WebView {
    private final String TAG = X5WebView.class.getSimpleName();

    private X5WebChromeClient mWebChromeClient;
    private X5WebViewClient mWebViewClient;
    /**
     * Set by every load call and read on each progress completion; it keeps its value for later
     * pages until the next load changes it.
     */
    private boolean mNeedClearHistory;

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    @Override
    protected void init() {
        setWebContentsDebuggingEnabled(false);

        WebSettings webSettings = getSettings();
        // JS 支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setTextSize(WebSettings.TextSize.NORMAL);//正常字体
        webSettings.setDefaultFontSize(16);
        webSettings.setTextZoom(100);//不随系统大小设置改变

        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //支持LocalStorage
        webSettings.setDomStorageEnabled(true);
        //支持数据库
        webSettings.setDatabaseEnabled(true);

        // 支持缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // App cache files go into the app-private "database" directory, which getDir creates if it
        // is absent.
        webSettings.setAppCachePath(this.getContext().getDir("database", Context.MODE_PRIVATE).getPath());

        // Media autoplay without a user gesture is enabled only on API 17 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        // These steps run after the settings. initWebChromeClient must have run before
        // notifyChosenFile, resetFileChooser or resetWebView are called, because they dereference
        // mWebChromeClient.
        initUserAgent(webSettings);

        initCookieManager();

        initDownloadListener();

        initWebViewClient();

        initWebChromeClient();

    }

    @Override
    public void load(String url, Map<String, String> additionalHttpHeaders, boolean clearHistory) {
        // Stored before loading so that the progress-complete callback for this load knows whether
        // to clear history.
        mNeedClearHistory = clearHistory;

        // Null headers select the one-argument loadUrl; any non-null map, even an empty one, uses
        // the header overload.
        if (additionalHttpHeaders != null) {
            loadUrl(url, additionalHttpHeaders);
        } else {
            loadUrl(url);
        }
    }

    @Override
    public void injectJs(String javaScript, ValueCallback valueCallback) {
        try {
            // Without a callback the script is run by loading it as a URL, so it must then be a
            // "javascript:" URL. With a callback, evaluateJavascript hands the result to it.
            if (valueCallback == null) {
                loadUrl(javaScript);
            } else {
                evaluateJavascript(javaScript, valueCallback);
            }
        } catch (Throwable t) {
            SszStatisticsManager.Event().build(new Builder<EventObject.error_report.webview.error_load_url>() {
                @Override
                public EventObject.error_report.webview.error_load_url build(EventObject.error_report.webview.error_load_url errorLoadUrl) {
                    errorLoadUrl.error_message = t.getMessage();
                    return errorLoadUrl;
                }
            }).record();
            ToastUtil.showToast(LiveApplicationLike.application, "操作异常，请退出重进后再试");
        }
    }

    @Override
    public void notifyChosenFile(Uri fileUri) {
        mWebChromeClient.notifyChosenFile(fileUri);
    }

    @Override
    public void resetFileChooser() {
        mWebChromeClient.resetFileChooser();
    }

    @Override
    public void resetWebView() {
        // The listener is dropped first so the empty load below reports nothing to the previous
        // owner. clearHistory=true makes the next progress completion wipe the back stack.
        mLoadListener = null;
        load("", null, true);
        mWebChromeClient.resetFileChooser();
    }

    private void initWebViewClient() {
        // Start, finish and timeout events reach mLoadListener only while it is set; received
        // errors are not forwarded.
        mWebViewClient = new X5WebViewClient(new WebViewContract.OnClientCallback() {
            @Override
            public void onPageStart(String url) {
                if (mLoadListener != null) {
                    mLoadListener.onPageStart(url);
                }
            }

            @Override
            public void onPageFinish() {
                if (mLoadListener != null) {
                    mLoadListener.onPageFinish();
                }
            }

            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onTimeOut() {
                if (mLoadListener != null) {
                    mLoadListener.onTimeOut();
                }
            }
        });
        setWebViewClient(mWebViewClient);
    }

    private void initWebChromeClient() {
        mWebChromeClient = new X5WebChromeClient(new WebViewContract.OnChromeClientCallback() {
            @Override
            public void onProgressComplete() {
                if (mLoadListener != null) {
                    mLoadListener.onProgressComplete();
                }
                // When the last load asked for it, clearing here means back navigation can no
                // longer return to pages visited before that load.
                if (mNeedClearHistory) {
                    clearHistory();
                }
            }

            @Override
            public void onOpenFileChooser(String acceptType) {
            }

        });
    }
}
