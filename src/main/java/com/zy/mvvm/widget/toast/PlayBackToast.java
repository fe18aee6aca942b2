package com.zy.mvvm.widget.toast;

import android.widget.Toast;

/**
 * The constructor is protected, so only subclasses or this package can create one.
 */
public class PlayBackToast extends Toast {
    protected PlayBackToast() {
        super(null);
    }

    @Override
    public void show() {
        super.show();

    }
}
