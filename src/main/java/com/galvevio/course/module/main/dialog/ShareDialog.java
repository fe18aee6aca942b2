/*
 * Share sheet pinned to the bottom of the screen with five image buttons, each of which forwards
 * its tap to an optional Listener and then closes the dialog. onCreate inflates the layout, sets
 * the window to full width and content height, finds the buttons by id and attaches debounced
 * click handlers. The handlers read the listener field at click time, so setListener works before
 * or after show. Subclasses of Listener must implement the four share callbacks; the save callback
 * does nothing unless overridden.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.galvevio.course.R;
import com.galvevio.course.component.DebounceClickListener;

public class ShareDialog extends SafeShowDialog {
    private ImageView wechatButton;
    private ImageView momentButton;
    private ImageView qqButton;
    private ImageView qzoneButton;
    private ImageView saveButton;
    private LinearLayout optionalLayout;
    private View contentView;
    private Context context;
    private Listener listener;

    public ShareDialog(Context context) {
        super(context, R.style.AllowStatusBarDialog);
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a null parent the layout root's own size parameters are dropped; the window
        // attributes set below decide the size instead.
        contentView = getLayoutInflater().inflate(R.layout.dialog_share, null);
        this.setContentView(contentView);
        ButterKnife.bind(this);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        // Full width, wrap-content height and bottom gravity together make the dialog a strip
        // along the bottom edge.
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);

        wechatButton = findViewById(R.id.wechat);
        momentButton = findViewById(R.id.moment);
        qqButton = findViewById(R.id.qq);
        qzoneButton = findViewById(R.id.qzone);
        optionalLayout = findViewById(R.id.optional);
        saveButton = findViewById(R.id.save);

        // The listener runs before dismiss, while the dialog is still showing. With no listener
        // set, a tap only dismisses.
        wechatButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (null != listener) {
                    listener.onWechatClick();
                }
                dismiss();
            }
        });

        momentButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (null != listener) {
                    listener.onMomentClick();
                }
                dismiss();
            }
        });

        qqButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (null != listener) {
                    listener.onQqClick();
                }
                dismiss();
            }
        });

        qzoneButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (null != listener) {
                    listener.onQzoneClick();
                }
                dismiss();
            }
        });

        saveButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (null != listener) {
                    listener.onSaveClick();
                }
                dismiss();
            }
        });
    }


    public static abstract class Listener {
        public abstract void onWechatClick();

        public abstract void onMomentClick();

        public abstract void onQqClick();

        public abstract void onQzoneClick();

        /**
         * Override this only when the save button should do something beyond closing the dialog.
         */
        public void onSaveClick() {
            //空实现
        }
    }
}
