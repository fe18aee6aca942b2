package com.galvevio.course.module.main.screen.commonweb;

import com.galvevio.statistics.LogUtil;
import com.zy.mvvm.function.photo.result.ResultData;

/**
 * Exception listener for a photo result. It only logs the message. e must be non-null, or
 * e.getMessage() throws.
 */
class ScreenCommonWebContentView$1$1$1 implements ResultData.OnExceptionListener {

    final ScreenCommonWebContentView$1$1 photoCallback;

    ScreenCommonWebContentView$1$1$1(ScreenCommonWebContentView$1$1 callback) {
        photoCallback = callback;
    }

    @Override
    public void onException(String s, Exception e) {
        LogUtil.log("lly_log", "s: " + s + ", e: " + e.getMessage());
    }
}
