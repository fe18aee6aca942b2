package com.galvevio.course.module.main.screen.commonweb;

import android.net.Uri;

import com.galvevio.course.service.storage.file.FileUtil;
import com.zy.mvvm.function.photo.factory.PhotoFactory;
import com.zy.mvvm.function.photo.result.ResultData;

/**
 * Result listener for a photo started by the web observer's onPageFinished. It resolves the result URI
 * and turns it into a file path through a callback. The other two callbacks are ignored.
 */
class ScreenCommonWebContentView$1$1 implements PhotoFactory.OnResultListener {

    final ScreenCommonWebContentView$1 webObserver;

    ScreenCommonWebContentView$1$1(ScreenCommonWebContentView$1 observer) {
        webObserver = observer;
    }

    @Override
    public void onResult(ResultData resultData) {
        Uri uri = resultData.setExceptionListener(new ScreenCommonWebContentView$1$1$1(this)).getUri();
        FileUtil.getFilePathAsync(webObserver.view.context, uri, new ScreenCommonWebContentView$1$1$2(this));
    }

    @Override
    public void onError(String s) {

    }

    @Override
    public void onNoResult() {

    }
}
