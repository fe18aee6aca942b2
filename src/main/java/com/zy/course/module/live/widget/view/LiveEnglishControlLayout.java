/*
 * Inflates the English-practice control panel and exposes its animations, images and labels as
 * public fields that callers change directly. It also offers a container for exercise views that
 * callers can fill and empty. It sets its own tag and a background colour from resources.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.zy.course.R;

public class LiveEnglishControlLayout extends ConstraintLayout
{
    /**
     * Public fields, assigned once in the constructor from the inflated layout; callers drive the
     * animations, icons and labels through them.
     */
    public FrameLayout exerciseArea;
    public LottieAnimationView myVoiceAnim;
    public ImageView           myVoiceImage;
    public TextView            myVoiceText;
    public LottieAnimationView evaluatingAnim;
    public LottieAnimationView recordingAnim;
    public ImageView           recordImage;
    public TextView            recordText;
    public ImageView           nextImage;
    public TextView            nextText;

    public LiveEnglishControlLayout(Context context)
    {
        super(context);
        setTag("layout_english_control");
        // Inflating with this view as root attaches the layout's children to it, so each lookup
        // below searches this panel's own views.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_english_control, this);
        exerciseArea = (FrameLayout) contentView.findViewById(R.id.layout_exercise);
        myVoiceAnim = (LottieAnimationView) contentView.findViewById(R.id.anim_my_voice);
        myVoiceImage = (ImageView) contentView.findViewById(R.id.img_my_voice);
        myVoiceText = (TextView) contentView.findViewById(R.id.tv_my_voice);
        evaluatingAnim = (LottieAnimationView) contentView.findViewById(R.id.anim_evaluating);
        recordingAnim = (LottieAnimationView) contentView.findViewById(R.id.anim_recording);
        recordImage = (ImageView) contentView.findViewById(R.id.img_record);
        recordText = (TextView) contentView.findViewById(R.id.tv_record);
        nextImage = (ImageView) contentView.findViewById(R.id.img_next);
        nextText = (TextView) contentView.findViewById(R.id.tv_next);

        setBackgroundColor(getResources().getColor(R.color._FEF1C4));
    }

    public void addExerciseView(View view)
    {
        // Adds after any existing children; to replace the exercise, call clearExercise first.
        exerciseArea.addView(view);
    }

    public void clearExercise()
    {
        // Removes every child of the exercise area, leaving the rest of the panel untouched.
        exerciseArea.removeAllViews();
    }
}
