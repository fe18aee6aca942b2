/*
 * Builds a full-screen, undimmed dialog for one student's coin award, filling its views from the
 * coinAward held by BaseBonusDialog. The constructor sets up the window and content, binds the
 * views, then runs setupViews to fill the coin digits, message texts and optional buttons.
 * showBonus later picks the top picture by coin_type and calls showWithVoice, or hands off to
 * loadPicture. When the answer info flags a missed error, the left button spends an error card
 * through ControlPresenter. On dismiss, a combo award whose answer used a card asks
 * PrerogativePresenter to show the error-free card.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.module.main.screen.liveroom.helper.DistractionHelper;
import com.zy.course.R;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.course.module.live.module.prerogative.PrerogativePresenter;
import com.zy.course.ui.dialog.DialogGroup;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.utils.ResourceUtil;

/**
 * @description 单个学生获得奖励的弹窗
 */
public class BonusCoinDialog extends BaseBonusDialog<DialogGroup.Live> {

    private ImageView topImage;
    private ImageView comboImage;
    private ImageView comboBreakImage;
    private LinearLayout bonusLayout;

    private TextView contentText;
    private TextView contentTipsText;

    private LinearLayout bottomLayout;
    private FrameLayout bottomLeftButton;

    private TextView leftButtonText;
    private FrameLayout bottomRightButton;
    private TextView rightButtonText;


    public BonusCoinDialog(@NonNull Context context, Model model) {
        super(context, model);
        // 设置透明背景
        getWindow().setDimAmount(0);
        // Android requires window features to be requested before any content is set, so this call
        // has to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_coin_single_bonus);
        // 全屏背景
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        // assignViews must run before setupViews, because setupViews reads every view field it
        // assigns.
        assignViews();
        setupViews();
    }

    private void assignViews() {
        topImage = findViewById(R.id.img_top);
        comboImage = findViewById(R.id.img_combo);
        comboBreakImage = findViewById(R.id.img_combo_break);
        bonusLayout = findViewById(R.id.layout_bonus);

        contentText = findViewById(R.id.tv_content);
        contentTipsText = findViewById(R.id.tv_content_tips);

        bottomLayout = findViewById(R.id.layout_bottom);
        bottomLeftButton = findViewById(R.id.btn_bottom_left);

        leftButtonText = findViewById(R.id.tv_button_left);
        bottomRightButton = findViewById(R.id.btn_bottom_right);
        rightButtonText = findViewById(R.id.tv_button_right);
    }

    private void setupViews() {
        showCoinDigits(bonusLayout);

        // Every optional view starts hidden, and each check below turns on only what the award
        // carries. An award with no text, no tips and no button flags therefore shows just the
        // digits and the top image.
        comboImage.setVisibility(View.GONE);

        comboBreakImage.setVisibility(View.GONE);

        contentText.setVisibility(View.GONE);

        contentTipsText.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(coinAward.getText())) {
            contentText.setVisibility(View.VISIBLE);

            // consumePendingDialog is evaluated first, so it is called for every award with
            // non-empty text, even when coin_type is not 2. Only type 2 swaps the server text for
            // the fixed encouragement line.
            if (DistractionHelper.consumePendingDialog() && coinAward.getCoin_type() == 2) {
                contentText.setText("认真听讲，下题争取做对！");
            } else {
                contentText.setText(coinAward.getText());
            }
        }

        if (!TextUtils.isEmpty(coinAward.getTips())) {
            contentTipsText.setVisibility(View.VISIBLE);
            contentTipsText.setText(coinAward.getTips());
        }

