// Stand-in for the QQ open SDK (com.tencent.tauth); the real SDK works through the QQ app.
// QQ is not installed: sharing reports onError on the main Looper, and as the stand-in never
// starts a QQ activity there is no QQ result to hand back.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    /** The SDK's code for "QQ is not installed or too old". */
    private static final int ERROR_QQVERSION_LOW = -15;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_QQVERSION_LOW, "QQ is not installed", null));
            }
        });
    }

    /** Returns whether the result was QQ's; none is, as no QQ activity was started. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** A result without QQ's data counts as cancelled. */
    public static void handleResultData(Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
