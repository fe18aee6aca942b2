/*
 * Shows the dialog_loading_anim layout as a small, centered, untitled window and leaves the screen
 * behind it undimmed. requestWindowFeature comes before setContentView, as Android requires.
 */
package com.zy.course.ui.dialog.other;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;

/**
 * 加载Dialog
 */
public class LoadingAnimDialog extends BaseDialog {

    public LoadingAnimDialog(@NonNull Context context) {
        super(context);
        getWindow().setDimAmount(0.0f);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading_anim);
        // Wrap-content sizing makes the window only as large as the loading layout.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
    }
}
