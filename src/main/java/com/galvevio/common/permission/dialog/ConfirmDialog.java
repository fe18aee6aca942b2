/*
 * Builds a fixed-width, two-button confirmation dialog entirely in code: a title and message, a
 * divider, then a row with a negative and a positive button of equal weight. The constructor runs
 * layout, styling and listener binding in that order, because the later two steps use the views
 * the first one creates. Either button dismisses the dialog before calling its optional listener,
 * and neither outside touches nor the back key can close the dialog. Subclasses set the text
 * through the setters and can reach the two buttons directly.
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

public class ConfirmDialog extends Dialog {
    private OnNegativeButtonClick negativeListener;
    private OnPositiveButtonClick positiveListener;
    private LinearLayout rootLayout;
    private LinearLayout buttonRow;
    private TextView titleView;
    private TextView messageView;
    /**
     * Protected so subclasses can install their own click listeners. A view keeps only one click
     * listener, so doing this replaces the listeners bound in bindListeners.
     */
    protected TextView negativeButton;
    protected TextView positiveButton;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
        buildLayout();
        applyStyle();
        bindListeners();
    }

    private void buildLayout() {
        // Window features must be requested before setContentView or the platform throws, so this
        // call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Stops outside touches and back presses from cancelling the dialog.
        setCancelable(false);
        rootLayout = new LinearLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        buttonRow = new LinearLayout(getContext());
        // The button row is a fixed 40dp high, and the buttons fill it vertically.
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ResourcesManager.getInstance().dpToPx(40));
        buttonRow.setLayoutParams(buttonRowParams);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        // A weight sum of 2 spread over two buttons of weight 1 gives each button an equal share
        // of the width the divider leaves.
        buttonRow.setWeightSum(2);

        negativeButton = new TextView(getContext());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        buttonParams.weight = 1;
        negativeButton.setLayoutParams(buttonParams);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(16));
        negativeButton.setGravity(Gravity.CENTER);

        positiveButton = new TextView(getContext());
        LinearLayout.LayoutParams positiveButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        positiveButtonParams.weight = 1;
        positiveButton.setLayoutParams(positiveButtonParams);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesManager.getInstance().spToPx(16));
        positiveButton.setGravity(Gravity.CENTER);

        buttonRow.addView(negativeButton);
        buttonRow.addView(ViewUtil.createVerticalLine(getContext(), 0, 0, 1, Color.parseColor("#E1E1E1")));
        buttonRow.addView(positiveButton);

        rootLayout.addView(createTitleSection());
        rootLayout.addView(ViewUtil.createHorizontalLine(getContext(), 0, 0, 1, Color.parseColor("#E1E1E1")));
        rootLayout.addView(buttonRow);

        setContentView(rootLayout);

        // Fixes the width at 270dp and lets the height follow the content. This runs after
        // setContentView, once the window has its content.
        getWindow().setLayout(ResourcesManager.getInstance().dpToPx(270), LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Returns a vertical block with the bold title centred horizontally and the message below it.
     * Both have 15dp side margins, and the message has 16dp above and below to separate it from
     * the title and the divider.
     */
    private View createTitleSection() {
        LinearLayout titleSectionLayout = new LinearLayout(getContext());
        ViewGroup.LayoutParams titleSectionLayoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleSectionLayout.setLayoutParams(titleSectionLayoutParams);
        titleSectionLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams titleParams;

        titleView = new TextView(getContext());
        titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
        // Centres the text lines inside the message view; unlike the title, the view itself gets
        // no layout gravity.
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);

        titleSectionLayout.addView(titleView);
        titleSectionLayout.addView(messageView);
        return titleSectionLayout;
    }

    private void applyStyle() {
        // The root layout draws the white rounded rectangle and the window background is made
        // transparent, so the window's own background does not hide the 8dp corners.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(ResourcesManager.getInstance().dpToPx(8));
        rootLayout.setBackgroundDrawable(drawable);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        negativeButton.setTextColor(Color.parseColor("#979797"));
        positiveButton.setTextColor(Color.parseColor("#2FC6FC"));
    }

    public void setMessage(CharSequence text) {
        messageView.setText(text);
    }

    /**
     * The platform title bar was removed in buildLayout, so the title is written to the custom
     * title view instead.
     */
    @Override
    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }

    public void setPositiveButtonText(String text) {
        positiveButton.setText(text);
    }

    public void setNegativeButtonText(String text) {
        negativeButton.setText(text);
    }

    private void bindListeners() {

        // Each button dismisses the dialog before its optional listener runs; with a null listener
        // the button only closes the dialog.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (negativeListener != null) {
                    negativeListener.onNegativeClick(view);
                }
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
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
                // Returning true for the release stops the dialog's own back handling; every other
                // key event returns false and is handled as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Callback for the negative button, called after the dialog has been dismissed.
     */
    public interface OnNegativeButtonClick {
        void onNegativeClick(View view);
    }

    public interface OnPositiveButtonClick {
        void onPositiveClick(View view);
    }
}
