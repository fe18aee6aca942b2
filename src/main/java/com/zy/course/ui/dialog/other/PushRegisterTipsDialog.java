/*
 * Asks the user whether to turn on push notifications, using a fixed title and fixed body text.
 * The left button only dismisses the dialog. The right button starts push registration with the
 * application object and then dismisses.
 */
package com.zy.course.ui.dialog.other;

import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;

import com.example.coursepush.PushService;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDoubleButtonDialog;

public class PushRegisterTipsDialog extends BaseDoubleButtonDialog {

    @Override
    protected void initViews() {
        super.initViews();
        contentView.setGravity(Gravity.START);
        contentView.setTextColor(context.getResources().getColor(R.color._999999));
        leftButton.setText("暂不开启");
        rightButton.setText("去开启");

        // These are bound after super.initViews, so they replace any handlers the base class set
        // on the same buttons.
        leftButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                dismiss();
            }
        });

        rightButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                // Registration runs before dismiss and uses the application-wide object instead of
                // the dialog's context.
                PushService.initPush(LiveApplicationLike.application);
                dismiss();
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "开启消息推送通知";
    }

    @Override
    protected SpannableStringBuilder getContentText() {
        return new SpannableStringBuilder("及时查看精彩学习内容、获取专属课程优惠");
    }

    protected PushRegisterTipsDialog() {
        super(null);
    }

}
