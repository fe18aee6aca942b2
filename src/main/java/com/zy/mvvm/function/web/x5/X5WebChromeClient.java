/*
 * Bridges X5 page events to a WebViewContract.OnChromeClientCallback. Progress reaching 100
 * triggers onProgressComplete. Every file-chooser entry point stores the page's pending callback
 * and asks the host to open a chooser for one MIME type. The host later answers through
 * notifyChosenFile or cancels through resetFileChooser; both deliver a value and clear the stored
 * callbacks. Single-Uri callbacks from the openFileChooser variants and Uri-array callbacks from
 * onShowFileChooser are held in separate fields.
 */
package com.zy.mvvm.function.web.x5;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.galvevio.statistics.LogUtil;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.zy.mvvm.function.web.contract.WebViewContract;

public class X5WebChromeClient extends WebChromeClient {
    /**
     * Target of every forwarded progress and chooser event; it is set once in the constructor.
     */
    private WebViewContract.OnChromeClientCallback mChromeClientCallback;

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;

    public X5WebChromeClient(WebViewContract.OnChromeClientCallback callback) {
        this.mChromeClientCallback = callback;
    }


    @Override
    public void onProgressChanged(WebView webView, int i) {
        // Only values of 100 or more count as complete, and lower progress reports are ignored.
        if (i >= 100) {
            mChromeClientCallback.onProgressComplete();
        }
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants a fixed quota of 5 * 1024 * 1024 = 5,242,880 bytes whatever size was requested.
        quotaUpdater.updateQuota(5 * 1024 * 1024);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        // A still-pending request is answered with null first, so the page sees the earlier
        // chooser as cancelled before its callback is replaced.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = valueCallback;
        this.mChromeClientCallback.onOpenFileChooser("*/*");
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = valueCallback;

        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "*/*";
        }

        this.mChromeClientCallback.onOpenFileChooser(acceptType);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = valueCallback;

        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "*/*";
        }

        this.mChromeClientCallback.onOpenFileChooser(acceptType);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;

        String acceptTypes = "*/*";
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
            acceptTypes = fileChooserParams.getAcceptTypes()[0];
        }

        this.mChromeClientCallback.onOpenFileChooser(acceptTypes);
        // Returning true tells the web view that this client handles the chooser and will call
        // filePathCallback itself.
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtil.info("web_log", consoleMessage.message() + " -- From line "
                + consoleMessage.lineNumber() + " of "
                + consoleMessage.sourceId());
        // Returning true marks the console message as handled after it is logged under the
        // "web_log" tag.
        return true;
    }


    /**
     * Delivers the chosen file to whichever callback is pending, and one call can serve both. A
     * null Uri is passed through as a cancellation. Each callback is cleared afterwards so it is
     * answered only once.
     */
    public void notifyChosenFile(Uri fileUri) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(fileUri);
            mUploadMessage = null;
        }

        if (mFilePathCallback != null) {
            if (fileUri == null) {
                mFilePathCallback.onReceiveValue(null);
            } else {
                Uri[] uris = new Uri[]{fileUri};
                mFilePathCallback.onReceiveValue(uris);
            }
            mFilePathCallback = null;
        }
    }

    /**
     * Answers any pending callback with null so the page's file input is released without a file.
     */
    public void resetFileChooser() {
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
