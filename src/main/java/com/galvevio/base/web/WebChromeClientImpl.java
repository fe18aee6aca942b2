/*
 * A chrome client that reports full load progress and file chooser requests to its
 * CallbackHandler. It holds at most one pending single-Uri callback from the openFileChooser
 * overloads and one pending Uri-array callback from onShowFileChooser. Before a new request
 * replaces a pending callback, the old one receives null so its page stops waiting.
 * notifyFileChooser delivers a picked Uri, and reset cancels whatever is pending; both then clear
 * the callbacks.
 */
package com.galvevio.base.web;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

public class WebChromeClientImpl extends WebChromeClient {
    private CallbackHandler mHandler;
    private ValueCallback<Uri> mUploadMessage;// used by openFileChooser
    private ValueCallback<Uri[]> mFilePathCallback;// used by onShowFileChooser

    WebChromeClientImpl(CallbackHandler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // Progress can report 100 more than once per load, so the handler may get several calls.
        if (newProgress >= 100) {
            mHandler.onPageLoaded(webView.getUrl());

        }

    }


    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        Log.e("SszWebView", "onExceededDatabaseQuota");
        // Sets the quota to 5 MB (5,242,880 bytes) whatever size was estimated.
        quotaUpdater.updateQuota(5 * 1024 * 1024);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = uploadMsg;
        // This overload has no accept type, so everything is allowed.
        mHandler.onAcceptTypes("*/*");
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = uploadMsg;
        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "*/*";
        }
        mHandler.onAcceptTypes(acceptType);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = uploadMsg;
        // The capture hint is ignored; only the accept type is forwarded.
        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "*/*";
        }
        mHandler.onAcceptTypes(acceptType);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = uploadMsg;
        String acceptType = "*/*";
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null &&
                fileChooserParams.getAcceptTypes().length > 0 ) {
            acceptType = fileChooserParams.getAcceptTypes()[0];
        }
        mHandler.onAcceptTypes(acceptType);
        // Returning true claims the request, so the WebView waits for mFilePathCallback to be
        // answered.
        return true;
    }

    public void notifyFileChooser(Uri uri) {
        // Each pending callback is answered at most once and then dropped.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }

        if (mFilePathCallback != null) {
            // Null tells the page the pick was cancelled, and a Uri is wrapped in a one-element
            // array.
            if (uri == null) {
                mFilePathCallback.onReceiveValue(null);
            } else {
                Uri[] results = new Uri[]{uri};
                mFilePathCallback.onReceiveValue(results);
            }
            mFilePathCallback = null;
        }
    }


    /**
     * Cancels both kinds of pending request with null, so neither page keeps waiting.
     */
    public void reset() {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

}
