/*
 * Shows and hides the spinner of a SwipeRefreshLayout.
 */
package com.galvevio.common.utils;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class UIUtil {

    /**
     * 刷新提示显示开关
     */
    public static void showRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        // Returns early when already refreshing, leaving the offset untouched.
        if (swipeRefreshLayout.isRefreshing())
            return;
        // The spinner ends 42 pixels from the top, unscaled.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 42);
        swipeRefreshLayout.setRefreshing(true);

    }

    /**
     * 刷新提示显示关闭
     */
    public static void hideRefresh(SwipeRefreshLayout swipeRefreshLayout){
        swipeRefreshLayout.setRefreshing(false);
    }
}
