/*
 * Builder-style wrapper around a platform Dialog that inflates a fixed layout with a title, a
 * message, up to two buttons and a divider. Callers construct it, call initView, chain the
 * setters, then call show. Each setter records a has-flag and fills its view, and show turns those
 * flags into visibility through updateVisibility. Every method catches its exceptions, and only
 * the constructor and initView log them, so a failure leaves the dialog partly set up or unshown
 * rather than throwing.
 */
package com.galvevio.course.module.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvevio.course.R;

public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout bgLayout;
    private TextView titleView, msgView;
    private Button posButton, negButton;
    private ImageView lineView;

    private boolean hasTitle = false;
    private boolean hasMessage = false;
    private boolean hasPosButton = false;
    private boolean hasNegButton = false;

    private Display display;

    /**
     * If the window service lookup fails, the error is logged and display stays null. initView
     * then throws when it sizes the background, and that exception is caught after the Dialog has
     * already been created, so the dialog still shows at its layout's own width.
     */
    public AlertDialog(Context context) {
        try {
            this.context = context;
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
        } catch (Throwable e) {
            Log.e("AlertDialog",e.getMessage());
        }
    }

    /**
     * Must run before any setter. Each setter returns without effect while its view is still null.
     * All optional parts start hidden here, and updateVisibility decides which ones appear at show
     * time.
     */
    public AlertDialog initView() {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
            // get views and set display width
            bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
            titleView = (TextView) view.findViewById(R.id.txt_title);
            titleView.setVisibility(View.GONE);
            msgView = (TextView) view.findViewById(R.id.txt_msg);
            msgView.setVisibility(View.GONE);
            negButton = (Button) view.findViewById(R.id.btn_neg);
            negButton.setVisibility(View.GONE);
            posButton = (Button) view.findViewById(R.id.btn_pos);
            posButton.setVisibility(View.GONE);
            lineView = (ImageView) view.findViewById(R.id.img_line);
            lineView.setVisibility(View.GONE);
            dialog = new Dialog(context, R.style.AlertDialogStyle);
            dialog.setContentView(view);

            // adjust render width
            bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.4), FrameLayout.LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
            Log.e("AlertDialog", e.getMessage());
        }
        return this;
    }

    /**
     * Despite the parameter name, this fills the message view. Null or empty input puts a fixed
     * placeholder text there instead, and the message is still marked as present.
     */
    public AlertDialog setMessage(String title) {
        try {
            if (msgView == null) return this;
            hasMessage = true;
            if (msgView != null) {
                if (!TextUtils.isEmpty(title)) {
                    msgView.setText(title);
                } else {
                    msgView.setText("内容");
                }
            }
        } catch(Exception e) {}
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        try {
            if (dialog == null) return this;
            dialog.setCancelable(cancel);
        } catch(Exception e) {}
        return this;
    }

    /**
     * Only the exact empty string falls back to the default label; null is passed to setText as
     * is. The caller's listener, if any, runs first, and the dialog is then dismissed on every
     * click.
     */
    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        try {
            if (posButton == null) return this;
            hasPosButton = true;
            if ("".equals(text)) {
                posButton.setText("确定");
            } else {
                posButton.setText(text);
            }
            posButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {}

        return this;
    }

    public AlertDialog setPositiveTextColor(int color){
        try {
            if (posButton == null) return this;
            posButton.setTextColor(color);
        } catch (Exception e) {}
        return this;
    }

    /**
     * Mirrors setPositiveButton for the negative button: an empty string gets the fixed default
     * label, and every click runs the optional listener and then dismisses.
     */
    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        try {
            if (negButton == null) return this;
            hasNegButton = true;
            if ("".equals(text)) {
                negButton.setText("取消");
            } else {
                negButton.setText(text);
            }
            negButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {}

        return this;
    }

    /**
     * Runs just before each show and maps the flags to views. With neither title nor message, the
     * title view shows a fixed default heading. With no buttons, the positive button appears with
     * a default label and only dismisses. The divider line appears only when both buttons are set.
     */
    private void updateVisibility() {
        try {
            if (!hasTitle && !hasMessage) {
                titleView.setText("提示");
                titleView.setVisibility(View.VISIBLE);
            }
            if (hasTitle) {
                titleView.setVisibility(View.VISIBLE);
            }
            if (hasMessage) {
                msgView.setVisibility(View.VISIBLE);
            }
            if (!hasPosButton && !hasNegButton) {
                posButton.setText("确定");
                posButton.setVisibility(View.VISIBLE);
                posButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            if (hasPosButton && hasNegButton) {
                posButton.setVisibility(View.VISIBLE);
                negButton.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
            }
            if (hasPosButton && !hasNegButton) {
                posButton.setVisibility(View.VISIBLE);
            }
            if (!hasPosButton && hasNegButton) {
                negButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {}
    }

    /**
     * Does nothing if initView never created the dialog or if it is already showing. Each show
     * that goes through re-applies visibility from the current flags.
     */
    public void show() {
        try {
            if(dialog != null && !dialog.isShowing()) {
                updateVisibility();
                dialog.show();
            }
        } catch (Exception e) {}
    }
}
