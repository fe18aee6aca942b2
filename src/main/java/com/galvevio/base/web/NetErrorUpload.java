/*
 * Receives load and HTTP errors from SszWebView together with the time its view client recorded as
 * the start of the load.
 */
package com.galvevio.base.web;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

public interface NetErrorUpload {
    void onError(int code, String description, String failingUrl, long loadStartTime);

    void onHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse,long loadStartTime );
}
