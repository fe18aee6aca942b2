/*
 * Shows the same full-window result popup as the plain vote dialog, with sound, correct or wrong
 * visuals and a combo badge, and closes it after 3000 ms or a tap. It adds one step on close. When
 * the last shown MultitestCoinRewardElem carried a use-card value of 1, dismiss() opens the income
 * card through PrerogativeHelper after the dialog itself closes. Input comes through onShowData as
 * an element under key 4 or raw values under keys 95, 112 and 111, and both routes end in
 * showResult.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BaseDialog;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.chat.message.custom.MultitestCoinRewardElem;
import com.galvevio.course.module.main.screen.liveroom.helper.PrerogativeHelper;
import com.galvevio.course.service.sound.SoundService;

public class MultiVoteRewardLiveDialog extends BaseDialog {

    private RelativeLayout layoutCorrect;
    private ImageView wrongImage;
    private ImageView bottomImage;

    private ImageView bgImage;
    private TextView tipText;
    private View comboLayout;
    private ImageView comboImage;

    /**
     * Set only from a MultitestCoinRewardElem; the raw-key path leaves it unchanged, so a value
     * from an earlier element show carries over to later dismissals.
     */
    private int useCardFlag = 0;

    public MultiVoteRewardLiveDialog(@NonNull Context context) {
        super(context);
        configureWindow();
        bindViews();
    }

    @Override
    public void dismiss() {
        // The dialog is closed first, then the income card is shown on top of whatever remains;
        // every dismiss() call takes this path, including the content-view tap.
        super.dismiss();
        // Only the exact value 1 opens the card; 0 or any other value just closes.
        if(useCardFlag == 1) {
            PrerogativeHelper.showMineIncomeCard(context);
        }
    }

    private void configureWindow() {
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        getWindow().setWindowAnimations(R.style.DialogAnim);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before this call, or Android throws
        // AndroidRuntimeException once content has been added.
        setContentView(R.layout.dialog_multi_vote_reward_content_view);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private void bindViews() {
        bottomImage = findViewById(R.id.image_bottom);
        wrongImage = findViewById(R.id.image_wrong);
        layoutCorrect = findViewById(R.id.layout_correct);
        bgImage = findViewById(R.id.ivBg);
        tipText = findViewById(R.id.tvTip);
        comboLayout = findViewById(R.id.layoutCombo);
        comboImage = findViewById(R.id.ivCombo);

        // A tap anywhere cancels the 3000 ms timer before dismiss(), so the overridden dismiss and
        // its card check run once from the tap rather than again from the timer.
        findViewById(R.id.content_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDismissTimer();
                dismiss();
            }
        });
    }

    @Override
    protected void onShowData(@Nullable IContainer show, @Nullable IContainer sync) {
        // If key 4 is present but null, nothing is shown, and useCardFlag keeps its previous
        // value.
        if (null != show && show.containsKey(4)) {
            MultitestCoinRewardElem rewardElem = show.get(4);
            if (null != rewardElem) {
                showRewardElem(rewardElem);
            }
        } else if (show != null && show.containsKey(95)
                && show.containsKey(112)
                && show.containsKey(111)) {
            // Integer.parseInt throws NumberFormatException on non-numeric combo text; the rate
            // and count are unboxed, so null values for keys 112 or 111 throw.
            String curCombo = show.get(95);
            float curRate = show.get(112);
            int curcorrect = show.get(111);
            showResult(curRate, curcorrect, Integer.parseInt(curCombo));
        }
    }

    private void showRewardElem(MultitestCoinRewardElem rewardElem) {
        // Stored before showResult so the flag is ready when the timer or a tap calls dismiss().
        useCardFlag = rewardElem.getUse_card();
        showResult(rewardElem.getCorrectRate(), rewardElem.getCorrectCount(), rewardElem.getCombo());
    }

    public void showResult(float correctRate, int correctCount, int combo) {
        startDismissTimer(3000);
        if (correctRate > 0) {
            SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_correct);
            layoutCorrect.setVisibility(View.VISIBLE);
            wrongImage.setVisibility(View.GONE);
            bottomImage.setImageResource(R.mipmap.ic_jixujiayou);
            // Only exactly 1.0f counts as all right; for example, rate 0.8 with count 4 shows the
            // part-right background and a tip formatted with 4.
            if (correctRate == 1) {
                bgImage.setImageResource(R.drawable.multitest_all_right);
                tipText.setText("全部答对啦～");
            } else {
                bgImage.setImageResource(R.drawable.multitest_part_right);
                tipText.setText(String.format("答对%d题哦～", correctCount));
            }
            //combo
            if (combo > 1) {
                comboLayout.setVisibility(View.VISIBLE);
                // Combo 12 loads "ic_combo_12", while 25 and above share "ic_combo_n"; a missing
                // name gives id 0 from getIdentifier.
                comboImage.setImageResource(getContext().getResources().getIdentifier(combo <= 24 ? "ic_combo_" + combo : "ic_combo_n", "mipmap", getContext().getPackageName()));
            } else {
                comboLayout.setVisibility(View.GONE);
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bottomImage.getLayoutParams();
            lp.topMargin = ResourcesManager.getInstance().dpToPx(20);
        } else {
            SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_wrong);
            layoutCorrect.setVisibility(View.GONE);
            wrongImage.setVisibility(View.VISIBLE);
            bottomImage.setImageResource(R.mipmap.ic_zaijiezaili);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bottomImage.getLayoutParams();
            // The negative 35 dp margin lifts the bottom image into the space left by the hidden
            // correct layout; the correct branch uses plus 20 dp instead.
            lp.topMargin = -ResourcesManager.getInstance().dpToPx(35);
        }
    }


    @Override
    protected void onDismissData(@Nullable IContainer show, @Nullable IContainer sync) {
        // Stops the auto-dismiss timer whenever the dialog closes.
        cancelDismissTimer();
    }
}
