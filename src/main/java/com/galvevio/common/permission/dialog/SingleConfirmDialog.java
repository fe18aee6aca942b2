/*
 * Builds the one-button version of the confirmation dialog in code: a title and message, a
 * divider, and a single full-width button. The constructor lays out the views, styles them and
 * then binds the listeners, and the later steps depend on that order. Pressing the button
 * dismisses the dialog and then calls the listener set through setOnPositiveButtonClick. That
 * listener is read at click time, so it can be set after construction. Neither outside touches nor
 * the back key can cancel the dialog.
 */
package com.galvevio.common.permission.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.utils.ViewUtil;

public class SingleConfirmDialog extends Dialog {
    private LinearLayout rootLayout;
    private LinearLayout buttonRow;
    private TextView titleView;
    private TextView messageView;
    /**
     * The only button; applyStyle sets its colour and setButtonText sets its label.
     */
    private TextView button;

    public SingleConfirmDialog(@NonNull Context context) {
        super(context);
        buildLayout();
        applyStyle();
        bindListeners();
    }

    private void buildLayout() {
        // Must come before the setContentView call later in this method, because requesting a
        // window feature after content is set makes the platform throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        rootLayout = new LinearLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        buttonRow = new LinearLayout(getContext());
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ResourcesManager.getInstance().dpToPx(40));
        buttonRow.setLayoutParams(buttonRowParams);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        // A weight sum of 1 with one button of weight 1 gives that button the whole row width.
        buttonRow.setWeightSum(1);

        button = new TextView(getContext());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        buttonParams.weight = 1;
        button.setLayoutParams(buttonParams);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(16));
        button.setGravity(Gravity.CENTER);

        buttonRow.addView(button);

        rootLayout.addView(createTitleSection());
        rootLayout.addView(ViewUtil.createHorizontalLine(getContext(), 0, 0, 1, Color.parseColor("#E1E1E1")));
        rootLayout.addView(buttonRow);

        setContentView(rootLayout);

        // Fixes the dialog at 270dp wide with the height following the content; this is called
        // after setContentView.
        getWindow().setLayout(ResourcesManager.getInstance().dpToPx(270), LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Returns the title above the message, each with 15dp side margins. The message also has 16dp
     * above and below, which separates it from the title and the divider.
     */
    private View createTitleSection() {
        LinearLayout titleSectionLayout = new LinearLayout(getContext());
        ViewGroup.LayoutParams titleSectionLayoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleSectionLayout.setLayoutParams(titleSectionLayoutParams);
        titleSectionLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams titleParams;

        titleView = new TextView(getContext());
        titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centres the title view itself in the column, whereas the message only centres its text.
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleParams.leftMargin = titleParams.rightMargin = ResourcesManager.getInstance().dpToPx(15);
        titleParams.topMargin = ResourcesManager.getInstance().dpToPx(16);
        titleView.setLayoutParams(titleParams);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(16));
        titleView.setTextColor(Color.parseColor("#444444"));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);

        messageView = new TextView(getContext());
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.leftMargin = messageParams.rightMargin = ResourcesManager.getInstance().dpToPx(15);
        messageParams.topMargin = messageParams.bottomMargin = ResourcesManager.getInstance().dpToPx(16);
        messageView.setLayoutParams(messageParams);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(16));
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);

        titleSectionLayout.addView(titleView);
        titleSectionLayout.addView(messageView);
        return titleSectionLayout;
    }

    private void applyStyle() {
        // The root draws the white background with 8dp rounded corners, and the window background
        // is set transparent so the corners stay visible.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(ResourcesManager.getInstance().dpToPx(8));
        rootLayout.setBackgroundDrawable(drawable);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        button.setTextColor(Color.parseColor("#2FC6FC"));
    }

    /**
     * The window title feature is off, so the text is shown in the custom title view.
     */
    @Override
    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }

    public void setMessage(CharSequence text) {
        messageView.setText(text);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    /**
     * Null until setOnPositiveButtonClick is called; until then the button only dismisses the
     * dialog.
     */
    private OnPositiveButtonClick positiveListener;

    private void bindListeners() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (positiveListener != null) {
                    positiveListener.onPositiveClick(view);
                }
            }
        });
        // Consume the back key so the dialog cannot be closed with it
        this.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallowing the release keeps the dialog's own back handling from running; all
                // other events return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false;
            }
        });
    }

    public interface OnNegativeButtonClick {
    }

    /**
     * Implemented by subclasses such as AttemptDialog to act after the button has closed the
     * dialog.
     */
    public interface OnPositiveButtonClick {
        void onPositiveClick(View view);
    }

    /**
     * Replaces any earlier listener; passing null leaves the button with dismissal only.
     */
    public void setOnPositiveButtonClick(OnPositiveButtonClick positiveClick) {
        this.positiveListener = positiveClick;
    }
}
