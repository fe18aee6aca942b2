/*
 * Dialog base that keeps the Context it was built with in a protected field for subclasses, using
 * the dialog_custom theme when no theme is given.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galvevio.course.R;
import com.zy.course.ui.dialog.BaseDialog;

/**
 * @description 带Context管理的dialog
 */

public class SafeShowDialog extends BaseDialog {

    protected Context context;

    public SafeShowDialog(@NonNull Context context) {
        this(context, R.style.dialog_custom);
    }

    public SafeShowDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
}
