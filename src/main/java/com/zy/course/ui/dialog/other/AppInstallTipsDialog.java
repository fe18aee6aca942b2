/*
 * Single-button dialog that shows a caller-supplied message and button label under a fixed
 * install-tips title, and cannot be cancelled by the back key or an outside touch.
 */
package com.zy.course.ui.dialog.other;

import android.content.Context;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;

import com.zy.course.ui.dialog.BaseSingleButtonDialog;

public class AppInstallTipsDialog extends BaseSingleButtonDialog {

    private String message;
    private String buttonText;

    public AppInstallTipsDialog(@NonNull Context context, String message, String buttonText) {
        super(context);

        setCancelable(false);
        this.message = message;
        this.buttonText = buttonText;

        // initViews runs only after message and buttonText are stored, so the button label it sets
        // is the caller's value rather than null.
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        bottomButton.setText(buttonText);
    }

    @Override
    protected String getTitleText() {
        return "安装提示";
    }

    @Override
    protected SpannableStringBuilder getContentText() {
        return new SpannableStringBuilder(message);
    }
}
