/*
 * Builds the speaking exercise controls in fragment.interactionArea and forwards taps to
 * routerManager.speakingRepository. The control layout hosts the exercise layout, and
 * hideControlLayout removes both. The exercise layout is added only when a control layout exists.
 * Several exercise methods do nothing when the layout is missing, while others assume it exists.
 */
package com.zy.course.module.video.contract.english;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.zy.course.R;
import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.base.BaseViewManager;
import com.zy.course.module.video.ui.widget.EnglishControlLayout;
import com.zy.course.module.video.ui.widget.SpeakingExerciseLayout;
import com.zy.mvvm.utils.LottieAnimationUtil;

public class SpeakingViewManager extends BaseViewManager implements SpeakingContract.IViewManager {
    private EnglishControlLayout controlLayout;
    private SpeakingExerciseLayout exerciseLayout;

    public SpeakingViewManager(BaseVideoFragment fragment, BaseVideoRouterManager routerManager) {
        super(fragment, routerManager);
    }

    // Control
    @Override
    public void showControlLayout() {
        if (controlLayout == null) {
            controlLayout = new EnglishControlLayout(routerManager.context);
            // The buttons forward to the repository: the voice button plays the recording, the
            // record button checks permission and starts, and the next button submits the single
            // recording.
            controlLayout.myVoiceImg.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    routerManager.speakingRepository.playRecording();
                }
            });
            controlLayout.recordImg.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    routerManager.speakingRepository.checkPermissionAndStart();
                }
            });
            controlLayout.nextImg.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    routerManager.speakingRepository.submitRecording();
                }
            });

            // The layout is added only when it is first built, so repeated calls keep the existing
            // one.
            fragment.interactionArea.addView(controlLayout, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }
    }

    @Override
    public void hideControlLayout() {
        // Nothing is removed unless the control layout exists. Nulling exerciseLayout makes
        // showExerciseLayout build a new one.
        if (controlLayout == null) {
            return;
        }

        controlLayout.clearExerciseViews();
        exerciseLayout = null;

        fragment.interactionArea.removeView(controlLayout);
        controlLayout = null;
    }

    @Override
    public void showExerciseLayout() {
        if (exerciseLayout == null) {
            exerciseLayout = new SpeakingExerciseLayout(routerManager.context);
            // The layout is built once and kept. Its play listener calls playRadio on the
            // repository.
            exerciseLayout.setOnClickPlayListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    routerManager.speakingRepository.playRadio();
                }
            });
        }

        // This runs on every call, not only at creation, and is skipped when there is no control
        // layout. In that case the layout exists but is not shown until a later call adds it.
        if (controlLayout != null) {
            controlLayout.addExerciseView(exerciseLayout);
        }
    }

    @Override
    public void setVoiceButtonEnabled(boolean enabled) {
        if (controlLayout == null) {
            return;
        }

        // The button is visible in both states. The flag changes only clickability, icon and text
        // colour.
        controlLayout.myVoiceImg.setVisibility(View.VISIBLE);
        controlLayout.myVoiceText.setVisibility(View.VISIBLE);
        controlLayout.myVoiceImg.setClickable(enabled);
        if (enabled) {
            controlLayout.myVoiceImg.setImageResource(R.drawable.ic_live_english_control_voice);
            controlLayout.myVoiceText.setTextColor(routerManager.context.getResources().getColor(R.color._333333));
        } else {
            controlLayout.myVoiceImg.setImageResource(R.drawable.ic_live_english_control_voice_gray);
            controlLayout.myVoiceText.setTextColor(routerManager.context.getResources().getColor(R.color._999999));
        }
    }

    @Override
    public void hideVoiceButton() {
        // There is no null check, so controlLayout must already exist.
        controlLayout.myVoiceImg.setVisibility(View.GONE);
        controlLayout.myVoiceText.setVisibility(View.GONE);
    }

    @Override
    public void showMyVoiceAnimation() {
        if (controlLayout == null) {
            return;
        }

        // INVISIBLE keeps the icon's space while the animation is shown.
        controlLayout.myVoiceImg.setVisibility(View.INVISIBLE);
        controlLayout.myVoiceAnim.setVisibility(View.VISIBLE);
        LottieAnimationUtil.playAnimation(routerManager.context, controlLayout.myVoiceAnim, "anim_english_my_voice/", R.raw.anim_english_my_voice);
    }

    @Override
    public void hideMyVoiceAnimation() {
        if (controlLayout == null) {
            return;
        }

        controlLayout.myVoiceAnim.cancelAnimation();
        controlLayout.myVoiceAnim.setVisibility(View.GONE);
    }

    @Override
    public void setRecordButtonEnabled(boolean enabled) {
        if (controlLayout == null) {
            return;
        }

        controlLayout.recordImg.setVisibility(View.VISIBLE);
        controlLayout.recordText.setVisibility(View.VISIBLE);
        controlLayout.recordImg.setClickable(enabled);
        // Enabled gives the normal icon, dark text and bold. Disabled gives gray, light and normal
        // weight.
        controlLayout.recordImg.setImageResource(enabled ? R.drawable.ic_live_english_control_record : R.drawable.ic_live_english_control_record_gray);
        controlLayout.recordText.setTextColor(enabled ? routerManager.context.getResources().getColor(R.color._333333) : routerManager.context.getResources().getColor(R.color._999999));
        controlLayout.recordText.setTypeface(enabled ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void setControlText(String text) {
        // This needs an existing control layout.
        controlLayout.recordText.setText(text);
    }

    @Override
    public void showRecordingState() {
        if (controlLayout == null) {
            return;
        }

        // The voice and next buttons are hidden. The record button keeps its visibility and only
        // its text changes.
        hideVoiceButton();
        hideNextButton();
        controlLayout.recordingAnim.setVisibility(View.VISIBLE);
        LottieAnimationUtil.playAnimation(routerManager.context, controlLayout.recordingAnim, "anim_english_recording/", R.raw.anim_english_recording);
        setControlText("点击结束录音");
    }

    @Override
    public void hideRecordingAnimation() {
        if (controlLayout == null) {
            return;
        }

        controlLayout.recordingAnim.cancelAnimation();
        controlLayout.recordingAnim.setVisibility(View.GONE);
    }

    @Override
    public void setNextButtonState(boolean show, boolean isNext) {
        if (controlLayout == null) {
            return;
        }

        // show sets clickability, not visibility. With show false the label keeps its previous
        // text and is only grayed. With show true, isNext false gives the submit icon and label.
        controlLayout.nextImg.setVisibility(View.VISIBLE);
        controlLayout.nextText.setVisibility(View.VISIBLE);
        controlLayout.nextImg.setClickable(show);
        if (show) {
            controlLayout.nextImg.setImageResource(isNext ? R.drawable.ic_live_english_control_next : R.drawable.ic_live_english_control_commit);
            controlLayout.nextText.setTextColor(routerManager.context.getResources().getColor(R.color._333333));
            controlLayout.nextText.setText(isNext ? "下一句" : "提交");
        } else {
            controlLayout.nextImg.setImageResource(isNext ? R.drawable.ic_live_english_control_next_gray : R.drawable.ic_live_english_control_commit_gray);
            controlLayout.nextText.setTextColor(routerManager.context.getResources().getColor(R.color._999999));
        }
    }

    @Override
    public void hideNextButton() {
        if (controlLayout == null) {
            return;
        }

        controlLayout.nextImg.setVisibility(View.GONE);
        controlLayout.nextText.setVisibility(View.GONE);
    }

    // Exercise
    @Override
    public void setExerciseTitle(String titleText) {
        // This and the other guarded setters do nothing before showExerciseLayout. startExercise,
        // showScore and setPlayButtonEnabled have no guard and need the layout.
        if (exerciseLayout != null) {
            exerciseLayout.setTitleText(titleText);
        }
    }

    @Override
    public void setExerciseContent(CharSequence contentSpanString) {
        if (exerciseLayout != null) {
            exerciseLayout.setContentText(contentSpanString);
        }
    }

    @Override
    public void startExercise() {
        // Starting clears any earlier score from the layout.
        exerciseLayout.hideScore();
    }

    @Override
    public void showScore(Result result) {
        // Passes five result fields in this order: best, fluency, accuracy, integrity and total.
        exerciseLayout.showScore(result.formatBestScore, result.fluency_score, result.accuracy_socre, result.integrity_score, result.formatTotalScore);
    }

    @Override
    public void resetExercise() {
        if (exerciseLayout != null) {
            // Resetting brings back the layout's play button.
            exerciseLayout.showPlayButton();
        }
    }

    @Override
    public void setPlayButtonEnabled(boolean enabled) {
        exerciseLayout.setPlayButtonClickable(enabled);
    }

    @Override
    public void pauseExercise() {
        if (exerciseLayout != null) {
            // Pausing shows the layout's play animation, and resumeExercise stops it.
            exerciseLayout.showPlayAnimation();
        }
    }

    @Override
    public void resumeExercise() {
        if (exerciseLayout != null) {
            exerciseLayout.stopPlayAnimation();
        }
    }

    @Override
    public void setExerciseProgress(long duration) {
        if (exerciseLayout != null) {
            // The duration is passed on to the layout's progress display. stopExercise hides that
            // progress.
            exerciseLayout.startProgress(duration);
        }
    }

    @Override
    public void stopExercise() {
        if (exerciseLayout != null) {
            exerciseLayout.hideProgress();
        }
    }

    // Evaluate
    @Override
    public void showEvaluating() {
        if (controlLayout == null) {
            return;
        }

        hideVoiceButton();
        hideNextButton();
        // The record button is made INVISIBLE, so it keeps its space but takes no taps during
        // evaluation.
        controlLayout.recordImg.setVisibility(View.INVISIBLE);
        controlLayout.evaluatingAnim.setVisibility(View.VISIBLE);
        LottieAnimationUtil.playAnimation(routerManager.context, controlLayout.evaluatingAnim, "evaluating/", R.raw.evaluating);
        setControlText("识别中...");
    }

    @Override
    public void hideEvaluating() {
        if (controlLayout == null) {
            return;
        }

        // The record button stays INVISIBLE until setRecordButtonEnabled makes it VISIBLE.
        controlLayout.evaluatingAnim.cancelAnimation();
        controlLayout.evaluatingAnim.setVisibility(View.GONE);
    }
}
