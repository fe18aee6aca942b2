/*
 * Shows a full-screen reminder dialog with confirm and cancel buttons that the back key and
 * outside taps cannot close. onCreate sets up the window, inflates the layout and attaches a click
 * handler to each button. A click first notifies the optional OnDialogButtonClickListener and then
 * dismisses. The listener is read at click time, so it can be set any time before the user taps.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;
import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

/**
 * 小助教提醒哦的dialog
 */
public class SmallTeacherRemindDialog extends BaseDialog<DialogGroup.Live.TeacherPatrol> {

    /**
     * Assigned in onCreate, so both are null until the dialog has been created.
     */
    private CustomButton cancelBtn, confirmBtn;

    private OnDialogButtonClickListener buttonListener;

    public SmallTeacherRemindDialog(@NonNull Context context) {

        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        getWindow().setWindowAnimations(R.style.DialogAnim);
        setContentView(R.layout.dialog_small_teacher_importance);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        // With cancel disabled, the dialog closes only through one of its two buttons or a dismiss
        // call from code.
        setCancelable(false);

        cancelBtn = findViewById(R.id.cancel_btn);
        confirmBtn = findViewById(R.id.confirm_btn);
        cancelBtn.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    // The listener runs before dismiss, so it is called while the dialog is still
                    // showing.
                    if (buttonListener != null) {
                        buttonListener.onCancel();
                    }
                    dismiss();
                }
        });

        confirmBtn.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {

                if (buttonListener != null) {
                    buttonListener.onConfirm();
                }
                dismiss();
            }
        });
    }

    public interface OnDialogButtonClickListener {

        /**
         * 确认按钮的回调
         */
        void onConfirm();

        /**
         * 取消按钮的回调
         */
        void onCancel();
    }

    /**
     * Passing null stops the callbacks. The buttons still dismiss the dialog.
     */
    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {

        this.buttonListener = listener;
    }

}
