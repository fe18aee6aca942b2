/*
 * Shows a full-screen, non-cancelable coin-reward notice for exercises, with all setup done in the
 * constructor. The window gets no dim and no title bar, is stretched to fill the screen, and hides
 * the status bar. The reward's title, coin count and optional tips are copied into three TextViews
 * once, so later changes to the reward object are not reflected.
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

public class ExercisesCommonBonusDialog extends BaseDialog {

    private TextView titleView;
    private TextView coinView;
    private TextView tipsView;

    public ExercisesCommonBonusDialog(@NonNull Context context, CoinRewardElem coinRewardElem) {
        super(context);
        // 黑色遮罩层
        getWindow().setDimAmount(0.0F);
        // Window features must be requested before setContentView; requesting one after content is
        // added throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exercises_common_bonus);
        // setLayout comes after setContentView so the window fills the whole screen rather than
        // wrapping the layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        // Back presses and outside touches will not close it; it must be dismissed from code.
        setCancelable(false);

        titleView = findViewById(R.id.tv_title);
        coinView = findViewById(R.id.tv_coin);
        tipsView = findViewById(R.id.tv_tips);
        titleView = findViewById(R.id.tv_title);
        coinView = findViewById(R.id.tv_coin);
        tipsView = findViewById(R.id.tv_tips);
        titleView.setText(coinRewardElem.getTitle());
        // A reward of 5 coins displays as "+5".
        coinView.setText("+" + coinRewardElem.getCoins());
        // TextUtils.isEmpty treats both null and "" as empty, so the tips row is hidden in either
        // case. Tips "x" display as "*x".
        if (TextUtils.isEmpty(coinRewardElem.getTips())) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText("*" + coinRewardElem.getTips());
        }
    }

}
