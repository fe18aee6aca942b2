/*
 * Full-screen confirmation dialog with a title, content text and up to two buttons, whose views
 * ButterKnife injects after the layout is set. Each setter shows its view and, for buttons, stores
 * the listener. A button click calls the stored listener and then dismisses, so the dialog closes
 * even when no listener was given.
 */
package com.zy.course.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zy.course.R;

public class BaseConfirmDialog<T extends DialogGroup> extends BaseDialog<T> {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvContent)
    TextView mTvContent;
    @BindView(R.id.tvNegative)
    TextView mTvNegative;
    @BindView(R.id.tvPositive)
    TextView mTvPositive;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    public BaseConfirmDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        getWindow().setWindowAnimations(R.style.DialogAnim);
        // Window features must be requested before setContentView on Android.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        // Back and outside touches can't close it, so only the two buttons dismiss it.
        setCancelable(false);
        // Binding must follow setContentView, since the annotated views are looked up in that
        // layout.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tvNegative, R.id.tvPositive})
    public void onViewClicked(View view) {
        // Any other view id falls through, doing nothing and leaving the dialog open.
        switch (view.getId()) {
            case R.id.tvNegative:
                if (negativeListener != null) {
                    negativeListener.onClick(view);
                }
                dismiss();
                break;
            case R.id.tvPositive:
                if (positiveListener != null) {
                    positiveListener.onClick(view);
                }
                dismiss();
                break;
        }
    }

    public void setTitle(String title) {
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(title);
    }

    public void setContent(String content) {
        mTvContent.setVisibility(View.VISIBLE);
        mTvContent.setText(content);
    }

    /**
     * A null listener is allowed; the click then just dismisses.
     */
    public void setNegativeButton(String negative, View.OnClickListener listener) {
        mTvNegative.setVisibility(View.VISIBLE);
        mTvNegative.setText(negative);
        negativeListener = listener;
    }

    public void setPositiveButton(String positive, View.OnClickListener listener) {
        mTvPositive.setVisibility(View.VISIBLE);
        mTvPositive.setText(positive);
        positiveListener = listener;
    }
}
