/*
 * Builds the English practice control panel. It inflates its layout and exposes the voice, record
 * and next controls as public fields that callers drive directly. It also provides a container
 * that exercise views are swapped in and out of.
 */
package com.zy.course.module.video.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.zy.course.R;

public class EnglishControlLayout extends ConstraintLayout {

    /**
     * Public, so callers can reach this container directly as well as through addExerciseView and
     * clearExerciseViews.
     */
    public FrameLayout exerciseContainer;
    public LottieAnimationView myVoiceAnim;
    public ImageView myVoiceImg;
    public TextView myVoiceText;
    public LottieAnimationView evaluatingAnim;
    public LottieAnimationView recordingAnim;
    public ImageView recordImg;
    public TextView recordText;
    public ImageView nextImg;
    public TextView nextText;

    public EnglishControlLayout(Context context) {
        super(context);

        setTag("layout_english_control");

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_english_control, this);

        exerciseContainer = view.findViewById(R.id.layout_exercise);
        myVoiceAnim = view.findViewById(R.id.anim_my_voice);
        myVoiceImg = view.findViewById(R.id.img_my_voice);
        myVoiceText = view.findViewById(R.id.tv_my_voice);
        evaluatingAnim = view.findViewById(R.id.anim_evaluating);
        recordingAnim = view.findViewById(R.id.anim_recording);
        recordImg = view.findViewById(R.id.img_record);
        recordText = view.findViewById(R.id.tv_record);
        nextImg = view.findViewById(R.id.img_next);
        nextText = view.findViewById(R.id.tv_next);

        setBackgroundColor(getResources().getColor(R.color._FEF1C4));
    }

    public void addExerciseView(View view) {
        // Each added view fills the whole container. The container is a FrameLayout, so views
        // added without clearing are stacked, with later ones drawn on top.
        ConstraintLayout.LayoutParams layoutParams =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        exerciseContainer.addView(view, layoutParams);
    }

    public void clearExerciseViews() {
        // Removes every exercise view added so far, leaving the container empty for the next one.
        exerciseContainer.removeAllViews();
    }
}
