package com.galvevio.course.module.main.screen.commonweb;

import com.galvevio.base.model.Cargo;
import com.galvevio.course.service.storage.file.FileUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;

/**
 * Path callback for a captured photo started from the web observer.
 */
class ScreenCommonWebContentView$1$1$2 implements FileUtil.OnGetFilePathCallback {

    final ScreenCommonWebContentView$1$1 photoCallback;

    ScreenCommonWebContentView$1$1$2(ScreenCommonWebContentView$1$1 callback) {
        photoCallback = callback;
    }

    @Override
    public void onFilePathResolved(String path) {
        Cargo cargo = Cargo.obtain();
        // path must be non-null, because new File(null) throws NullPointerException.
        cargo.put(5, new File(path));
        photoCallback.webObserver.view.observer.handleCommand(0, cargo, null);
        cargo.release();
    }

    /**
     * On failure only a toast with errorMsg is shown, and no event is sent.
     */
    @Override
    public void onFilePathError(String errorMsg) {
        ToastUtil.showToast(photoCallback.webObserver.view.context, errorMsg);
    }
}
