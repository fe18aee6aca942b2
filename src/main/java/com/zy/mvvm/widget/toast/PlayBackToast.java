/*
 * Toast subclass whose show() only delegates to Toast.show; the constructor is protected.
 */
package com.zy.mvvm.widget.toast;

import android.content.Context;
import android.widget.Toast;

public class PlayBackToast extends Toast {
    protected PlayBackToast(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();

    }
}
