/*
 * Shows one medal full screen with no dimming: its icon, its condition text and a button whose
 * label and action depend on whether the medal is owned. The constructor builds the view once, and
 * showMedal fills it for a given medal and shows it, so one instance can be reused. Taps on the
 * backdrop or the close icon dismiss it; the share callback is optional.
 */
package com.zy.course.module.achievement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.service.net.bean.xunfei.AchievementMedalListBean;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.widget.common.CommonButton;

public class AchievementMedalDialog extends BaseDialog {

    private ImageView medalPic;

    private TextView medalDescription;

    private CommonButton confirmButton;
    private OnMedalShareListener shareListener;
    private ImageView closeIcon;

    public AchievementMedalDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        getWindow().setDimAmount(0F);
        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ConstraintLayout root = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.layout_medal_dialog, null, false);
        // Any tap on the full-screen root that reaches it dismisses the dialog.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        // Consume clicks on the content so they don't dismiss the dialog
        root.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setContentView(root);
        medalPic = root.findViewById(R.id.medal_pic);
        medalDescription = root.findViewById(R.id.medal_description);
        confirmButton = root.findViewById(R.id.confirm_btn);
        closeIcon = root.findViewById(R.id.ic_close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        setCanceledOnTouchOutside(true);
        // A match-parent window lets the root cover the screen, so backdrop taps reach it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Status 1 means owned: the button shares, while any other status only closes. Returns this
     * for chaining after showing.
     */
    public AchievementMedalDialog showMedal(final AchievementMedalListBean.DataBean.CateListBean.MedalListBean medal) {
        confirmButton.setSizeAndStyle(1, 1);
        confirmButton.setButtonState(1);
        confirmButton.setText(medal.getStatus() == 1 ? "分享" : "我知道了");
        confirmButton.setOnClickButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before sharing, so the share flow does not open behind
                // it.
                dismiss();
                if (medal.getStatus() == 1) {
                    if (shareListener != null) {
                        shareListener.onShare();
                    }
                }
            }
        });
        medalDescription.setText(medal.getCondition());
        Glide.with(context)
                .load(medal.getIcon_url()).override(ScreenUtil.dpToPx(context, 200.0f), ScreenUtil.dpToPx(context, 200.0f)).into(medalPic);
        super.show();
        return this;
    }

    public void setShareListener(OnMedalShareListener shareListener) {
        this.shareListener = shareListener;
    }

    interface OnMedalShareListener {
        void onShare();
    }


}
