/*
 * Shows a two-button notice whose body text comes from the message field, left-aligned in grey,
 * with fixed labels on both buttons and a fixed title. The base dialog drives rendering through
 * initViews, getTitleText and getContentText, while button clicks are routed to whatever listener
 * is passed to setOnButtonClickListener.
 */
package com.zy.course.ui.dialog.other;

import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;

import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDoubleButtonDialog;

public class PermissionLaunchDeniedDialog extends BaseDoubleButtonDialog {

    private String message;

    @Override
    protected void initViews() {
        super.initViews();
        contentView.setGravity(Gravity.START);
        contentView.setTextColor(context.getResources().getColor(R.color._999999));
        leftButton.setText("忽略");
        rightButton.setText("确定");
    }

    @Override
    public void setOnButtonClickListener(BaseDoubleButtonDialog.OnButtonClickListener buttonClickListener) {
        super.setOnButtonClickListener(buttonClickListener);

        // These handlers are bound after the base call, so they replace any click handlers set
        // there. Each one reads the inherited listener when clicked and skips the call if it is
        // null, which leaves the dialog open.
        leftButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                if (PermissionLaunchDeniedDialog.this.buttonClickListener != null) {
                    PermissionLaunchDeniedDialog.this.buttonClickListener.onLeftClick(PermissionLaunchDeniedDialog.this);
                }
            }
        });

        rightButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                if (PermissionLaunchDeniedDialog.this.buttonClickListener != null) {
                    PermissionLaunchDeniedDialog.this.buttonClickListener.onRightClick(PermissionLaunchDeniedDialog.this);
                }
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "温馨提示";
    }

    @Override
    protected SpannableStringBuilder getContentText() {
        // A null message gives an empty body instead of a failure.
        return new SpannableStringBuilder(message == null ? "" : message);
    }

    protected PermissionLaunchDeniedDialog() {
        super(null);
    }

}
