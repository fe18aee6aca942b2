/*
 * Shows a coin reward popup whose size, background, title style and visible rows depend on a
 * reward type read from the container passed to onShowData. The constructor inflates the layout,
 * caches its views and places the window. Each show then runs applyRewardType to pick a style and
 * fillContent to write the texts, starts a 3000 ms dismiss timer and places the window again;
 * onDismissData cancels that timer. The same views are reused across shows, so every style method
 * sets the background, bottom margin, tip visibility, title color and size and coin label anew.
 */
package com.galvevio.course.module.main.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BaseDialog;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;
import com.galvevio.course.module.chat.message.custom.CoinRewardElem;

public class CoinRewardDialog extends BaseDialog {

    TextView titleView;
    TextView tipsView;
    TextView coinLabel;
    TextView coinNumView;
    RelativeLayout rewardLayout;
    LinearLayout coinLayout;
    TextView fastTipsView;
    TextView fastCoinNumView;
    LinearLayout fastCoinLayout;

    /**
     * Root of the dialog content; setBackgroundImage replaces its size and background on every
     * show.
     */
    RelativeLayout contentView;

    public CoinRewardDialog(@NonNull Context context) {
        super(context);
        bindViews();
        setup();
    }

    private void bindViews() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(R.style.DialogAnim);
        // requestWindowFeature has to come before setContentView, since Android rejects window
        // features requested after content is set; the view fields stay null until this method
        // finishes.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_coin_reward_content_view);
        titleView = findViewById(R.id.text_title);
        tipsView = findViewById(R.id.text_tips);
        coinLabel = findViewById(R.id.text_coin);
        coinNumView = findViewById(R.id.text_coin_num);
        rewardLayout = findViewById(R.id.layout_reward);
        coinLayout = findViewById(R.id.layout_coin);
        fastTipsView = findViewById(R.id.text_coin_fast);
        fastCoinNumView = findViewById(R.id.text_coin_fast_num);
        fastCoinLayout = findViewById(R.id.layout_coin_fast);

