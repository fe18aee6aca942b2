/*
 * Builds a full-width dialog anchored to the bottom of the screen. A subclass fills its middle
 * area, and its header shows either a titled close button or a cancel/confirm pair. The
 * constructor styles the window, inflates the shared layout, looks up the views and then asks the
 * subclass for its content view, so createContentView runs before the subclass constructor body.
 * Subclasses then call one of setupSingleButton or setupDoubleButton to choose the header. Each
 * setup method routes clicks to an optional listener and then dismisses.
 */
package com.zy.course.ui.dialog.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;

public abstract class BaseFunctionDialog extends BaseDialog {

    protected ConstraintLayout rootLayout;

    protected TextView titleView;

    protected ImageView closeButton;

    protected FrameLayout functionLayout;

    private TextView cancelButton;
    private TextView confirmButton;

    public BaseFunctionDialog(@NonNull Context context) {
        super(context, R.style.AllowStatusBarDialog);

        getWindow()
                .setWindowAnimations(R.style.CommonGroupItemDialogAnim);
        getWindow()
                .setDimAmount(0.5f);

        // The layout must be set before the window is sized and before any findViewById call,
        // because those lookups search this content.
        setContentView(R.layout.dialog_common_function);
        getWindow()
                .setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow()
                .setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        rootLayout = findViewById(R.id.layout_root);
        titleView = findViewById(R.id.tv_title);
        closeButton = findViewById(R.id.btn_close);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
        functionLayout = findViewById(R.id.layout_function);

        // Runs inside the superclass constructor, so subclass field initializers and constructor
        // body have not run yet; a value this method stores in a subclass field only survives if
        // that field has no initializer.
        View view = createContentView();
        if (view != null) {
            functionLayout.addView(view);
        }
    }

    // Supplies the view placed inside the function area; may be null.
    protected abstract View createContentView();


    /**
     * Shows the title and close button and hides the cancel/confirm pair; the two setup methods
     * hide each other's views, so the last one called decides the header.
     */
    protected void setupSingleButton(String title, OnSingleButtonClickListener listener) {

        titleView.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);

        cancelButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);

        titleView.setText(title);

        closeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (listener != null) {
                    listener.onCloseClick(v);
                }
                // Runs after the callback, so the listener sees the dialog still showing; with a
                // null listener the button just closes it.
                dismiss();
            }
        });
    }

    /**
     * Hides the title and close button, so this mode shows no heading text; each button notifies
     * the listener first and then dismisses.
     */
    protected void setupDoubleButton(OnDoubleButtonClickListener listener) {

        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);

        titleView.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);

        cancelButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (listener != null) {
                    listener.onCancelClick(v);
                }
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (listener != null) {
                    listener.onConfirmClick(v);
                }
                dismiss();
            }
        });
    }

    public interface OnSingleButtonClickListener {
        void onCloseClick(View v);
    }

    public interface OnDoubleButtonClickListener {
        void onCancelClick(View v);

        void onConfirmClick(View v);
    }
}
