/*
 * Builds and updates the on-screen controls of the conversation exercise inside
 * fragment.interactionArea, and forwards user actions to routerManager.conversationRepository. The
 * control layout is the host: showExerciseLayout adds the exercise layout into it, and
 * hideControlLayout clears and detaches both. So the control layout has to exist before the
 * exercise layout is shown. The role-selection layout is added to the interaction area on its own.
 * When the loading dialog is dismissed, the repository shows the summary. currentHolder follows
 * the adapter's most recently bound item, and the holder methods act on it only when it is a
 * RightItemViewHolder.
 */
package com.zy.course.module.video.contract.english;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.TalkDetailResultBean;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.zy.course.R;
import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.base.BaseViewManager;
import com.zy.course.module.video.ui.adapter.ConversationItemAdapter;
import com.zy.course.module.video.ui.widget.ConversationExerciseLayout;
import com.zy.course.module.video.ui.widget.ConversationLoadingDialog;
import com.zy.course.module.video.ui.widget.ConversationRoleLayout;
import com.zy.course.module.video.ui.widget.EnglishControlLayout;
import com.zy.mvvm.utils.LottieAnimationUtil;

import java.util.List;

public class ConversationViewManager extends BaseViewManager implements ConversationContract.IViewManager {
    /**
     * Built lazily by showRoleSelection and set to null by hideRoleSelection.
     */
    private ConversationRoleLayout roleLayout;
    private EnglishControlLayout controlLayout;
    private ConversationExerciseLayout exerciseLayout;
    /**
     * Replaced on every showLoadingDialog call, so dismissLoadingDialog acts on the most recent
     * dialog.
     */
    private ConversationLoadingDialog loadingDialog;
    /**
     * Set from the adapter's onItemBound callback and not cleared by hideControlLayout. The holder
     * methods below do nothing when it is null or is not a RightItemViewHolder.
     */
    private ConversationItemAdapter.ItemViewHolder currentHolder;

    public ConversationViewManager(BaseVideoFragment fragment, BaseVideoRouterManager routerManager) {
        super(fragment, routerManager);
    }

