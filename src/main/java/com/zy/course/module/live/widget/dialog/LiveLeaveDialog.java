/*
 * A two-button confirm dialog for leaving the live room. Its title is the message passed in, the
 * left button cancels and the right button confirms leaving. Both buttons send a debounced click
 * to the listener set through setOnButtonClickListener, along with this dialog.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.ui.dialog.BaseDoubleButtonDialog;
import com.zy.course.ui.dialog.DialogGroup;

public class LiveLeaveDialog extends BaseDoubleButtonDialog<DialogGroup.Live> {

    private String leaveMessage;

    public LiveLeaveDialog(@NonNull Context context, String text) {
        super(context);
        hideStatusBar();
        // Set before initViews is called, so getTitleText returns this message from
        // then on.
        leaveMessage = text;
        initViews();
    }

    @Override
    protected void initViews() {
        // The base class builds the dialog first; the labels set after it replace whatever it put
        // on the two buttons.
        super.initViews();
        leftButton.setText("取消");
        rightButton.setText("残忍离开");
    }

    @Override
    protected String getTitleText() {
        return leaveMessage;
    }

    /**
     * The buttons' own click handlers are replaced with debounced ones. Each reads
     * buttonClickListener at click time, so a null listener makes the clicks do nothing. The
     * dialog is not closed here; the listener decides.
     */
    @Override
    public void setOnButtonClickListener(OnButtonClickListener buttonClickListener) {
        super.setOnButtonClickListener(buttonClickListener);
        leftButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (LiveLeaveDialog.this.buttonClickListener != null) {
                    LiveLeaveDialog.this.buttonClickListener.onLeftClick(LiveLeaveDialog.this);
                }
            }
        });
        rightButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (LiveLeaveDialog.this.buttonClickListener != null) {
                    LiveLeaveDialog.this.buttonClickListener.onRightClick(LiveLeaveDialog.this);
                }
            }
        });
    }
}
