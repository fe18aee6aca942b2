/*
 * Shows a full-screen vote result just like the in-class reward dialog, and after closing it may
 * open an income card. onShowData takes a CoinRewardElem from key 4 and hands it to showReward.
 * showReward passes 3000 to startDismissTimer, picks the correct layout for types 6, 9 and 8 and
 * the wrong layout for any other type, then copies the element's use_card value into useCard.
 * dismiss() reads that field after the window closes and calls
 * PrerogativeHelper.showMineIncomeCard when it equals 1, so the card depends on the most recently
 * shown element.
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
import com.galvevio.course.module.main.screen.liveroom.helper.PrerogativeHelper;
import com.galvevio.course.service.sound.SoundService;

public class VoteRewardLiveDialog extends BaseDialog {
    private ImageView bgImage;
    private ImageView comboImage;
    private LinearLayout rewardNumLayout;
    private ImageView bottomImage;
    private ImageView wrongImage;
    private RelativeLayout correctLayout;
    private LinearLayout coinLayout;
    /**
     * Only showReward assigns this field. It stays 0 until a reward is shown, so dismissing before
     * any data never opens the card.
     */
    private int useCard = 0;

    public VoteRewardLiveDialog(@NonNull Context context) {
        super(context);
        // initWindow must run before bindViews, because the views only exist once setContentView
        // has inflated the layout.
        initWindow();
        bindViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The card opens only after super.dismiss() has run, and only for the value 1; any other
        // value adds nothing to the normal dismiss.
        if(useCard == 1){
            PrerogativeHelper.showMineIncomeCard(context);
        }
    }

    private void initWindow() {
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        getWindow().setWindowAnimations(R.style.DialogAnim);
        // A window feature request must come before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vote_reward_content_view);

        // -1 is MATCH_PARENT for both width and height, which makes the dialog full-screen.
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

        // The tap goes through the overridden dismiss(), so a tap-close can also open the income
        // card.
        findViewById(R.id.content_view).setOnClickListener(v -> {
            cancelDismissTimer();
            dismiss();
        });
    }

    @Override
    protected void onShowData(@Nullable IContainer showData, @Nullable IContainer transmitParams) {
        // A null container, an absent key 4 or a null value leaves the dialog unchanged. A value
        // of another class would fail the cast.
        if (showData != null && showData.containsKey(4)) {
            CoinRewardElem coinRewardElem = (CoinRewardElem) showData.get(4);
            if (coinRewardElem != null) {
                showReward(coinRewardElem);
            }
        }
    }

    private void showReward(CoinRewardElem coinRewardElem) {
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

            // Every type except 6, 9 and 8 gets the wrong sound and the wrong layout; the
            // background image is not set here.
            SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_wrong);

            coinLayout.setVisibility(View.GONE);
            correctLayout.setVisibility(View.GONE);
            wrongImage.setVisibility(View.VISIBLE);

            bottomImage.setImageResource(R.mipmap.ic_jixujiayou);
            ((ViewGroup.MarginLayoutParams) bottomImage.getLayoutParams()).topMargin = -ResourcesManager.getInstance().dpToPx(35);
        }
        // This is set after the branch, so both correct and wrong results update the flag that
        // dismiss() reads.
        useCard = coinRewardElem.getUse_card();
    }

    private void showCorrectReward(CoinRewardElem coinRewardElem) {

        SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_correct);

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) comboImage.getLayoutParams();
        // Combos below 2 use one large star; from 2 upward, a smaller image is loaded by name with
        // a 95 dp top margin.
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
            // For example, combo 7 resolved ic_combo_7 and combo 25 resolved ic_combo_n; a name
            // with no mipmap yields id 0.
            comboImage.setLayoutParams(mlp);
            comboImage.setImageResource(resId);
        }

        // one image per digit of the coin count
        rewardNumLayout.removeAllViews();
        // Each character of the coin count maps to its own image. For 45 coins, the layout gets
        // ic_reward_num_4 then ic_reward_num_5, each 35 x 35 dp.
        String reward = String.valueOf(coinRewardElem.getCoins());
        for (int i = 0; i < reward.length(); i++) {
            char currentChar = reward.charAt(i);
            ImageView img = new ImageView(getContext());
            img.setLayoutParams(new LinearLayout.LayoutParams(ResourcesManager.getInstance().dpToPx(35), ResourcesManager.getInstance().dpToPx(35)));
            img.setImageResource(getContext().getResources().getIdentifier("ic_reward_num_" + String.valueOf(currentChar), "mipmap", getContext().getPackageName()));
            rewardNumLayout.addView(img);
        }

        // All three views are set again because the wrong branch toggles the same views the other
        // way.
        coinLayout.setVisibility(View.VISIBLE);
        correctLayout.setVisibility(View.VISIBLE);
        wrongImage.setVisibility(View.GONE);

        bottomImage.setImageResource(R.mipmap.ic_zaijiezaili);
        ((ViewGroup.MarginLayoutParams) bottomImage.getLayoutParams()).topMargin = ResourcesManager.getInstance().dpToPx(20);
    }

    @Override
    protected void onDismissData(@Nullable IContainer dismissData, @Nullable IContainer receiveParams) {
        // This cancels the timer for any close that reaches onDismissData, not only the content
        // tap.
        cancelDismissTimer();
    }
}