    // Loading
    @Override
    public void showLoadingDialog(int role, List<TalkDetailResultBean.Data.SentencesBean> sentences) {
        // Only the first sentence's isSelectRole flag is passed on, so sentences must not be
        // empty; with an empty list, get(0) throws IndexOutOfBoundsException.
        loadingDialog = new ConversationLoadingDialog(routerManager.context, role, sentences.get(0).isSelectRole);
        // However the dialog is dismissed, the repository is told to show the summary.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                routerManager.conversationRepository.showSummary();
            }
        });
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        // This calls finishLoading rather than dismiss. It does nothing if no dialog was ever
        // shown.
        if (loadingDialog != null) {
            loadingDialog.finishLoading();
        }
    }

    // Role
    @Override
    public void showRoleSelection(TalkDetailResultBean talkDetailResultBean) {
        // The layout and its listener are built only once, but addView runs on every call. A
        // second call without hideRoleSelection in between would add a view that already has a
        // parent, which ViewGroup rejects.
        if (roleLayout == null) {
            roleLayout = new ConversationRoleLayout(routerManager.context);
            roleLayout.setOnClickConfirmListener(new ConversationRoleLayout.OnClickConfirmListener() {
                @Override
                public void onConfirm(View view, int selectRole) {
                    // The role index picked in the layout goes straight to the repository.
                    routerManager.conversationRepository.selectRole(selectRole);
                }
            });
        }

        fragment.interactionArea.addView(roleLayout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    @Override
    public void hideRoleSelection() {
        if (roleLayout == null) {
            return;
        }

        fragment.interactionArea.removeView(roleLayout);
        // Setting this to null makes the next showRoleSelection build a new layout with a new
        // listener.
        roleLayout = null;
    }

    // Control
    @Override
    public void showControlLayout() {
        // Here addView sits inside the null check, so repeated calls keep the existing layout and
        // its state.
        if (controlLayout == null) {
            controlLayout = new EnglishControlLayout(routerManager.context);
            // The buttons forward to the repository: the voice button plays the recording, the
            // record button checks permission and starts, and the next button submits the
            // recordings.
            controlLayout.myVoiceImg.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    routerManager.conversationRepository.playRecording();
                }
            });
            controlLayout.recordImg.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    routerManager.conversationRepository.checkPermissionAndStart();
                }
            });
            controlLayout.nextImg.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    routerManager.conversationRepository.submitRecordings();
                }
            });

            fragment.interactionArea.addView(controlLayout, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }
    }

    @Override
    public void hideControlLayout() {
        // Nothing is removed unless the control layout exists.
        if (controlLayout == null) {
            return;
        }

        // Exercise views are cleared out of the control layout before it is detached.
        // exerciseLayout is dropped so that showExerciseLayout creates a new one next time.
        controlLayout.clearExerciseViews();
        exerciseLayout = null;

        fragment.interactionArea.removeView(controlLayout);
        controlLayout = null;
    }

    @Override
    public void setVoiceButtonEnabled(boolean enabled) {
        if (controlLayout == null) {
            return;
        }

        // The button is visible in both states. The flag changes only clickability, icon and text
        // colour, so a disabled button stays on screen, grayed.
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
        // There is no null check here, so controlLayout must exist. showRecordingState and
        // showEvaluating call this only after their own checks.
        controlLayout.myVoiceImg.setVisibility(View.GONE);
        controlLayout.myVoiceText.setVisibility(View.GONE);
    }

    @Override
    public void showMyVoiceAnimation() {
        if (controlLayout == null) {
            return;
        }

        // INVISIBLE, not GONE, keeps the icon's space in the layout while the animation is shown.
        controlLayout.myVoiceImg.setVisibility(View.INVISIBLE);
        controlLayout.myVoiceAnim.setVisibility(View.VISIBLE);
        LottieAnimationUtil.playAnimation(routerManager.context, controlLayout.myVoiceAnim, "anim_english_my_voice/", R.raw.anim_english_my_voice);
    }

    @Override
    public void hideMyVoiceAnimation() {
        if (controlLayout == null) {
            return;
        }

        // Only the animation is hidden. The icon stays INVISIBLE until setVoiceButtonEnabled makes
        // it VISIBLE again.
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
        // Enabled gives the normal icon, dark text and bold. Disabled gives the gray icon, light
        // text and normal weight.
        controlLayout.recordImg.setImageResource(enabled ? R.drawable.ic_live_english_control_record : R.drawable.ic_live_english_control_record_gray);
        controlLayout.recordText.setTextColor(enabled ? routerManager.context.getResources().getColor(R.color._333333) : routerManager.context.getResources().getColor(R.color._999999));
        controlLayout.recordText.setTypeface(enabled ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void setControlText(String text) {
        // There is no null check, so this needs an existing control layout.
        controlLayout.recordText.setText(text);
    }

    @Override
    public void showRecordingState() {
        if (controlLayout == null) {
            return;
        }

        // The voice and next buttons are hidden while recording. The record button is not touched;
        // only its text changes to the stop prompt.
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

        // The voice and next buttons are not restored here. setVoiceButtonEnabled and
        // setNextButtonState bring them back.
        controlLayout.recordingAnim.cancelAnimation();
        controlLayout.recordingAnim.setVisibility(View.GONE);
    }

    @Override
    public void setNextButtonState(boolean show, boolean isNext) {
        if (controlLayout == null) {
            return;
        }

        // show controls clickability, not visibility: the button is made visible either way.
        // isNext chooses the next-sentence icon and label over the submit ones. When show is false
        // the label text is left as it was and only grayed. For example, show false and isNext
        // true gives the gray next icon, an unclickable button and an unchanged label.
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
    public void showExerciseLayout(int exerciseType) {
        // The new layout is added into controlLayout without a check, so showControlLayout must
        // run first. While a layout exists, a different exerciseType passed later is ignored until
        // hideControlLayout drops it.
        if (exerciseLayout == null) {
            exerciseLayout = new ConversationExerciseLayout(routerManager.context);
            exerciseLayout.initAdapter(exerciseType, new ConversationItemAdapter.OnAdapterListener() {
                @Override
                public void onItemBound(ConversationItemAdapter.ItemViewHolder holder) {
                    // Each newly bound item replaces currentHolder, so the holder methods act on
                    // the most recently bound item.
                    currentHolder = holder;
                }

                @Override
                public void onAutoPlayChanged(boolean playing) {
                    // Only a change to playing moves the repository to the next sentence. A change
                    // to not playing does nothing here.
                    if (playing) {
                        routerManager.conversationRepository.nextSentence();
                    }
                }
            });
            controlLayout.addExerciseView(exerciseLayout);
        }
    }

    @Override
    public void setExerciseTitle(String title) {
        // This method, showSentence and showScore use exerciseLayout without a check, so
        // showExerciseLayout must have run first.
        exerciseLayout.setTitleText(title);
    }

    @Override
    public void showSentence(TalkDetailResultBean.Data.SentencesBean sentencesBean, int progress) {
        exerciseLayout.addSentence(sentencesBean, progress);
    }

    @Override
    public void setHolderTextColor(int color) {
        if (currentHolder != null && currentHolder instanceof ConversationItemAdapter.RightItemViewHolder) {
            ((ConversationItemAdapter.RightItemViewHolder) currentHolder).contentText.setTextColor(routerManager.context.getResources().getColor(color));
        }
    }

    @Override
    public void resetHolder() {
        if (currentHolder != null && currentHolder instanceof ConversationItemAdapter.RightItemViewHolder) {
            ((ConversationItemAdapter.RightItemViewHolder) currentHolder).hideScore();
        }
    }

    @Override
    public void showScore(Result result, int position) {
        exerciseLayout.setEvaluateResult(result, position);
    }

    @Override
    public void setHolderEnabled(boolean enabled) {
        if (currentHolder != null && currentHolder instanceof ConversationItemAdapter.RightItemViewHolder) {
            ((ConversationItemAdapter.RightItemViewHolder) currentHolder).setPlayEnabled(enabled);
        }
    }

    @Override
    public void startHolderAnimation() {
        // On a RightItemViewHolder this only calls hidePlayAnim.
        if (currentHolder != null && currentHolder instanceof ConversationItemAdapter.RightItemViewHolder) {
            ((ConversationItemAdapter.RightItemViewHolder) currentHolder).hidePlayAnim();
        }
    }

    @Override
    public void stopHolderAnimation() {
        // On a RightItemViewHolder this only calls resetProgress.
        if (currentHolder != null && currentHolder instanceof ConversationItemAdapter.RightItemViewHolder) {
            ((ConversationItemAdapter.RightItemViewHolder) currentHolder).resetProgress();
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
        // INVISIBLE keeps the record button's space while hiding it. Invisible views also receive
        // no taps during evaluation.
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

        // Only the evaluating animation is removed. The record button stays INVISIBLE until
        // setRecordButtonEnabled makes it VISIBLE.
        controlLayout.evaluatingAnim.cancelAnimation();
        controlLayout.evaluatingAnim.setVisibility(View.GONE);
    }
}
