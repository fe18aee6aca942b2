/*
 * Base view manager that shows toasts and one loading dialog for a context. The context is kept as
 * a public strong field, which showToast and showLoading use, and as a weak reference that
 * getContext reads. The loading dialog is built lazily and discarded when hidden.
 */
package com.zy.course.module.video;

import android.content.Context;
import android.text.TextUtils;

import com.zy.course.ui.dialog.other.LoadingDialog;
import com.zy.mvvm.utils.ToastUtil;

import java.lang.ref.WeakReference;

public abstract class BaseViewManager {

    protected LoadingDialog loadingDialog;
    private WeakReference<Context> contextRef;
    public Context context;

    public BaseViewManager(Context context) {
        this.context = context;
        contextRef = new WeakReference<>(context);
    }

    protected abstract void setup();

    /**
     * Returns null once the weak reference has been cleared.
     */
    protected Context getContext() {
        if (contextRef != null && contextRef.get() != null) {
            return contextRef.get();
        } else {
            return null;
        }
    }

    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtil.showToast(context, text);
        }
    }

    public void showLoading(String text) {
        // An existing dialog is reused, so it keeps the text from the call that built it; after
        // hideLoading, the next call builds a fresh dialog with new text.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, text);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
}
