/*
 * Shows the signing-finished panel for one chapter. The constructor inflates the layout and fills
 * the title image and content text from the base info bean for the chapter index. It also shows
 * the signature bitmap and wires the two buttons to the caller's listener. Text can only be scaled
 * once the view has a width, so a one-shot global layout listener sizes the text, plays the seal
 * sound and runs the seal Lottie animation. When that animation ends, slideOut lifts the panel and
 * the seal together and only then makes the close and flag buttons visible.
 */
package com.zy.course.module.live.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.course.service.sound.SoundService;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.module.live.repository.BeginRepository;
import com.zy.mvvm.utils.LottieAnimationUtil;

/**
 * 重要事项 sign finish
 */

public class LiveBeginCommissionFinishLayout extends ConstraintLayout
{

    /**
     * Container that slideOut moves up together with sealAnimation.
     */
    private ConstraintLayout	commissionLayout;
    private ImageView backgroundImage;
    private ImageView			titleImage;
    private TextView contentStartText;
    private TextView			contentText;
    private ImageView			signImage;
    private ImageView			sealImage;
    private LiveBeginCommonButtonView closeButton;
    private LiveBeginCommonButtonView flagButton;

    private LottieAnimationView sealAnimation;

    /**
     * The listener is captured by both click handlers and called later, so it must be non-null;
     * chapterIndex selects the title and content and is handed back unchanged in onFlagClicked.
     */
    public LiveBeginCommissionFinishLayout(Context context, BeginRepository.BaseInfoBean baseInfoBean, int chapterIndex,
                                           Bitmap signBitmap, OnClickButtonListener listener)
    {
        super(context);

        setTag("layout_commission_finish");

        // Inflating with this view as the parent attaches the layout's children directly under it,
        // so rootView is this view itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_begin_commission_finish, this);

        commissionLayout = rootView.findViewById(R.id.layout_commission);
        backgroundImage = rootView.findViewById(R.id.img_commission_background);
        titleImage = rootView.findViewById(R.id.img_title);
        contentStartText = rootView.findViewById(R.id.tv_content_start);
        contentText = rootView.findViewById(R.id.tv_content);
        signImage = rootView.findViewById(R.id.img_sign);
        sealImage = rootView.findViewById(R.id.img_seal);
        closeButton = rootView.findViewById(R.id.btn_close);
        flagButton = rootView.findViewById(R.id.btn_flag);
        sealAnimation = rootView.findViewById(R.id.anim_seal);

        // If setting the big background throws or runs out of memory, the small background is used,
        // so the panel always gets one. An exception is also reported.
        try
        {
            backgroundImage.setImageResource(R.drawable.ic_live_begin_commission_finish_background_big);
        }
        catch(Exception e)
        {
            ExceptionUtil.report(e);
            backgroundImage.setImageResource(R.drawable.ic_live_begin_commission_finish_background_small);
        }
        catch(OutOfMemoryError e)
        {
            backgroundImage.setImageResource(R.drawable.ic_live_begin_commission_finish_background_small);
        }
        titleImage.setImageResource(baseInfoBean.getCommissionTitle(chapterIndex));
        contentText.setText(baseInfoBean.getCommissionContent(chapterIndex));
        signImage.setImageBitmap(signBitmap);

        closeButton.setText("关闭");
        closeButton.setOnButtonClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onCloseClicked();
            }
        });

        flagButton.setText("立flag");
        flagButton.setOnButtonClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onFlagClicked(chapterIndex);
            }
        });

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removed first so the resize, sound and seal animation run on the first layout
                // pass only; later layout passes would otherwise replay them.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Text scales with the panel width: a 1000 px wide panel gives 28 px content text
                // here and 38 px button text below.
                contentStartText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.028f);
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.028f);

                closeButton.setButtonTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.038f);
                flagButton.setButtonTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.038f);

                SoundService.getInstance(getContext()).play(R.raw.sound_begin_seal);
                // The slide distance is read when the seal animation ends, e.g. an 800 px tall
                // panel moves up 68 px.
                LottieAnimationUtil.playAnimationWithListener(sealAnimation, new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        slideOut(getHeight() * 0.085f);
                    }
                });
            }
        });
    }

    public interface OnClickButtonListener
    {
        void onCloseClicked();

        void onFlagClicked(int chapterIndex);
    }

    /**
     * Moves the container and the seal animation up by distance pixels over 500 ms at constant
     * speed, then reveals both buttons.
     */
    private void slideOut(float distance)
    {
        // Only the Y delta changes, from 0 to -distance, so the motion is straight up.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
            Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -distance);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new LinearInterpolator());
        // Keeps both views at the raised position after the 500 ms; without it they would jump
        // back to where they started.
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new TranslateAnimation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                closeButton.setVisibility(VISIBLE);
                flagButton.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        // The same animation object is started on both views so they move in step.
        commissionLayout.startAnimation(translateAnimation);
        sealAnimation.startAnimation(translateAnimation);
    }

}
