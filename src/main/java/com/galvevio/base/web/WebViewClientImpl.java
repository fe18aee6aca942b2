/*
 * Extends the SDK's WebViewClient to report loading state, errors and a load timeout to a
 * CallbackHandler. onPageStarted marks loading, records the URL and start time, and restarts a
 * 20-second timer. onPageFinished clears loading and cancels that timer. The error callbacks
 * forward to the handler and then clear loading. If no finish arrives in time, the timer calls
 * onNavigate with the most recently started URL.
 */
package com.galvevio.base.web;

import android.graphics.Bitmap;
import android.os.Handler;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewClientImpl extends WebViewClient {

    private CallbackHandler callback;
    /**
     * new Handler() binds to the Looper of the constructing thread, so this client must be built
     * on a thread that has one, or the constructor throws.
     */
    private Handler handler;
    private Runnable timeoutTask;
    private final int timeoutSeconds = 20;
    /**
     * Wall-clock milliseconds taken at the end of the most recent onPageStarted.
     */
    private long loadStartTime;
    private String pageUrl;

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public WebViewClientImpl(CallbackHandler callback) {
        this.callback = callback;
        this.handler = new Handler();
        // Reads pageUrl when it fires, so it reports the latest started page, not the one current
        // when the timer was armed.
        this.timeoutTask = new Runnable() {
            @Override
            public void run() {
                WebViewClientImpl.this.callback.onNavigate(pageUrl);
            }
        };
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        pageUrl = url;
        if (callback != null) {
            callback.onStateChanged(true);
        }

        if (handler == null) {
            handler = new Handler();
        }

        if (handler != null && this.timeoutTask != null) {
            // Removing before posting keeps at most one timer pending. For example, two starts 5s
            // apart fire once, 20s after the second.
            handler.removeCallbacks(this.timeoutTask);
            // 20 * 1000 gives a delay of 20000 ms.
            handler.postDelayed(this.timeoutTask, timeoutSeconds * 1000);
        }

        loadStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (callback != null) {
            callback.onStateChanged(false);
        }
        if (handler != null && this.timeoutTask != null) {
            handler.removeCallbacks(this.timeoutTask);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        callback.onError(errorCode, description, failingUrl);
        if (callback != null) {
            callback.onStateChanged(false);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        callback.onHttpError(view, request, errorResponse);
        if (callback != null) {
            callback.onStateChanged(false);
        }
    }

    /**
     * 证书校验失败时取消加载
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // This handler is the SslErrorHandler parameter, which shadows the Handler field; the
        // failure is not forwarded to onError, and only the loading state is cleared.
        handler.cancel();
        if (callback != null) {
            callback.onStateChanged(false);
        }
    }
}
