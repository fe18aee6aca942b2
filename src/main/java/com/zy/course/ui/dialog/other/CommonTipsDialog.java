/*
 * Builds a full-screen tips dialog from a Model. The constructor configures the window, inflates
 * the layout, binds the views through ButterKnife and then calls bindModel to fill them. bindModel
 * hides the three text views and shows only those whose model text is non-empty. It replaces the
 * top image only when the model carries an id other than -1. Tapping the bottom button notifies
 * the optional OnButtonClickListener and then dismisses the dialog; setCancelable(false) keeps
 * back presses and outside touches from closing it.
 */
package com.zy.course.ui.dialog.other;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvevio.common.component.CustomButton;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

/**
 * 包含：
 * 1.标题（可选）
 * 2.描述（可选）
 * 3.具体引导内容
 * 4.插图（可选）
 * 5.底部按钮
 */
public class CommonTipsDialog extends BaseDialog<DialogGroup.Live> {

    @BindView(R.id.tv_title) TextView mTvTitle;

    @BindView(R.id.tv_desc) TextView mTvDesc;

    @BindView(R.id.tv_content) TextView mTvContent;

    @BindView(R.id.btn_bottom) CustomButton mBtnBottom;

    @BindView(R.id.img_top) ImageView mImgTop;

    private OnButtonClickListener buttonClickListener;

    public CommonTipsDialog(@NonNull Context context, Model model) {
        super(context);
        getWindow().setGravity(Gravity.CENTER);

        // requestWindowFeature must run before setContentView, otherwise Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        getWindow().setWindowAnimations(R.style.DialogAnim);
        setContentView(R.layout.dialog_common_tips);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        setCancelable(false);

        // Binding has to follow setContentView because the views are looked up in the inflated
        // layout, and bindModel below relies on these fields being set.
        ButterKnife.bind(this);

        bindModel(model);
    }

    /**
     * All text views start as GONE, so null and empty strings both stay hidden; for example title
     * "" with content "Tap" shows only the content line.
     */
    private void bindModel(Model model) {
        mTvTitle.setVisibility(View.GONE);
        mTvDesc.setVisibility(View.GONE);
        mTvContent.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(model.getTitle())) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(model.getTitle());
        }

        if (!TextUtils.isEmpty(model.getDesc())) {
            mTvDesc.setVisibility(View.VISIBLE);
            mTvDesc.setText(model.getDesc());
        }

        if (!TextUtils.isEmpty(model.getContent())) {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(model.getContent());
        }

        // -1 is the Model default and means no image; any other value is used as a drawable
        // resource that replaces what the layout shows.
        if (model.getImageResId() != -1) {
            mImgTop.setImageResource(model.getImageResId());
        }
    }

    /**
     * A later call replaces the earlier listener; null is allowed because the click handler checks
     * for it.
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.buttonClickListener = onButtonClickListener;
    }

    @OnClick(R.id.btn_bottom)
    public void onViewClicked(View view) {
        // Only the bottom button is bound to this method, so a single case handles it and other
        // ids do nothing.
        switch (view.getId()) {
            case R.id.btn_bottom:
                if (buttonClickListener != null) {
                    buttonClickListener.onButtonClick(view);
                }
                // The dialog is dismissed after the listener returns, whether or not a listener
                // was set.
                dismiss();
                break;
        }
    }

    /**
     * Any text may be null; bindModel treats null and empty text the same way.
     */
    public static class Model {
        private String title;

        private String desc;

        private String content;

        private int imageResId = -1;

        /**
         * Leaves imageResId at -1, so no image is set.
         */
        public Model(String title, String desc, String content) {
            this.title = title;
            this.desc = desc;
            this.content = content;
        }

        public Model(String title, String desc, String content, int imageResId) {
            this.title = title;
            this.desc = desc;
            this.content = content;
            this.imageResId = imageResId;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getContent() {
            return content;
        }

        public int getImageResId() {
            return imageResId;
        }
    }

    public interface OnButtonClickListener {
        void onButtonClick(View view);
    }

}