        // The missed-error case takes precedence over show_btn and shows both buttons; show_btn is
        // only looked at when answer_info is null or miss_error is not 1.
        if (coinAward.getAnswer_info() != null && coinAward.getAnswer_info().getMiss_error() == 1) {
            bottomLayout.setVisibility(View.VISIBLE);

            bottomLeftButton.setVisibility(View.VISIBLE);

            bottomRightButton.setVisibility(View.VISIBLE);

            // The left label is set only when the router delivers the presenter, reading "-0"
            // coins while error-free is active and "-50" otherwise.
            LiveRouter.resolve(new LiveRouter.Target<PrerogativePresenter>() {

                @Override
                public void onResult(PrerogativePresenter prerogativePresenter) {
                    leftButtonText.setText(prerogativePresenter.isErrorFreeActive() ? "恢复(-0金币)" : "恢复(-50金币)");
                }
            });

            bottomLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card request is handed to the router, and dismiss is called straight
                    // after without waiting for the callback.
                    LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                        @Override
                        public void onResult(ControlPresenter controlPresenter) {
                            controlPresenter.useErrorCard();
                        }
                    });
                    dismiss();
                }
            });

            rightButtonText.setText("不恢复");
            bottomRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        } else if (coinAward.getShow_btn() == 1) {
            // In this case only the left button is made visible and it just closes the dialog. Its
            // label falls back to a fixed default when btn_title is empty.
            bottomLayout.setVisibility(View.VISIBLE);

            bottomLeftButton.setVisibility(View.VISIBLE);
            bottomLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            if (TextUtils.isEmpty(coinAward.getBtn_title())) {
                leftButtonText.setText("我知道了");
            } else {
                leftButtonText.setText(coinAward.getBtn_title());
            }
        }

    }

    @Override
    public void dismiss() {
        // The base dismissal runs first, then only a combo award (coin_type 1) whose answer has
        // use_card 1 asks PrerogativePresenter to show the error-free card.
        super.dismiss();
        if (coinAward.getCoin_type() == 1 && coinAward.getAnswer_info().getUse_card() == 1) {
            LiveRouter.resolve(new LiveRouter.Target<PrerogativePresenter>() {
                @Override
                public void onResult(PrerogativePresenter prerogativePresenter) {
                    prerogativePresenter.showErrorFreeCard();
                }
            });
        }
    }

    /**
     * Types -1, 1, 2 and 6 are shown at once; any other type loads its picture first, which then
     * shows the dialog. For -1 with a null adapter, the top image is left as it is and the dialog
     * is not shown.
     */
    @Override
    public void showBonus() {
        if (coinAward.getCoin_type() == -1) {
            if (adapter != null) {
                // For type -1 the top picture comes from the adapter's resource rather than from
                // coinAward.
                int postionResId = adapter.getImageRes();
                topImage.setImageResource(postionResId);
                showWithVoice();
            }
        } else if (coinAward.getCoin_type() == 1) {
            showComboImage();
            showWithVoice();
        } else if (coinAward.getCoin_type() == 2) {
            showWrongIcon();
            showWithVoice();
        } else if (coinAward.getCoin_type() == 6) {
            showPraiseIcon();
            showWithVoice();
        } else {
            loadPicture(topImage);
        }
    }

    private void showComboImage() {
        // The checks run in order (class record broken, then personal record broken, then a plain
        // combo), and the early returns mean only one of comboBreakImage or comboImage is shown.
        // For example, a class record break with combo_num 30 uses the broke_clazz_25 picture.
        if (coinAward.getAnswer_info().getBroke_clazz_combo_record() == 1) {
            if (coinAward.getAnswer_info().getCombo_num() <= 24) {
                topImage.setImageResource(R.drawable.ic_live_coin_bonus_combo_broke_clazz_02to24);
            } else {
                topImage.setImageResource(R.drawable.ic_live_coin_bonus_combo_broke_clazz_25);
            }

            comboBreakImage.setVisibility(View.VISIBLE);

            // The cast assumes comboBreakImage sits in a RelativeLayout. Combo types 1 and 2 get a
            // 120/88 dp left/top margin and any other type gets 120/90 dp, so only the top offset
            // differs.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) comboBreakImage.getLayoutParams();
            if (coinAward.getAnswer_info().getCombo_type() == 1) {
                layoutParams.setMargins(ScreenUtil.dpToPx(context, 120.0F), ScreenUtil.dpToPx(context, 88.0F), 0, 0);
            } else if (coinAward.getAnswer_info().getCombo_type() == 2) {
                layoutParams.setMargins(ScreenUtil.dpToPx(context, 120.0F), ScreenUtil.dpToPx(context, 88.0F), 0, 0);
            } else {
                layoutParams.setMargins(ScreenUtil.dpToPx(context, 120.0F), ScreenUtil.dpToPx(context, 90.0F), 0, 0);
            }
            comboBreakImage.setLayoutParams(layoutParams);

            setComboImage(comboBreakImage);
            return;
        }

        if (coinAward.getAnswer_info().getBroke_person_combo_record() == 1) {
            if (coinAward.getAnswer_info().getCombo_num() <= 24) {
                topImage.setImageResource(R.drawable.ic_live_coin_bonus_combo_broke_self_02to24);
            } else {
                topImage.setImageResource(R.drawable.ic_live_coin_bonus_combo_broke_self_25);
            }

            comboBreakImage.setVisibility(View.VISIBLE);

            // Same idea as the class-record branch, but with smaller offsets: 80/40 dp for combo
            // types 1 and 2, and 80/42 dp otherwise.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) comboBreakImage.getLayoutParams();
            if (coinAward.getAnswer_info().getCombo_type() == 1) {
                layoutParams.setMargins(ScreenUtil.dpToPx(context, 80.0F), ScreenUtil.dpToPx(context, 40.0F), 0, 0);
            } else if (coinAward.getAnswer_info().getCombo_type() == 2) {
                layoutParams.setMargins(ScreenUtil.dpToPx(context, 80.0F), ScreenUtil.dpToPx(context, 40.0F), 0, 0);
            } else {
                layoutParams.setMargins(ScreenUtil.dpToPx(context, 80.0F), ScreenUtil.dpToPx(context, 42.0F), 0, 0);
            }
            comboBreakImage.setLayoutParams(layoutParams);

            setComboImage(comboBreakImage);

            return;
        }


        // combo_num up to 10 uses the 02to10 picture, 11 to 24 the 11to24 picture, and anything
        // above 24 the 25 picture; for example, 11 falls into the second branch.
        if (coinAward.getAnswer_info().getCombo_num() <= 10) {
            topImage.setImageResource(R.drawable.ic_live_coin_bonus_combo_02to10);
        } else if (coinAward.getAnswer_info().getCombo_num() <= 24) {
            topImage.setImageResource(R.drawable.ic_live_coin_bonus_combo_11to24);
        } else {
            topImage.setImageResource(R.drawable.ic_live_coin_bonus_combo_25);
        }

        comboImage.setVisibility(View.VISIBLE);

        setComboImage(comboImage);
    }

    /**
     * The badge is looked up by name in mipmap at runtime. Type 1 uses ic_combo_n and type 2 uses
     * ic_combo_master. Any other type builds "ic_combo_" plus combo_num while it is 24 or less
     * (combo_num 7 gives "ic_combo_7") and falls back to ic_combo_n above 24.
     */
    private void setComboImage(ImageView imageView) {
        if (coinAward.getAnswer_info().getCombo_type() == 1) {
            imageView.setImageResource(ResourceUtil.getResourceId(context, "ic_combo_n", "mipmap"));
        } else if (coinAward.getAnswer_info().getCombo_type() == 2) {
            imageView.setImageResource(ResourceUtil.getResourceId(context, "ic_combo_master", "mipmap"));
        } else {
            imageView.setImageResource(ResourceUtil.getResourceId(context, coinAward.getAnswer_info().getCombo_num() <= 24 ? "ic_combo_" + coinAward.getAnswer_info().getCombo_num() : "ic_combo_n", "mipmap"));
        }
    }

    private void showWrongIcon() {
        topImage.setImageResource(R.drawable.ic_live_coin_bonus_wrong);
    }

    private void showPraiseIcon() {
        topImage.setImageResource(R.drawable.ic_live_dialog_praise);
    }
}
