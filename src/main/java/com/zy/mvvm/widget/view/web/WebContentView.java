package com.zy.mvvm.widget.view.web;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.zy.mvvm.function.web.x5.X5WebView;

import java.util.Map;

/**
 * Content of a plain web page activity: an X5WebView filling the view, which reports the page
 * title to the activity.
 */
public class WebContentView extends FrameLayout {

    private final X5WebView webView;
    private OnActivityCallback activityCallback;

    public WebContentView(Context context) {
        super(context);
        webView = new X5WebView(context, null);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (activityCallback != null) {
                    activityCallback.onReceivedTitle(title);
                }
            }
        });
    }

    /**
     * headers may be null; clearHistory drops the back history once the page has loaded.
     */
    public void loadUrl(String url, Map<String, String> headers, boolean clearHistory) {
        webView.load(url, headers, clearHistory);
    }

    public void setActivityCallback(OnActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    public interface OnActivityCallback {

        void onReceivedTitle(String title);
    }
}
