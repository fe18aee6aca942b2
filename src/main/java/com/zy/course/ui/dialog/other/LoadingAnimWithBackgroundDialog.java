/*
 * Shows the same loading layout as LoadingAnimDialog, centered at content size, but with the
 * AllowStatusBarDialog style and the screen behind it dimmed.
 */
package com.zy.course.ui.dialog.other;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;

/**
 * 加载Dialog（有黑色背景）
 */
public class LoadingAnimWithBackgroundDialog extends BaseDialog {

    public LoadingAnimWithBackgroundDialog(@NonNull Context context) {
        super(context, R.style.AllowStatusBarDialog);
        // A dim amount of 0.5 darkens the content behind to half brightness, where
        // LoadingAnimDialog uses zero.
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_loading_anim);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
    }
}
