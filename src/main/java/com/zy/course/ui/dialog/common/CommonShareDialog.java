/*
 * Shows a share sheet with four targets under a single-button header titled "分享到", whose close
 * callback adds no behavior of its own. createContentView inflates the item layout, binds the four
 * buttons and gives each a debounced click handler. Each handler calls the matching method on the
 * registered listener, if one is set, and then dismisses the dialog. The listener is read at click
 * time, so setShareListener can be called before or after the content view is built.
 */
package com.zy.course.ui.dialog.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;

/**
 * <p>
 * 分享dialog
 */
public class CommonShareDialog extends BaseFunctionDialog {

    /**
     * Callback contract with one method per share target, each invoked just before the dialog
     * dismisses itself.
     */
    public interface OnClickShareListener {
        /**
         * 微信
         */
        void onShareWechat();

        /**
         * 朋友圈
         */
        void onShareMoment();

        /**
         * QQ
         */
        void onShareQQ();

        /**
         * QQ空间
         */
        void onShareQZone();
    }

    private LinearLayout wechatButton;
    private LinearLayout momentButton;
    private LinearLayout qqButton;
    private LinearLayout qzoneButton;
    /**
     * May stay null, in which case the buttons only close the dialog without sharing.
     */
    private OnClickShareListener shareListener;

    public CommonShareDialog(@NonNull Context context) {
        super(context);
        setupSingleButton("分享到", new OnSingleButtonClickListener() {
            @Override
            public void onCloseClick(View view) {
            }
        });
    }

    @Override
    protected View createContentView() {
        // Inflating with a null root means the layout root's XML layout params are not resolved
        // against a parent here.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_common_share_item, null);
        wechatButton = itemView.findViewById(R.id.btn_wechat);
        momentButton = itemView.findViewById(R.id.btn_moment);
        qqButton = itemView.findViewById(R.id.btn_qq);
        qzoneButton = itemView.findViewById(R.id.btn_qzone);
        // All four handlers follow the same order: notify the listener, then dismiss.
        // DebounceClickListener keeps rapid repeated taps from firing a share callback more than
        // once.
        wechatButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (shareListener != null) {
                    shareListener.onShareWechat();
                }
                // Dismiss runs even when no listener is set, so a tap always closes the sheet.
                CommonShareDialog.this.dismiss();
            }
        });
        momentButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (shareListener != null) {
                    shareListener.onShareMoment();
                }
                CommonShareDialog.this.dismiss();
            }
        });
        qqButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (shareListener != null) {
                    shareListener.onShareQQ();
                }
                CommonShareDialog.this.dismiss();
            }
        });
        qzoneButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (shareListener != null) {
                    shareListener.onShareQZone();
                }
                CommonShareDialog.this.dismiss();
            }
        });
        return itemView;
    }


    /**
     * Replaces any earlier listener; passing null turns off the callbacks but leaves the
     * dismiss-on-tap behavior.
     */
    public void setShareListener(OnClickShareListener shareListener) {
        this.shareListener = shareListener;
    }
}
