package com.galvevio.base.web;

/**
 * Clears history after a successful load; load errors do nothing.
 */
class WebComponent$5 implements SszWebView.LoadListener {
    WebComponent component;

    WebComponent$5(WebComponent component) {
        this.component = component;
    }

    @Override
    public void onPageLoaded(String url) {
        component.webView.clearHistory();
    }

    @Override
    public void onError(int errorCode, String description, String failingUrl) {
    }
}
