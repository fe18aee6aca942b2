/*
 * Shows a centred notification dialog with an optional title and scrollable detail text, followed
 * by one of three footer modes. The mode is chosen by calling showSingleButton, showDoubleButton
 * or showCloseButton after construction. Each mode sets which controls are visible and wires
 * debounced handlers that call the optional listener and then dismiss. Each mode also registers a
 * one-shot layout listener that shrinks the scroll area when the dialog grows past three fifths of
 * the screen height. The constructor's title is kept in a field because that later height
 * calculation depends on whether a title was shown.
 */
package com.zy.course.ui.dialog.common;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;

public class CommonNotificationDialog extends BaseDialog {
    private ConstraintLayout rootLayout;
    private ImageView closeButton;
    private TextView titleView;
    private ScrollView contentScroll;
    private TextView contentView;
    private RelativeLayout bottomLayout;
    private TextView leftButton;
    private View bottomDivider;
    private TextView rightButton;

    /**
     * Read by adjustContentHeight to choose the title allowance: 30 dp when the title is empty, 75
     * dp when it is present.
     */
    private String titleText;

    public interface OnSingleButtonClickListener {
        void onClick(View view);
    }

    public interface OnDoubleButtonClickListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }

    public CommonNotificationDialog(@NonNull Context context, String title, CharSequence detail) {
        // A null width makes the window match the parent's width.
        this(context, null, title, detail);
    }

    public CommonNotificationDialog(@NonNull Context context, Integer width, String title, CharSequence detail) {
        super(context, R.style.AllowStatusBarDialog);
        titleText = title;

        getWindow().setWindowAnimations(R.style.CommonGroupItemDialogAnim);
        getWindow().setDimAmount(0.5f);

        setContentView(R.layout.dialog_common_notification);
        // A non-null width is a pixel value passed straight to the window layout. The height
        // always wraps the content.
        getWindow().setLayout(width != null ? width : WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        setCanceledOnTouchOutside(true);

        rootLayout = findViewById(R.id.layout_root);
        closeButton = findViewById(R.id.btn_close);
        titleView = findViewById(R.id.tv_title);
        contentScroll = findViewById(R.id.layout_content);
        contentView = findViewById(R.id.tv_content);
        bottomLayout = findViewById(R.id.layout_bottom);
        leftButton = findViewById(R.id.btn_left);
        bottomDivider = findViewById(R.id.view_bottom_split);
        rightButton = findViewById(R.id.btn_right);

        // A null or empty title hides the title view and gives the content 30 dp of top padding
        // instead of 16 dp. Bottom padding is 30 dp in both cases.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            contentScroll.setPadding(0, ScreenUtil.dpToPx(this.context, 30.0F), 0, ScreenUtil.dpToPx(this.context, 30.0F));
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            contentScroll.setPadding(0, ScreenUtil.dpToPx(this.context, 16.0F), 0, ScreenUtil.dpToPx(this.context, 30.0F));
        }
        contentView.setText(detail);
        // This lets clickable spans inside a Spanned detail respond to taps; plain strings are
        // unaffected.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Hides the close button, the left button and the divider, leaving the right button as the
     * only action. With a null listener a tap only dismisses.
     */
    public void showSingleButton(String buttonText, OnSingleButtonClickListener listener) {
        closeButton.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(buttonText);
        rightButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                dismiss();
            }
        });
        adjustContentHeight();
    }

    /**
     * Shows both buttons with the divider between them. Each button calls its own listener method
     * before dismissing.
     */
    public void showDoubleButton(String leftButtonText, String rightButtonText, OnDoubleButtonClickListener listener) {
        closeButton.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        bottomDivider.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setText(leftButtonText);
        leftButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                if (listener != null) {
                    listener.onLeftClick(view);
                }
                dismiss();
            }
        });
        rightButton.setText(rightButtonText);
        rightButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                if (listener != null) {
                    listener.onRightClick(view);
                }
                dismiss();
            }
        });
        adjustContentHeight();
    }

    /**
     * Hides the whole footer. Because the footer is no longer visible, adjustContentHeight
     * subtracts 30 dp instead of 50 dp for it.
     */
    public void showCloseButton(OnSingleButtonClickListener listener) {
        bottomLayout.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                dismiss();
            }
        });
        adjustContentHeight();
    }

    // Limits the scrollable content so the whole dialog stays within 3/5 of the screen height.
    private void adjustContentHeight() {
        // The listener runs after the next layout pass, once rootLayout has a measured height.
        // Each show call adds its own listener.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so that the requestLayout below cannot trigger it
                // again in a loop.
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Nothing changes while the dialog fits. For example, with a real height of 2000
                // px the cap is 1200 px. If the root measures 1400 px at a density of 3, with a
                // title and a footer, the scroll area gets 1200 - 225 - 150 = 825 px.
                if (rootLayout.getHeight() > ScreenUtil.getRealHeight(context) * 3 / 5) {
                    int scrollHeight = ScreenUtil.getRealHeight(context) * 3 / 5;
                    if (TextUtils.isEmpty(titleText)) {
                        scrollHeight -= ScreenUtil.dpToPx(context, 30.0F);
                    } else {
                        scrollHeight -= ScreenUtil.dpToPx(context, 75.0F);
                    }
                    // The footer is checked by its visibility, which was set by whichever show
                    // method ran last before layout.
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        scrollHeight -= ScreenUtil.dpToPx(context, 50.0F);
                    } else {
                        scrollHeight -= ScreenUtil.dpToPx(context, 30.0F);
                    }
                    ViewGroup.LayoutParams layoutParams = contentScroll.getLayoutParams();
                    // The existing params object is changed in place. It then needs requestLayout
                    // to take effect.
                    layoutParams.height = scrollHeight;
                    contentScroll.requestLayout();
                }
            }
        });
    }
}
