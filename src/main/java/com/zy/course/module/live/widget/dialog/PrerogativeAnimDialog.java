/*
 * Plays a two-stage full-screen Lottie intro for drawing a class privilege. The constructor places
 * the background and control area at a rectangle given by the caller, starts the first animation
 * and records a page-view event. Tapping the first animation records a click, swaps to the second
 * animation and plays a sound. When the second animation ends, the dialog dismisses itself, asks
 * the resolved PrerogativePresenter to show its card and then calls any OnAnimEndListener.
 */
package com.zy.course.module.live.widget.dialog;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.sound.SoundService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.R;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.prerogative.PrerogativePresenter;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.ui.dialog.BaseAnimDialog;
import com.zy.course.ui.dialog.DialogGroup;

public class PrerogativeAnimDialog extends BaseAnimDialog<DialogGroup.Live> {
    private ImageView backgroundImage;
    private LottieAnimationView animView1;
    private LottieAnimationView animView2;
    private RelativeLayout controlLayout;
    private ImageView handImage;
    private TextView bottomText;

    private OnAnimEndListener animEndListener;

    /**
     * The margins and size go into one RelativeLayout.LayoutParams object that is set on both the
     * background image and the control layout, so the two always share the same rectangle.
     */
    public PrerogativeAnimDialog(@NonNull Context context, int leftMargin, int topMargin, int width, int height) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //修改背景
        getWindow().setDimAmount(0f);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_prerogative_anim);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        // Not cancelable, so the back key does not close it; the end of the second animation
        // dismisses it.
        setCancelable(false);
        backgroundImage = findViewById(R.id.img_background);
        animView1 = findViewById(R.id.anim_prerogative_1);
        animView2 = findViewById(R.id.anim_prerogative_2);
        controlLayout = findViewById(R.id.layout_control);
        handImage = findViewById(R.id.img_hand);
        bottomText = findViewById(R.id.tv_bottom);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        backgroundImage.setLayoutParams(layoutParams);
        controlLayout.setLayoutParams(layoutParams);

        String text = "点击抽取今日课堂特权";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan red = new ForegroundColorSpan(context.getResources().getColor(R.color.prerogativeText8));
        ForegroundColorSpan green = new ForegroundColorSpan(context.getResources().getColor(R.color.prerogativeText5));
        // The first two characters take the prerogativeText8 color and the rest take
        // prerogativeText5.
        builder.setSpan(red, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(green, 2, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        bottomText.setText(builder);

        animView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SszStatisticsManager.Click()
                        .setEventClass("liveroom")
                        .setEventName("tequan_index_check")
                        .put("clazz_plan_id", TempRepository.clazzPlanId)
                        .record();
                // The first animation is cancelled before it is hidden so it stops running once
                // the second one takes over.
                animView1.cancelAnimation();
                animView1.setVisibility(View.GONE);
                controlLayout.setVisibility(View.GONE);
                animView2.setVisibility(View.VISIBLE);
                startAnimation(animView2);
                SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_prerogative);
            }
        });

        animView2.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismisses first, then has the presenter show the card, then notifies the
                // listener, so the listener runs after the card request.
                dismiss();
                LiveRouter.resolve(new LiveRouter.Target<PrerogativePresenter>() {
                    @Override
                    public void onResult(PrerogativePresenter presenter) {
                        presenter.showCardStatic();
                    }
                });
                if (animEndListener != null) {
                    animEndListener.onAnimEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        startAnimation(animView1);
        SszStatisticsManager.Page()
                .setEventClass("liveroom")
                .setEventName("tequan_index_income")
                .put("clazz_plan_id", TempRepository.clazzPlanId)
                .record();
    }

    /**
     * May be set any time before the second animation ends; while it is null, nothing is called at
     * the end.
     */
    public void setAnimEndListener(OnAnimEndListener animEndListener) {
        this.animEndListener = animEndListener;
    }

    public interface OnAnimEndListener {
        void onAnimEnd();
    }
}
