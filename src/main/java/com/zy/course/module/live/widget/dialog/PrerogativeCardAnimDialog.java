/*
 * Builds a full-screen dialog that the user cannot cancel, and runs the whole show from the
 * constructor. The constructor starts a background animation, a card animation and a foreground
 * animation, and plays a sound. It then reveals one of two button layouts. cardType picks which
 * card animation and message to use, and showType picks the buttons. The caller sets the bottom
 * strip's width and left offset in pixels. The accept button records a click statistic and a
 * prerogative_end event, then dismisses. The close button either hands the dialog to the caller's
 * listener or dismisses it.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.sound.SoundService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.R;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.ui.dialog.BaseAnimDialog;
import com.zy.course.ui.dialog.DialogGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PrerogativeCardAnimDialog extends BaseAnimDialog<DialogGroup.Live> {

    private LottieAnimationView backgroundAnim;
    private LottieAnimationView cardAnim;
    private LottieAnimationView foregroundAnim;
    private RelativeLayout bottomLayout;
    private TextView bottomText;
    private ImageView closeButton;
    private ImageView acceptButton;

    /**
     * The annotation is source-retained and has no members or allowed-value list, so it only
     * labels showType parameters and constrains nothing at compile or run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DialogType {
    }

    /**
     * Passes a null listener, so the close button falls back to a plain dismiss().
     */
    public PrerogativeCardAnimDialog(@NonNull Context context, @DialogType int showType, int cardType, int leftMargin, int textWidth) {
        this(context, null, showType, cardType, leftMargin, textWidth);
    }

    /**
     * requestWindowFeature has to run before setContentView, because Android rejects feature
     * requests once content is added. setLayout comes after the content so the window fills the
     * screen.
     */
    public PrerogativeCardAnimDialog(@NonNull Context context, OnBtnCloseClickListener onBtnCloseClickListener, @DialogType int showType, int cardType, int leftMargin, int textWidth) {
        super(context);
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_prerogative_card_dynamic);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        setCancelable(false);

        backgroundAnim = findViewById(R.id.anim_background);
        cardAnim = findViewById(R.id.anim_card);
        foregroundAnim = findViewById(R.id.anim_foreground);
        bottomLayout = findViewById(R.id.layout_bottom);
        bottomText = findViewById(R.id.tv_bottom);
        closeButton = findViewById(R.id.btn_close);
        acceptButton = findViewById(R.id.btn_accept);

        // These new params replace whatever the layout XML gave layout_bottom, including any
        // alignment rules. The strip ends up textWidth pixels wide, full height and shifted
        // leftMargin pixels from the left.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(textWidth, WindowManager.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = leftMargin;
        bottomLayout.setLayoutParams(layoutParams);

        startAnimation(backgroundAnim);
        // Only cardType 1, 2 and 3 configure the card. Any other value leaves cardAnim and
        // bottomText as the layout defines them, and cardAnim still starts below.
        switch (cardType) {
            case 1:
                // The images folder is set with the matching raw animation so Lottie resolves this
                // card's image assets from that folder.
                cardAnim.setImageAssetsFolder("anim_prerogative_card_1/");
                cardAnim.setAnimation(R.raw.anim_prerogative_card_1);
                bottomText.setText("正在使用特权，已获得20金币");
                break;
            case 2:
                cardAnim.setImageAssetsFolder("anim_prerogative_card_2/");
                cardAnim.setAnimation(R.raw.anim_prerogative_card_2);
                bottomText.setText("正在使用特权，已获得1张免错卡");
                break;
            case 3:
                cardAnim.setImageAssetsFolder("anim_prerogative_card_3/");
                cardAnim.setAnimation(R.raw.anim_prerogative_card_3);
                bottomText.setText("正在使用特权，一大波表扬即将袭来");
                break;
        }
        startAnimation(cardAnim);
        startAnimation(foregroundAnim);

        // The sound plays when the dialog is constructed, not when show() is called.
        SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_prerogative_card);

        // All three controls are hidden first. A showType other than 1 or 2 therefore leaves no
        // button at all, and the dialog can then only be closed from code because it is not
        // cancelable.
        bottomText.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        acceptButton.setVisibility(View.GONE);
        // 1 shows the accept button, 2 shows the text with a close button
        switch (showType) {
            case 1:
                acceptButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                bottomText.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                break;
        }

        // Once a listener is supplied, closing the dialog becomes its job, and this handler never
        // calls dismiss() itself.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBtnCloseClickListener != null) {
                    onBtnCloseClickListener.onCloseClick(PrerogativeCardAnimDialog.this, view);
                } else {
                    dismiss();
                }
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both records read TempRepository.clazzPlanId at click time, not when the
                // dialog was built.
                SszStatisticsManager.Click()
                        .setEventClass("liveroom")
                        .setEventName("tequan_index_card_get")
                        .put("clazz_plan_id", TempRepository.clazzPlanId)
                        .record();
                // The Builder callback fills clazz_plan_id into the prerogative_end event object
                // before it is recorded.
                SszStatisticsManager.Event()
                        .build(new Builder<EventObject.live.prerogative.prerogative_end>() {
                            @Override
                            public EventObject.live.prerogative.prerogative_end build(EventObject.live.prerogative.prerogative_end event) {
                                event.clazz_plan_id = TempRepository.clazzPlanId;
                                return event;
                            }
                        })
                        .record();
                // Dismissal comes after both records, so the statistics are queued even though the
                // dialog closes on the same click.
                PrerogativeCardAnimDialog.this.dismiss();
            }
        });
    }

    /**
     * The dialog and the clicked view are passed so the implementer can decide whether and how to
     * dismiss.
     */
    public interface OnBtnCloseClickListener {
        void onCloseClick(PrerogativeCardAnimDialog dialog, View view);
    }
}