        contentView = findViewById(R.id.content_view);
    }

    private void setup() {
        adjustWindowPosition();
    }

    /**
     * Placement follows the current orientation, so this runs at construction and again on every
     * show, in case the device rotated in between.
     */
    private void adjustWindowPosition(){
        boolean isPortrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        if (isPortrait) {
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // With the top gravity, lp.y counts down from the top edge.
            dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // Scales an offset of 315 on a 1334-high reference to the real screen height,
            // multiplying before dividing to keep integer precision: a 2668 px screen gives 315 *
            // 2668 / 1334 = 630 px below the top.
            lp.y = 315 * ScreenUtil.getScreenHeight(getContext()) / 1334; // 新的位置Y坐标
            dialogWindow.setAttributes(lp);
        } else {
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // x and y are reset so a portrait offset left on the reused attributes does not shift
            // the landscape dialog.
            dialogWindow.setGravity(Gravity.CENTER);
            lp.y = 0;
            lp.x = 0;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Only key 4 is read. If data is null, lacks the key or holds null there, nothing is shown and
     * no dismiss timer starts; a value of another type fails the cast with ClassCastException.
     */
    @Override
    protected void onShowData(IContainer data, IContainer extraData) {
        if (data != null) {
            if (data.containsKey(4)){
                CoinRewardElem elem = (CoinRewardElem)data.get(4);
                if (elem != null){
                    showReward(elem);
                }
            }
        }
    }

    @Override
    protected void onDismissData(IContainer data, IContainer extraData) {
        // Stops the timer that showReward started.
        cancelDismissTimer();
    }

    /**
     * The style goes first because it decides sizes and which rows are visible, while fillContent
     * only writes text; the window is placed last so a rotation since construction is taken into
     * account.
     */
    private void showReward(CoinRewardElem elem) {
        applyRewardType(elem);
        fillContent(elem);
        startDismissTimer(3000L);

        adjustWindowPosition();
    }

    /**
     * Every text view is written on each call, with an empty string when there is nothing to show,
     * so no text from an earlier reward remains. A positive count gets a plus sign, e.g. 20
     * becomes " + 20", and zero leaves the field empty.
     */
    private void fillContent(CoinRewardElem elem) {
        if (!TextUtils.isEmpty(elem.getTitle())) {
            titleView.setText(elem.getTitle());
        } else {
            titleView.setText("");
        }

        if (!TextUtils.isEmpty(elem.getTips())) {
            tipsView.setText(elem.getTips());
        } else {
            tipsView.setText("");
        }

        if (elem.getCoins() > 0) {
            coinNumView.setText(" + " + elem.getCoins());
        } else if (elem.getCoins() < 0) {
            coinNumView.setText(" - " + elem.getCoins());
        } else {
            coinNumView.setText("");
        }

        if (elem.getCoinsFast() > 0) {
            fastCoinNumView.setText(" + " + elem.getCoinsFast());
        } else if (elem.getCoinsFast() < 0) {
            fastCoinNumView.setText(" - " + elem.getCoinsFast());
        } else {
            fastCoinNumView.setText("");
        }

        if (!TextUtils.isEmpty(elem.getTipsFast())) {
            fastTipsView.setText(elem.getTipsFast());
        } else {
            fastTipsView.setText("");
        }
    }

    /**
     * fastCoinLayout is hidden up front so only the homework style, which can show it again,
     * leaves it visible. Types 1 to 7 each map to a style; any other value falls back to the
     * default style.
     */
    @SuppressLint("ResourceType")
    private void applyRewardType(CoinRewardElem elem) {
        boolean isTipsEmpty = TextUtils.isEmpty(elem.getTips());

        fastCoinLayout.setVisibility(View.GONE);

        switch (elem.getType()) {
            case 1:
                applyFinishTestStyle(isTipsEmpty);
                break;
            case 2:
                // Homework counts as a two-coin reward with a positive fast coin count or a fast
                // tip text, e.g. coinsFast 0 with a non-empty tipsFast still shows the fast row on
                // the taller background.
                boolean isTwoCoin = elem.getCoinsFast() > 0 || !TextUtils.isEmpty(elem.getTipsFast());
                applyHomeworkStyle(isTipsEmpty, isTwoCoin);
                break;
            case 3:
                applyCheckInStyle(isTipsEmpty);
                break;
            case 4:
                applyOnTimeStyle(isTipsEmpty);
                break;
            case 5:
                applyFullTimeStyle(isTipsEmpty);
                break;
            case 6:
                applyRightStyle(isTipsEmpty);
                break;
            case 7:
                applyWrongStyle(isTipsEmpty);
                break;
            default:
                 applyDefaultStyle(isTipsEmpty);
                break;
        }
    }

    @SuppressLint("ResourceType")
    private void applyDefaultStyle(boolean isTipsEmpty) {
        setBackgroundImage(509, 436, R.mipmap.bg_dialog_common);
        setBottomMargin(95);
        tipsView.setVisibility(View.VISIBLE);
        titleView.setTextColor(Color.parseColor("#FF634C"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        coinLabel.setText("奖励金币");
    }

    @SuppressLint("ResourceType")
    private void applyFinishTestStyle(boolean isTipsEmpty) {
        // The tip row shows only for a non-empty tip, and the background switches to the variant
        // drawn with a tip line; both variants share the 509 by 382 size.
        if (!isTipsEmpty) {
            tipsView.setVisibility(View.VISIBLE);
            setBackgroundImage(509, 382, R.mipmap.bg_dialog_finish_test_line);
        } else {
            tipsView.setVisibility(View.GONE);
            setBackgroundImage(509, 382, R.mipmap.bg_dialog_finish_test);
        }

        setBottomMargin(65);
        titleView.setTextColor(Color.parseColor("#444444"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        coinLabel.setText("奖励金币");
    }

    @SuppressLint("ResourceType")
    private void applyHomeworkStyle(boolean isTipsEmpty, boolean isTwoCoin) {
        if (isTwoCoin) {
            setBackgroundImage(509, 432, R.mipmap.bg_dialog_finish_homework_big);
            fastCoinLayout.setVisibility(View.VISIBLE);
        } else {
            setBackgroundImage(509, 382, R.mipmap.bg_dialog_finish_homework);
            fastCoinLayout.setVisibility(View.GONE);
        }
        setBottomMargin(65);
        // The tip row stays hidden here whatever the tip holds.
        tipsView.setVisibility(View.GONE);
        titleView.setTextColor(Color.parseColor("#444444"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        coinLabel.setText("奖励金币");
    }

    @SuppressLint("ResourceType")
    private void applyCheckInStyle(boolean isTipsEmpty) {
        setBackgroundImage(509, 354, R.mipmap.bg_dialog_check_in);
        setBottomMargin(54);
        tipsView.setVisibility(View.GONE);
        titleView.setTextColor(Color.parseColor("#444444"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        coinLabel.setText("奖励金币");
    }

    @SuppressLint("ResourceType")
    private void applyOnTimeStyle(boolean isTipsEmpty) {
        setBackgroundImage(509, 396, R.mipmap.bg_dialog_on_time);
        setBottomMargin(54);
        tipsView.setVisibility(View.GONE);
        titleView.setTextColor(Color.parseColor("#444444"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        coinLabel.setText("奖励金币");
    }

    @SuppressLint("ResourceType")
    private void applyFullTimeStyle(boolean isTipsEmpty) {
        setBackgroundImage(509, 382, R.mipmap.bg_dialog_full_time);
        setBottomMargin(61);
        tipsView.setVisibility(View.GONE);
        titleView.setTextColor(Color.parseColor("#444444"));
        // The only style with a 17 sp title.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        coinLabel.setText("奖励金币");
    }

    @SuppressLint("ResourceType")
    private void applyRightStyle(boolean isTipsEmpty) {
        setBackgroundImage(509, 352, R.mipmap.bg_dialog_right);
        setBottomMargin(50);
        tipsView.setVisibility(View.GONE);
        titleView.setTextColor(Color.parseColor("#444444"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        coinLabel.setText("奖励金币");
    }

    @SuppressLint("ResourceType")
    private void applyWrongStyle(boolean isTipsEmpty) {
        setBackgroundImage(509, 331, R.mipmap.bg_dialog_wrong);
        setBottomMargin(53);
        tipsView.setVisibility(View.GONE);
        titleView.setTextColor(Color.parseColor("#444444"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // The only style that replaces the reward label, showing an encouragement message instead.
        coinLabel.setText("下次再加油~");
    }

    /**
     * Sizes come in as twice the dp value and are halved with integer division before the cast, so
     * odd values round down: 509 becomes 254 dp and 331 becomes 165 dp.
     */
    private void setBackgroundImage(int width, int height, @DrawableRes int resId) {
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = ResourcesManager.getInstance().dpToPx((float)(width / 2));
        layoutParams.height = ResourcesManager.getInstance().dpToPx((float)(height / 2));
        contentView.setBackgroundResource(resId);
    }

    /**
     * Halved the same way as setBackgroundImage, e.g. 95 gives 47 dp. setMargins zeroes the left,
     * top and right margins, and rewardLayout must carry RelativeLayout params or the cast throws.
     */
    private void setBottomMargin(int bottomMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rewardLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, ResourcesManager.getInstance().dpToPx((float)(bottomMargin / 2)));
    }
}
