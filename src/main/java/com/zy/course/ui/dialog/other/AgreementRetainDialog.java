/*
 * Follow-up prompt telling the user the app cannot be used unless the agreement is accepted. The
 * left button, labeled disagree and exit, goes to onLeftClick, and the right button, labeled let
 * me think again, goes to onRightClick. Unlike AgreementDialog, neither button records a
 * statistics event.
 */
package com.zy.course.ui.dialog.other;

import android.text.SpannableStringBuilder;
import android.view.View;

import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDoubleButtonDialog;

public class AgreementRetainDialog extends BaseDoubleButtonDialog {

    protected AgreementRetainDialog() {
        super(null);
    }

    @Override
    protected void initViews() {
        super.initViews();

        contentView.setTextColor(context.getResources().getColor(R.color._999999));

        // Only the right button gets the accent color, matching the accept side of
        // AgreementDialog.
        leftButton.setText("不同意并退出");
        rightButton.setText("我再想想");
        rightButton.setTextColor(context.getResources().getColor(R.color._F79807));
    }

    @Override
    protected String getTitleText() {
        return "温馨提示";
    }

    @Override
    protected SpannableStringBuilder getContentText() {
        return new SpannableStringBuilder("若您不同意协议,则无法继续使用哟");
    }

    @Override
    public void setOnButtonClickListener(OnButtonClickListener buttonClickListener) {
        super.setOnButtonClickListener(buttonClickListener);
        leftButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (AgreementRetainDialog.this.buttonClickListener != null) {
                    AgreementRetainDialog.this.buttonClickListener.onLeftClick(AgreementRetainDialog.this);
                }
            }
        });
        rightButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (AgreementRetainDialog.this.buttonClickListener != null) {
                    AgreementRetainDialog.this.buttonClickListener.onRightClick(AgreementRetainDialog.this);
                }
            }
        });
    }
}
