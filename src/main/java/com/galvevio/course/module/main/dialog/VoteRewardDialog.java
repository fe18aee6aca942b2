/*
 * Shows a full-screen vote result: onShowData takes a CoinRewardElem from the show data under key
 * 4 and hands it to showReward, which passes 3000 to startDismissTimer and picks a layout by the
 * element's type. Types 6, 9 and 8 each set their own background and then go through
 * showCorrectReward, which sizes a combo image and spells out the coin count as digit images.
 * Every other type shows the wrong-answer layout instead. The constructor inflates the window
 * content before bindViews looks up the views, and the dismiss timer is cancelled both on a tap
 * and in onDismissData.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BaseDialog;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.chat.message.custom.CoinRewardElem;
import com.galvevio.course.service.sound.SoundService;

public class VoteRewardDialog extends BaseDialog {
    private ImageView bgImage;
    private ImageView comboImage;
    private LinearLayout rewardNumLayout;
    private ImageView bottomImage;
    private ImageView wrongImage;
    private RelativeLayout correctLayout;
    private LinearLayout coinLayout;

    /**
     * Window setup runs before bindViews because findViewById can only find views after
     * setContentView has inflated the layout.
     */
    public VoteRewardDialog(@NonNull Context context) {
        super(context);
        initWindow();
        bindViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void initWindow() {
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        getWindow().setWindowAnimations(R.style.DialogAnim);
        // Android rejects a feature request once content has been added, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vote_reward_content_view);
        // -1 is MATCH_PARENT, so the dialog window fills the screen in both width and height.
        getWindow().setLayout(-1, -1);
    }

    private void bindViews() {
        bgImage = findViewById(R.id.bg);
        comboImage = findViewById(R.id.image_combo);
        rewardNumLayout = findViewById(R.id.layout_reward_num);
        bottomImage = findViewById(R.id.image_bottom);
        wrongImage = findViewById(R.id.image_wrong);
        correctLayout = findViewById(R.id.layout_correct);
        coinLayout = findViewById(R.id.layout_coin);

        // A tap anywhere on the content closes the dialog early; the pending auto-dismiss is
        // cancelled first.
        findViewById(R.id.content_view).setOnClickListener(v -> {
            cancelDismissTimer();
            dismiss();
        });
    }

    @Override
    protected void onShowData(@Nullable IContainer showData, @Nullable IContainer transmitParams) {
        // If the data is null, key 4 is missing or its value is null, the views are left as they
        // are. A value of another class under key 4 would throw ClassCastException at the cast.
        if (showData != null && showData.containsKey(4)) {
            CoinRewardElem coinRewardElem = (CoinRewardElem) showData.get(4);
            if (coinRewardElem != null) {
                showReward(coinRewardElem);
            }
        }
    }

    private void showReward(CoinRewardElem coinRewardElem) {
        // The same 3 * 1000 = 3000 is passed for every type, before the branch runs.
        startDismissTimer(3 * 1000);
        if (coinRewardElem.getType() == 6) {
            bgImage.setImageResource(R.mipmap.ic_vote_reward_correct_bg);
            showCorrectReward(coinRewardElem);
        } else if (coinRewardElem.getType() == 9) {
            bgImage.setImageResource(R.mipmap.ic_vote_reward_mic_bg);
            showCorrectReward(coinRewardElem);
        } else if (coinRewardElem.getType() == 8) {
            bgImage.setImageResource(R.mipmap.ic_vote_reward_xuntang_bg);
            showCorrectReward(coinRewardElem);
        } else {

            // Any type other than 6, 9 or 8 lands here, including unknown values. bgImage is not
            // changed in this branch.
            SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_wrong);

            coinLayout.setVisibility(View.GONE);
            correctLayout.setVisibility(View.GONE);
            wrongImage.setVisibility(View.VISIBLE);

            // The wrong layout lifts the bottom image with a negative top margin of 35 dp; the
            // correct path sets it back to +20 dp.
            bottomImage.setImageResource(R.mipmap.ic_jixujiayou);
            ((ViewGroup.MarginLayoutParams) bottomImage.getLayoutParams()).topMargin = -ResourcesManager.getInstance().dpToPx(35);
        }
    }

    private void showCorrectReward(CoinRewardElem coinRewardElem) {

        SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_correct);

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) comboImage.getLayoutParams();
        // A combo below 2, which includes 0 and negative values, gets one large star at 161 x 149
        // dp with a 40 dp top margin. Higher combos get a smaller 90 x 70 dp image placed lower,
        // at 95 dp.
        if (coinRewardElem.getComboNum() < 2) {
            mlp.width = ResourcesManager.getInstance().dpToPx(161);
            mlp.height = ResourcesManager.getInstance().dpToPx(149);
            mlp.topMargin = ResourcesManager.getInstance().dpToPx(40);
            comboImage.setLayoutParams(mlp);
            comboImage.setImageResource(R.mipmap.ic_vote_reward_big_star);
        } else {
            mlp.width = ResourcesManager.getInstance().dpToPx(90);
            mlp.height = ResourcesManager.getInstance().dpToPx(70);
            mlp.topMargin = ResourcesManager.getInstance().dpToPx(95);
            // combos above 24 share one generic image
            int resId = getContext().getResources().getIdentifier(coinRewardElem.getComboNum() <= 24 ? ("ic_combo_" + coinRewardElem.getComboNum()) : "ic_combo_n", "mipmap", getContext().getPackageName());
            // The resource was resolved by name at runtime: for example, combo 5 looks up
            // ic_combo_5 and combo 30 looks up ic_combo_n. getIdentifier returns 0 when no mipmap
            // has that name.
            comboImage.setLayoutParams(mlp);
            comboImage.setImageResource(resId);
        }

        // one image per digit of the coin count
        rewardNumLayout.removeAllViews();
        // Clearing first keeps digits from an earlier show from piling up. For 120 coins the loop
        // adds ic_reward_num_1, ic_reward_num_2 and ic_reward_num_0 in reading order, each 35 x 35
        // dp.
        String reward = String.valueOf(coinRewardElem.getCoins());
        for (int i = 0; i < reward.length(); i++) {
            char currentChar = reward.charAt(i);
            ImageView img = new ImageView(getContext());
            img.setLayoutParams(new LinearLayout.LayoutParams(ResourcesManager.getInstance().dpToPx(35), ResourcesManager.getInstance().dpToPx(35)));
            img.setImageResource(getContext().getResources().getIdentifier("ic_reward_num_" + String.valueOf(currentChar), "mipmap", getContext().getPackageName()));
            rewardNumLayout.addView(img);
        }

        // The wrong branch hides or shows these same three views, so the correct path sets all of
        // them explicitly.
        coinLayout.setVisibility(View.VISIBLE);
        correctLayout.setVisibility(View.VISIBLE);
        wrongImage.setVisibility(View.GONE);

        bottomImage.setImageResource(R.mipmap.ic_zaijiezaili);
        ((ViewGroup.MarginLayoutParams) bottomImage.getLayoutParams()).topMargin = ResourcesManager.getInstance().dpToPx(20);
    }

    @Override
    protected void onDismissData(@Nullable IContainer dismissData, @Nullable IContainer receiveParams) {
        // This also stops the timer when the dialog is closed by something other than the content
        // tap.
        cancelDismissTimer();
    }
}
