/*
 * Shows a full-screen notice that cannot be cancelled and whose only way out is its button, which
 * stays disabled through a short countdown. ButterKnife fills mTvContent and mButton and wires the
 * click to onViewClicked, which dismisses.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

/**
 * @className: DeviceLowDialog
 * @description:  直播页面低配手机进入页面的提示
 */
public class DeviceLowDialog extends BaseDialog<DialogGroup.Live> {

    /**
     * Seconds left; the countdown runnable decrements it on each tick.
     */
    private int countdown = 3;

    private String buttonText = "我知道了";

    @BindView(R.id.tvContent)

    TextView mTvContent;


    @BindView(R.id.button)

    TextView mButton;

    public DeviceLowDialog(@NonNull Context context) {
        super(context);
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        getWindow().setWindowAnimations(R.style.DialogAnim);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_device_low);


        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        setCancelable(false);
        // Must run before the post below, since mButton is null until bound. Binding also makes
        // the button clickable, which the first tick undoes.
        ButterKnife.bind(this);

        //倒计时3s后才允许点击
        mButton.post(new Runnable() {
            @Override
            public void run() {
                // Stops the loop once unbind has cleared the field.
                if (mButton == null) {
                    return;
                }
                // With countdown at 3, the label shows 3, 2, then 1 at about 0, 1 and 2 seconds.
                // At 3 seconds countdown is 0, and the button turns clickable and black.
                if (countdown > 0) {
                    mButton.setText(String.format("%s（%d）", buttonText, countdown));
                    mButton.setClickable(false);
                    mButton.setTextColor(Color.GRAY);
                    mButton.postDelayed(this, 1000L);
                    --countdown;
                } else {
                    mButton.setText(buttonText);
                    mButton.setClickable(true);
                    mButton.setTextColor(Color.BLACK);
                }
            }
        });

    }


    @OnClick(R.id.button)

    public void onViewClicked() {
        dismiss();
    }
}
