/*
 * Shows the guide panel that asks the user to sign for one chapter. The constructor inflates the
 * layout, picks the big background or falls back to the small one, and fills the title and content
 * from the base info bean for the chapter index. It also wires the sign button to report that
 * index. On the first layout pass it scales the text to the view width and calls slideIn. slideIn
 * drops the container in from one full height above and plays the commission sound. After the
 * slide it plays the guide Lottie animation once and then hides it.
 */
package com.zy.course.module.live.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.sound.SoundService;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.module.live.repository.BeginRepository;
import com.zy.mvvm.utils.LottieAnimationUtil;

/**
 * 重要事项 guide
 */

public class LiveBeginCommissionStartLayout extends FrameLayout
{
    private ConstraintLayout	commissionLayout;
    private LottieAnimationView guideAnimation;
    private ImageView backgroundImage;
    private ImageView			titleImage;
    private TextView contentStartText;
    private TextView			contentText;
    private View signButton;

    public LiveBeginCommissionStartLayout(Context context, BeginRepository.BaseInfoBean baseInfoBean, int chapterIndex,
                                          OnClickSignListener listener)
    {
        super(context);

        setTag("layout_commission_start");

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_begin_commission_start, this);

        guideAnimation = rootView.findViewById(R.id.anim_guide);
        commissionLayout = rootView.findViewById(R.id.layout_commission);
        backgroundImage = rootView.findViewById(R.id.img_commission_background);
        titleImage = rootView.findViewById(R.id.img_title);
        contentStartText = rootView.findViewById(R.id.tv_content_start);
        contentText = rootView.findViewById(R.id.tv_content);
        signButton = rootView.findViewById(R.id.btn_sign);

        // Falls back to the small background when setting the big one throws or runs out of
        // memory; only the exception case is reported.
        try
        {
            backgroundImage.setImageResource(R.drawable.ic_live_begin_commission_start_background_big);
        }
        catch(Exception e)
        {
            ExceptionUtil.report(e);
            backgroundImage.setImageResource(R.drawable.ic_live_begin_commission_start_background_small);
        }
        catch(OutOfMemoryError e)
        {
            backgroundImage.setImageResource(R.drawable.ic_live_begin_commission_start_background_small);
        }
        titleImage.setImageResource(baseInfoBean.getCommissionTitle(chapterIndex));
        contentText.setText(baseInfoBean.getCommissionContent(chapterIndex));
        // Clicks go through DebounceClickListener and hand the constructor's chapterIndex to the
        // listener, which must be non-null.
        signButton.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View view)
            {
                listener.onSignClicked(chapterIndex);
            }
        });

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removing the listener first means text sizing, the slide and the sound run only
                // once, on the first layout, when width and height are known.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Content text is 2.8% of the width, e.g. 28 px on a 1000 px wide view.
                contentStartText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.028f);
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.028f);

                // Passing the full height starts the container that far above its place, e.g. 800
                // px above for an 800 px tall view.
                slideIn(getHeight());
            }
        });
    }

    public interface OnClickSignListener
    {
        void onSignClicked(int chapterIndex);
    }

    /**
     * Slides the container from -distance to its laid-out position over 500 ms at constant speed;
     * no fill-after is needed because the end offset is zero.
     */
    private void slideIn(float distance) {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -distance, Animation.ABSOLUTE, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // Visibility is set when the slide starts, so the container is shown from the top
                // of its path.
                commissionLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The guide animation waits for the slide to finish and is set GONE when it ends,
                // so it plays once and then leaves the layout.
                LottieAnimationUtil.playAnimationWithListener(guideAnimation, new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        guideAnimation.setVisibility(GONE);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        commissionLayout.startAnimation(translateAnimation);
        // The sound starts together with the slide, not after it.
        SoundService.getInstance(getContext()).play(R.raw.sound_begin_commission);
    }

}
