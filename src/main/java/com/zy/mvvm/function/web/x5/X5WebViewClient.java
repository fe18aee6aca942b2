/*
 * Handles navigation, request interception and load-status events for an X5 web view, and reports
 * them to a WebViewContract.OnClientCallback. Each page start posts a 20-second timeout and each
 * page finish removes it, so onTimeOut fires only if a page neither finishes nor restarts within
 * that window. Non-http URLs are handed to other apps through an ACTION_VIEW intent. HTML requests
 * to the course-site host that lack an access-token header are fetched with OkHttp carrying the
 * stored token. Network and HTTP errors are recorded through SszStatisticsManager; network, HTTP
 * and SSL errors all also signal page finish.
 */
package com.zy.mvvm.function.web.x5;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.statistics.LogUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zy.mvvm.function.web.contract.WebViewContract;
import com.zy.mvvm.utils.ToastUtil;

import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class X5WebViewClient extends WebViewClient {
    private WebViewContract.OnClientCallback mClientCallback;
    /**
     * Created without a Looper argument, so it uses the looper of the thread that constructs this
     * client, and the timeout runnable runs there.
     */
    private Handler mTimeOutHandler;
    private Runnable mTimeOutRunnable;

    public X5WebViewClient(WebViewContract.OnClientCallback callback) {
        this.mClientCallback = callback;

        mTimeOutHandler = new Handler();
        mTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                mClientCallback.onTimeOut();
            }
        };
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.info("webview", "------------- URL拦截 ------------");
        try {
            // Any URL not starting with "http" (https included), e.g. "tel:123" or "mailto:a@b",
            // is offered to other apps instead of being loaded.
            if (!url.startsWith("http")) {
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context
                    // is not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    ExceptionUtil.report(e);
                    // If no app handles the intent, startActivity throws; the user sees a toast
                    // saying the specified app is not installed. The URL is still consumed by
                    // returning true.
                    ToastUtil.showToast(view.getContext(), "未安装指定应用！");
                }

                return true;
            }
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        Map<String, String> headers = webResourceRequest.getRequestHeaders();
        String url = webResourceRequest.getUrl().toString();

        // HTML page requests to our own host are reloaded with the user's access token attached
        if (headers.containsKey("Accept") && headers.get("Accept").contains("text/html") && !headers.containsKey("access-token")) {
            // Qualifying HTML requests to any other host take the default path. Requests whose
            // Accept header lacks text/html, e.g. a stylesheet with "text/css", never reach this
            // check.
            if (!isCourseSiteHost(webResourceRequest.getUrl())) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            try {
                OkHttpClient httpClient = new OkHttpClient();
                Request.Builder requestBuilder = new Request.Builder().url(url.trim());
                // The token header is added first, then every original header is copied over,
                // including Accept.
                requestBuilder.addHeader("access-token", PersonManager.getInstance().getAccessToken());

                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }

                Call call = httpClient.newCall(requestBuilder.build());
                // execute runs synchronously, so this callback waits until the response headers
                // arrive.
                Response response = call.execute();

                // Content-Type falls back to the body's primary type. For example, "text/html;
                // charset=UTF-8" becomes "text/html; " after the case-insensitive charset removal.
                // It then becomes "text/html" once the semicolon is dropped and the result
                // trimmed.
                String mimeType = response.header("Content-Type", response.body().contentType().type());
                if (mimeType.toLowerCase().contains("charset=utf-8")) {
                    mimeType = mimeType.replaceAll("(?i)charset=utf-8", "");
                }
                if (mimeType.contains(";")) {
                    mimeType = mimeType.replaceAll(";", "").trim();
                }

                // The Content-Encoding header value, or "utf-8" if absent, is passed as the
                // response's encoding argument.
                String encoding = response.header("Content-Encoding", "utf-8");
                InputStream inputStream = response.body().byteStream();
                // The body stream is handed over unread; the web view reads the page content from
                // it.
                return new WebResourceResponse(mimeType, encoding, inputStream);
            } catch (Exception e) {
                // Any failure, such as a network error or a missing body, is reported and the
                // request falls back to default loading.
                ExceptionUtil.report(e);
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
        } else {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }
    }

    private static boolean isCourseSiteHost(Uri uri) {
        String host = uri == null ? null : uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("course-site.example") || host.endsWith(".course-site.example");
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        if (mClientCallback != null) {
            mClientCallback.onPageStart(url);
        }

        if (mTimeOutHandler == null) {
            mTimeOutHandler = new Handler();
        }
        if (mTimeOutHandler != null && mTimeOutRunnable != null) {
            // Removing before posting restarts the 20,000 ms window, so a chain of page starts
            // such as redirects leaves only one pending timeout.
            mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
            mTimeOutHandler.postDelayed(mTimeOutRunnable, 20000L);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (mClientCallback != null) {
            mClientCallback.onPageFinish();
        }

        if (mTimeOutHandler != null && mTimeOutRunnable != null) {
            // A finished page cancels the pending timeout, so onTimeOut is not delivered for it.
            mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
        }
    }

    @Override
    public void onReceivedError(WebView webView, final int errorCode, final String description, final String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);

        // The error code, failing URL and description are recorded as an error_received event
        // before the callback is told.
        SszStatisticsManager.Event().build(new Builder<EventObject.error_report.webview.error_received>() {
            @Override
            public EventObject.error_report.webview.error_received build(EventObject.error_report.webview.error_received errorReceived) {
                errorReceived.code = String.valueOf(errorCode);
                errorReceived.url = failingUrl;
                errorReceived.error_message = description;
                return errorReceived;
            }
        }).record();

        if (mClientCallback != null) {
            // onPageFinish comes first so listeners end their loading state; X5WebView's callback
            // leaves onReceivedError empty.
            mClientCallback.onPageFinish();
            mClientCallback.onReceivedError(errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpError(final WebView webView, final WebResourceRequest webResourceRequest, final WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);

        SszStatisticsManager.Event().build(new Builder<EventObject.error_report.webview.error_received_http>() {
            @Override
            public EventObject.error_report.webview.error_received_http build(EventObject.error_report.webview.error_received_http errorReceivedHttp) {
                // The status code, request URL and reason phrase of the failed response are
                // recorded as an error_received_http event.
                errorReceivedHttp.code = String.valueOf(webResourceResponse.getStatusCode());
                errorReceivedHttp.url = webResourceRequest.getUrl().toString();
                errorReceivedHttp.error_message = webResourceResponse.getReasonPhrase();
                return errorReceivedHttp;
            }
        }).record();

        if (mClientCallback != null) {
            mClientCallback.onPageFinish();
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // cancel() stops the load instead of proceeding past the certificate error, and the
        // listener is then told the page finished.
        sslErrorHandler.cancel();
        if (mClientCallback != null) {
            mClientCallback.onPageFinish();
        }
    }
}
