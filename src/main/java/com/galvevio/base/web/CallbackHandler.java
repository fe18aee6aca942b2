/*
 * Events that the web clients report back to their WebView. SszWebView implements this interface,
 * and WebChromeClientImpl calls onPageLoaded on full progress and onAcceptTypes on file chooser
 * requests.
 */
package com.galvevio.base.web;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

public interface CallbackHandler {

    void onNavigate(String url);

    void onPageLoaded(String url);

    void onError(int code, String description, String failingUrl);

    void onStateChanged(boolean enable);

    void onAcceptTypes(String acceptTypes);

    void onHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse);
}
