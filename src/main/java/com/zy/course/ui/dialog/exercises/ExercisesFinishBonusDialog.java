/*
 * Shows a full-screen, non-cancelable coin-reward notice for finishing exercises, built entirely
 * in the constructor from its own layout. The window gets no dim and no title bar, fills the
 * screen and hides the status bar. The reward's title, coin count and optional tips are copied
 * into three TextViews once.
 */
package com.zy.course.ui.dialog.exercises;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.module.chat.message.custom.CoinRewardElem;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;

public class ExercisesFinishBonusDialog extends BaseDialog {

    private TextView titleView;
    private TextView coinView;
    private TextView tipsView;

    public ExercisesFinishBonusDialog(@NonNull Context context, CoinRewardElem coinRewardElem) {
        super(context);
        // 黑色遮罩层
        getWindow().setDimAmount(0.0F);
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exercises_finish_bonus);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        // Neither the back key nor an outside touch closes it; it must be dismissed from code.
        setCancelable(false);

        titleView = findViewById(R.id.tv_title);
        coinView = findViewById(R.id.tv_coin);
        tipsView = findViewById(R.id.tv_tips);
        titleView.setText(coinRewardElem.getTitle());
        // Prefixes the count with a plus sign, so 10 coins show as "+10".
        coinView.setText("+" + coinRewardElem.getCoins());
        // Hidden for null or empty tips; otherwise shown with a leading asterisk, so "x" becomes
        // "*x".
        if (TextUtils.isEmpty(coinRewardElem.getTips())) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText("*" + coinRewardElem.getTips());
        }
    }
}
