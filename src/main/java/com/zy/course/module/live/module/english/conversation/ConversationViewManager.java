/*
 * Runs one conversation test from role choice to report. showStartView adds the role picker; the
 * confirmed role opens a loading dialog, and when that dialog is dismissed the exercise is built.
 * Sentences are then added one at a time through showSentence and nextSentence. For the user's
 * lines, recordState moves to 1 in startRecording, 2 in showReadyState and 3 in showEvaluating;
 * submitSentence then hands the line to the presenter, and the outcome is applied by
 * showCommitting, showCommitSuccess or showCommitFailure. onConversationEnd commits any pending
 * scores, removes the controls and starts a 15 s timer; when it fires, releaseReportViews tears
 * down the report that setResultLayout built. The button and animation helpers return early on a
 * null controlLayout, so calls that arrive after the controls are removed change nothing.
 */
package com.zy.course.module.live.module.english.conversation;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.galvevio.common.service.media.AudioServiceManager;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.service.net.bean.TalkDetailResultBean;
import com.galvevio.course.service.net.bean.xunfei.ConversationTestBean;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.zy.course.R;
import com.zy.course.module.live.widget.binder.LiveConversationItemAdapter;
import com.zy.course.module.live.widget.dialog.LiveConversationLoadingDialog;
import com.zy.course.module.live.widget.view.LiveBottomButtonLayout;
import com.zy.course.module.live.widget.view.LiveConversationExerciseLayout;
import com.zy.course.module.live.widget.view.LiveConversationRoleLayout;
import com.zy.course.module.live.widget.view.LiveEnglishControlLayout;
import com.zy.course.module.live.widget.view.LiveEnglishReportStudentRankLayout;
import com.zy.course.module.live.widget.view.LiveEnglishReportTeamRankLayout;
import com.zy.course.module.live.widget.view.LiveEnglishReportUserInfoLayout;
import com.zy.course.module.live.widget.view.LiveVoteReportLayout;
import com.zy.course.module.video.BaseViewManager;
import com.zy.mvvm.function.permission.PermissionManager;
import com.zy.mvvm.utils.LottieAnimationUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Views of the role-play conversation test (对话测评) in the live room: the role choice, the
 * dialogue with its record controls, and the result report with its bottom button. The containers
 * are held weakly, like the read-aloud view manager.
 */
public class ConversationViewManager extends BaseViewManager implements ConversationContract.IView {

    /**
     * Receives this view at construction and serves the sentences, recording, scoring, commit,
     * audio stop and ranking polling that this class asks for.
     */
    private ConversationContract.IPresenter presenter = new ConversationPresenter(this);

    /**
     * Weak references, so this manager does not keep the room's containers alive. Read them only
     * through the getters, which turn a cleared or missing reference into null.
     */
    private WeakReference<FrameLayout> bottomContainerRef;
    private WeakReference<FrameLayout> controlContainerRef;
    private WeakReference<FrameLayout> voteContainerRef;

    private LiveConversationRoleLayout roleLayout;
    private LiveConversationLoadingDialog loadingDialog;
    private LiveEnglishControlLayout controlLayout;
    private LiveConversationExerciseLayout exerciseLayout;
    /**
     * The holder last bound by the conversation adapter. startRecording uses it to hide the scores
     * of an earlier attempt on a right-side item.
     */
    private LiveConversationItemAdapter.ItemViewHolder currentHolder;

    private LiveVoteReportLayout voteReportLayout;
    private LiveEnglishReportUserInfoLayout userInfoLayout;
    private LiveEnglishReportStudentRankLayout studentRankLayout;
    private LiveEnglishReportTeamRankLayout teamRankLayout;
    private LiveBottomButtonLayout bottomButtonLayout;

    /**
     * Non-null only while the delayed report release is pending. showConversationView cancels it
     * and startIdleTimer refuses to post a second one.
     */
    private Handler idleHandler;
    /**
     * Non-null only while a 30 s recording timeout is pending. stopRecording and
     * removeControlLayout cancel it and null it, so the next recording posts a fresh one.
     */
    private Handler recordTimeoutHandler;

    /**
     * Index of the sentence on screen in presenter.getSentences().
     */
    private int sentenceIndex;
    // 0 = not recorded yet, 1 = recording, 2 = recognizing, 3 = recorded, may record again
    private int recordState;
    /**
     * Reset to false by showStartView and set to isEndTimeCome by onConversationEnd. While it is
     * true, the loading dialog's dismissal does not open the exercise, submitSentence shows no
     * loading, and showCommitSuccess skips routeToLive.
     */
    private boolean stopped;

    public ConversationViewManager(Context context, FrameLayout bottomContainer, FrameLayout controlContainer, FrameLayout voteContainer) {
        super(context);
        bottomContainerRef = new WeakReference<>(bottomContainer);
        controlContainerRef = new WeakReference<>(controlContainer);
        voteContainerRef = new WeakReference<>(voteContainer);
        // Called last, after all three container references are set; here setup does nothing.
        setup();
    }

    private FrameLayout getBottomContainer() {
        // The double get can only yield the live container or null, so every caller checks for
        // null before adding or removing views.
        return bottomContainerRef != null && bottomContainerRef.get() != null ? bottomContainerRef.get() : null;
    }

    private FrameLayout getControlContainer() {
        return controlContainerRef != null && controlContainerRef.get() != null ? controlContainerRef.get() : null;
    }

    private FrameLayout getVoteContainer() {
        return voteContainerRef != null && voteContainerRef.get() != null ? voteContainerRef.get() : null;
    }

    @Override
    protected void setup() {
    }

    /**
     * Clears what an earlier conversation test left on screen before another interaction starts:
     * a pending result report is released at once.
     */
    public void showConversationView() {
        if (idleHandler != null) {
            // The pending release is cancelled before releasing now, so the delayed runnable
            // cannot run later against views that are already gone.
            idleHandler.removeCallbacksAndMessages(null);
            idleHandler = null;
            releaseReportViews();
        }
    }

    /**
     * Offers the two roles of the dialogue. The chosen role plays after a short loading animation.
     */
    public void showStartView(final TalkDetailResultBean detailBean) {
        if (getControlContainer() == null) {
            return;
        }
        // Clearing earlier control and role layouts first means a repeated start replaces the old
        // views instead of stacking them.
        removeControlLayout();
        hideRoleLayout();
        stopped = false;
        roleLayout = new LiveConversationRoleLayout(context);
        roleLayout.setOnClickConfirmListener(new LiveConversationRoleLayout.OnClickConfirmListener() {
            @Override
            public void onConfirmClick(View v, final int role) {
                hideRoleLayout();
                // The exercise is not built here; it starts only from the dismiss listener below,
                // after the dialog closes.
                loadingDialog = new LiveConversationLoadingDialog(context, role, true);
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Cleared so that onConversationEnd does not dismiss a dialog that is
                        // already closed.
                        loadingDialog = null;
                        if (!stopped) {
                            showExercise(detailBean, role);
                        }
                    }
                });
                loadingDialog.show();
            }
        });
        getControlContainer().addView(roleLayout);
    }

    private void hideRoleLayout() {
        if (roleLayout != null) {
            if (getControlContainer() != null) {
                getControlContainer().removeView(roleLayout);
            }
            roleLayout = null;
        }
    }

    private void showExercise(TalkDetailResultBean detailBean, int role) {
        List<TalkDetailResultBean.Data.SentencesBean> sentences = presenter.getSentences();
        // An empty or missing sentence list leaves the screen as it is: no control layout is
        // added.
        if (getControlContainer() == null || sentences == null || sentences.isEmpty()) {
            return;
        }
        // Sentences of the chosen role are the user's (right, type 1); the others play (left,
        // type 0).
        String roleName = detailBean.getData().getRoles() != null && detailBean.getData().getRoles().size() > role
                ? detailBean.getData().getRoles().get(role) : null;
        int count = 0;
        for (TalkDetailResultBean.Data.SentencesBean sentence : sentences) {
            sentence.isSelectRole = sentence.getRoleName() != null && sentence.getRoleName().equals(roleName);
            sentence.type = sentence.isSelectRole ? 1 : 0;
            // Flags left over from an earlier run are cleared so that every line can autoplay and
            // be scored again.
            sentence.isAutoPlayed = false;
            sentence.evaluateResult = null;
            if (sentence.isSelectRole) {
                count++;
            }
        }

        recordState = 0;
        controlLayout = new LiveEnglishControlLayout(context);
        getControlContainer().addView(controlLayout);
        controlLayout.myVoiceImage.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                playRecord(presenter.getRecordPath());
            }
        });
        controlLayout.recordImage.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // Recording needs microphone and storage permission. A denial does nothing. While
                // recognizing (state 2), clicks are ignored; in state 1 a click stops the
                // recording.
                PermissionManager.requestPermissions(context, new PermissionManager.OnPermissionListener() {
                            @Override
                            public void onGranted() {
                                if (recordState == 0 || recordState == 3) {
                                    startRecording();
                                } else if (recordState == 1) {
                                    stopRecording();
                                }
                            }

                            @Override
                            public void onDenied() {
                            }

                            @Override
                            public void onAlwaysDenied() {
                            }
                        },
                        new PermissionManager.Model("english", "英语练习", "无法参与英语练习"),
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });
        controlLayout.nextImage.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // submitSentence disables the buttons itself, so a second tap during a commit does
                // nothing.
                submitSentence();
            }
        });

        exerciseLayout = new LiveConversationExerciseLayout(context);
        exerciseLayout.setupConversationList(role, new LiveConversationItemAdapter.OnAdapterListener() {
            @Override
            public void onItemBound(LiveConversationItemAdapter.ItemViewHolder holder) {
                // Tracks the newest bound item, which is the sentence that was added last.
                currentHolder = holder;
            }

            @Override
            public void onPlayStateChanged(boolean available) {
                // True once a line of the other role has played for the first time.
                if (available) {
                    nextSentence();
                }
            }
        });
        controlLayout.addExerciseView(exerciseLayout);
        // Example: roleName "Tom" with count 3 gives the title with "Tom" and "(共3句)". A null
        // roleName leaves an empty name.
        exerciseLayout.setTitleText("本次对话中，你为" + (roleName == null ? "" : roleName) + "配音(共" + count + "句)");

        // The voice and commit buttons stay hidden until the first recording has been scored.
        hideVoiceControl();
        hideCommitButton();
        sentenceIndex = 0;
        showSentence();
    }

    /**
     * Adds the sentence at sentenceIndex. The user's own line waits for a recording; a line of the
     * other role plays by itself and then moves on.
     */
    private void showSentence() {
        List<TalkDetailResultBean.Data.SentencesBean> sentences = presenter.getSentences();
        // Also stops an out-of-range index, for example a call that arrives after
        // removeControlLayout has nulled exerciseLayout.
        if (exerciseLayout == null || sentences == null || sentenceIndex >= sentences.size()) {
            return;
        }
        TalkDetailResultBean.Data.SentencesBean sentence = sentences.get(sentenceIndex);
        exerciseLayout.addSentence(sentence, sentenceIndex);
        if (sentence.isSelectRole) {
            // Resetting to 0 makes the next record click start a fresh recording instead of
            // stopping one.
            recordState = 0;
            setRecordButtonState(true);
            controlLayout.recordText.setText("点击录音");
            hideVoiceControl();
            hideCommitButton();
        } else {
            // For the other role's lines, recording stays disabled; onPlayStateChanged(true) from
            // the adapter then calls nextSentence.
            setRecordButtonState(false);
            hideVoiceControl();
            hideCommitButton();
        }
    }

    private void nextSentence() {
        List<TalkDetailResultBean.Data.SentencesBean> sentences = presenter.getSentences();
        if (exerciseLayout == null || sentences == null) {
            return;
        }
        // Example: with 5 sentences, index 3 moves to 4 and that line is shown. At index 4, a
        // blank type-2 item is added at 5 and only the commit button is enabled.
        if (sentenceIndex < sentences.size() - 1) {
            sentenceIndex++;
            showSentence();
        } else {
            // The dialogue ended with a line of the other role: only the commit is left.
            exerciseLayout.addSentence(new TalkDetailResultBean.Data.SentencesBean("", 2), sentenceIndex + 1);
            setRecordButtonState(false);
            setCommitButtonState(true, false);
        }
    }

    private boolean isLastSentence() {
        List<TalkDetailResultBean.Data.SentencesBean> sentences = presenter.getSentences();
        // Example: with 4 sentences, index 3 or more is last. A null list also counts as last, so
        // the commit icon is chosen.
        return sentences == null || sentenceIndex >= sentences.size() - 1;
    }

    private void startRecording() {
        // Any playback, such as the user's earlier recording, is stopped before a new recording
        // begins.
        AudioServiceManager.getInstance().getAudioService().stopPlayback();
        hideMyVoice();
        hideVoiceControl();
        hideCommitButton();
        if (currentHolder instanceof LiveConversationItemAdapter.RightItemViewHolder) {
            ((LiveConversationItemAdapter.RightItemViewHolder) currentHolder).hideScores();
        }
        showRecordingAnim();
        // The presenter receives the index, so the recording belongs to the sentence on screen.
        presenter.startRecording(sentenceIndex);
        recordState = 1;
        // A recording not stopped within 30 s is stopped as if the button had been pressed.
        if (recordTimeoutHandler == null) {
            recordTimeoutHandler = new Handler();
            recordTimeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopRecording();
                }
            }, 30000);
        }
    }

    private void stopRecording() {
        if (recordTimeoutHandler != null) {
            // The timeout is cancelled first, so a manual stop is not followed by a second stop
            // from the timer.
            recordTimeoutHandler.removeCallbacksAndMessages(null);
            recordTimeoutHandler = null;
        }
        presenter.stopRecording();
    }

    /**
     * The recording is being scored.
     */
    public void showReadyState() {
        if (controlLayout == null) {
            return;
        }
        // In state 2 the record button is hidden and record clicks are ignored until
        // showEvaluating sets state 3.
        recordState = 2;
        hideRecordingAnim();
        hideVoiceControl();
        hideCommitButton();
        controlLayout.recordImage.setVisibility(View.INVISIBLE);
        controlLayout.evaluatingAnim.setVisibility(View.VISIBLE);
        LottieAnimationUtil.playAnimation(context, controlLayout.evaluatingAnim, "evaluating/", R.raw.evaluating);
        controlLayout.recordText.setText("识别中...");
    }

    public void showEvaluation(Result result) {
        if (exerciseLayout != null) {
            // The result is stored at sentenceIndex, so it must arrive before the index moves on.
            exerciseLayout.setSentenceEvaluation(result, sentenceIndex);
        }
    }

    /**
     * Scoring has finished: the line may be recorded again, listened to, or submitted.
     */
    public void showEvaluating() {
        if (controlLayout == null) {
            return;
        }
        recordState = 3;
        controlLayout.evaluatingAnim.cancelAnimation();
        controlLayout.evaluatingAnim.setVisibility(View.GONE);
        setRecordButtonState(true);
        controlLayout.recordText.setText("重新录音");
        setVoiceButtonState(true);
        // Example: at index 1 of 4, hasNext is true and the next icon shows; at index 3, the
        // commit icon shows.
        setCommitButtonState(true, !isLastSentence());
    }

    /**
     * Submits the current line; after the last line the whole dialogue is committed.
     */
    private void submitSentence() {
        if (controlLayout == null) {
            return;
        }
        // All three buttons stay disabled until showCommitting moves on or showCommitFailure
        // enables them again.
        setVoiceButtonState(false);
        setRecordButtonState(false);
        // The disabled branch changes only the icon and colour, so the label from the last enabled
        // call remains.
        setCommitButtonState(false, !isLastSentence());
        if (isLastSentence()) {
            // The commit-required flag is set only for the last line; earlier lines are committed
            // one at a time through the same commitRecord call.
            presenter.setCommitRequired(true);
            if (!stopped) {
                showLoading("提交录音中，请稍后...");
            }
        }
        presenter.commitRecord(sentenceIndex);
    }

    /**
     * A line was submitted; the dialogue goes on with the next one.
     */
    public void showCommitting() {
        // The next sentence is added only after the presenter reports the line as committed, not
        // when the button is tapped.
        nextSentence();
    }

    /**
     * The dialogue has been committed; the ranking is polled until the teacher ends the test.
     */
    public void showCommitSuccess() {
        hideLoading();
        // When the test has already ended, the route back to the live view is skipped, but the
        // controls are still removed and polling still starts.
        if (!stopped) {
            presenter.routeToLive();
        }
        removeControlLayout();
        presenter.startPolling();
    }

    public void showCommitFailure() {
        hideLoading();
        // The buttons are enabled again with the same next/commit choice as before, so the user
        // can retry or record again.
        if (controlLayout != null) {
            setVoiceButtonState(true);
            setRecordButtonState(true);
            setCommitButtonState(true, !isLastSentence());
        }
    }

    /**
     * The teacher ended the test. A recorded dialogue not yet committed is committed first; the
     * report is released after a while.
     */
    public void onConversationEnd(boolean isEndTimeCome) {
        // stopped is set before the dismiss, because the dialog's dismiss listener reads it to
        // decide whether to open the exercise.
        stopped = isEndTimeCome;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        hideRoleLayout();
        // Scores exist only after at least one line was evaluated. In that case the dialogue is
        // committed before the controls are removed.
        if (controlLayout != null && presenter.getScores() != null && !presenter.getScores().isEmpty()) {
            presenter.setCommitRequired(true);
            presenter.commitRecord(sentenceIndex);
        }
        removeControlLayout();
        presenter.stopAudio();
        // The report stays for 15 s after the end unless showConversationView releases it sooner.
        startIdleTimer();
    }

    public boolean isResultShowing() {
        return voteReportLayout != null;
    }

    /**
     * Builds the report dialog at left with the given width, and its bottom result button.
     */
    public void setResultLayout(int left, int width) {
        // Both parts are built only once. Later calls, even with a different left or width, change
        // nothing until releaseReportViews nulls the fields.
        if (getVoteContainer() != null && voteReportLayout == null) {
            voteReportLayout = new LiveVoteReportLayout(context);
            voteReportLayout.closeButton.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    // The close button only animates the dialog out; GONE and stopping the user's
                    // playback happen in the hide listener.
                    voteReportLayout.animateOut();
                }
            });
            voteReportLayout.setOnHideListener(new LiveVoteReportLayout.OnHideListener() {
                @Override
                public void onHide() {
                    voteReportLayout.setVisibility(View.GONE);
                    if (userInfoLayout != null) {
                        userInfoLayout.stopPlayback();
                    }
                }
            });
            // The report starts hidden, and only the bottom button or showResultView makes it
            // visible.
            voteReportLayout.setVisibility(View.GONE);
            voteReportLayout.fireHide();
            getVoteContainer().addView(voteReportLayout);
            voteReportLayout.layoutDialog(left, width);

            userInfoLayout = new LiveEnglishReportUserInfoLayout(context);
            studentRankLayout = new LiveEnglishReportStudentRankLayout(context);
            teamRankLayout = new LiveEnglishReportTeamRankLayout(context);
            voteReportLayout.contentLayout.addView(userInfoLayout);
            voteReportLayout.contentLayout.addView(studentRankLayout);
            voteReportLayout.contentLayout.addView(teamRankLayout);
            // Only the user's own section shows at first; the ranking sections wait for
            // showStudentRank and showTeamRanking.
            studentRankLayout.setVisibility(View.GONE);
            teamRankLayout.setVisibility(View.GONE);
        }

        if (getBottomContainer() != null && bottomButtonLayout == null) {
            bottomButtonLayout = new LiveBottomButtonLayout(context);
            bottomButtonLayout.showResultButton.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    // Opening works only while the report exists; after a release the button has
                    // been removed as well.
                    if (voteReportLayout != null) {
                        voteReportLayout.animateIn();
                        voteReportLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            getBottomContainer().addView(bottomButtonLayout);
        }
    }

    public void showResultView() {
        // Each part is checked on its own, because a collected container leaves that part unbuilt.
        if (voteReportLayout != null) {
            voteReportLayout.setVisibility(View.VISIBLE);
        }
        if (bottomButtonLayout != null) {
            bottomButtonLayout.showResultButton.setVisibility(View.VISIBLE);
        }
    }

    public void setResultData(ConversationTestBean.DataBean data) {
        if (userInfoLayout != null) {
            userInfoLayout.showConversationReport(data);
        }
    }

    public void showStudentRank() {
        if (studentRankLayout != null) {
            studentRankLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideStudentRank() {
        if (studentRankLayout != null) {
            studentRankLayout.setVisibility(View.GONE);
        }
    }

    public void setStudentRank(List<VoteResultElem.StudentRank> ranks) {
        if (studentRankLayout != null) {
            studentRankLayout.showStudentRanks(ranks);
        }
    }

    public void showTeamRanking() {
        if (teamRankLayout != null) {
            teamRankLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideTeamRanking() {
        if (teamRankLayout != null) {
            teamRankLayout.setVisibility(View.GONE);
        }
    }

    public void setTeamRanking(List<VoteResultElem.TeamRank> ranks, String teamId) {
        if (teamRankLayout != null) {
            teamRankLayout.showTeamRanks(ranks, teamId);
        }
    }

    /**
     * Releases the report 15 s after the test ended, unless that is already pending.
     */
    private void startIdleTimer() {
        if (idleHandler == null) {
            idleHandler = new Handler();
            idleHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the release, so that showConversationView and startIdleTimer
                    // see no pending timer.
                    idleHandler = null;
                    releaseReportViews();
                }
            }, 15000);
        }
    }

    private void releaseReportViews() {
        // Removes any leftover controls and stops ranking polling before the report views are
        // taken down.
        removeControlLayout();
        presenter.stopPolling();
        if (voteReportLayout != null) {
            voteReportLayout.setVisibility(View.GONE);
            voteReportLayout.fireHide();
            voteReportLayout.contentLayout.removeAllViews();
            // The child views are dropped with the content layout, so the rank setters become
            // no-ops.
            userInfoLayout = null;
            studentRankLayout = null;
            teamRankLayout = null;
            if (getVoteContainer() != null) {
                getVoteContainer().removeView(voteReportLayout);
            }
            // Nulled even if the container is gone, so setResultLayout can build a new report
            // later.
            voteReportLayout = null;
        }
        // The button is kept when its container is gone, so setResultLayout will not build a
        // second one.
        if (getBottomContainer() != null && bottomButtonLayout != null) {
            bottomButtonLayout.showResultButton.setVisibility(View.GONE);
            getBottomContainer().removeView(bottomButtonLayout);
            bottomButtonLayout = null;
        }
    }

    private void removeControlLayout() {
        if (getControlContainer() != null && controlLayout != null) {
            // The exercise content is cleared before the control layout leaves its container.
            controlLayout.clearExercise();
            getControlContainer().removeView(controlLayout);
        }
        // Nulled even when the container is gone, so the null-guarded helpers and callbacks stop
        // acting on the old controls.
        controlLayout = null;
        exerciseLayout = null;
        currentHolder = null;
        if (recordTimeoutHandler != null) {
            recordTimeoutHandler.removeCallbacksAndMessages(null);
            recordTimeoutHandler = null;
        }
    }

    private void playRecord(String path) {
        // Nothing plays without a recorded path or once the controls are gone.
        if (path == null || path.isEmpty() || controlLayout == null) {
            return;
        }
        AudioServiceManager.getInstance().getAudioService().stopPlayback();
        AudioServiceManager.getInstance().getAudioService().initPlayer().setOnCompletionListener(mp -> {
            // While recording (state 1) or recognizing (state 2) the voice button stays as it is,
            // because showing it then would bring back a control those states hide.
            if (recordState != 1 && recordState != 2) {
                hideMyVoice();
                setVoiceButtonState(true);
            }
        }).play(path, mp -> {
            // Playback starts only if the controls still exist when the player is ready.
            if (controlLayout != null) {
                mp.start();
                showMyVoice();
            }
        });
    }

    private void showMyVoice() {
        if (controlLayout == null) {
            return;
        }
        // The static icon is swapped for the playing animation until hideMyVoice cancels it.
        controlLayout.myVoiceImage.setVisibility(View.INVISIBLE);
        controlLayout.myVoiceAnim.setVisibility(View.VISIBLE);
        LottieAnimationUtil.playAnimation(context, controlLayout.myVoiceAnim, "anim_english_my_voice/", R.raw.anim_english_my_voice);
    }

    private void hideMyVoice() {
        if (controlLayout == null) {
            return;
        }
        controlLayout.myVoiceAnim.cancelAnimation();
        controlLayout.myVoiceAnim.setVisibility(View.GONE);
    }

    private void setVoiceButtonState(boolean state) {
        if (controlLayout == null) {
            return;
        }
        // This always makes the button visible; state decides only whether it is clickable and
        // which icon and colour it shows.
        controlLayout.myVoiceImage.setVisibility(View.VISIBLE);
        controlLayout.myVoiceText.setVisibility(View.VISIBLE);
        controlLayout.myVoiceImage.setClickable(state);
        controlLayout.myVoiceImage.setImageResource(state ? R.drawable.ic_live_english_control_voice : R.drawable.ic_live_english_control_voice_gray);
        controlLayout.myVoiceText.setTextColor(context.getResources().getColor(state ? R.color._333333 : R.color._999999));
    }

    private void hideVoiceControl() {
        if (controlLayout == null) {
            return;
        }
        controlLayout.myVoiceImage.setVisibility(View.GONE);
        controlLayout.myVoiceText.setVisibility(View.GONE);
    }

    /**
     * hasNext picks the "next" icon instead of the "commit" icon.
     */
    private void setCommitButtonState(boolean state, boolean hasNext) {
        if (controlLayout == null) {
            return;
        }
        // Like the voice button, this is always shown; the label is set only when enabled, so a
        // disabled button keeps its last label.
        controlLayout.nextImage.setVisibility(View.VISIBLE);
        controlLayout.nextText.setVisibility(View.VISIBLE);
        controlLayout.nextImage.setClickable(state);
        if (state) {
            controlLayout.nextImage.setImageResource(hasNext ? R.drawable.ic_live_english_control_next : R.drawable.ic_live_english_control_commit);
            controlLayout.nextText.setTextColor(context.getResources().getColor(R.color._333333));
            controlLayout.nextText.setText(hasNext ? "下一句" : "提交");
        } else {
            controlLayout.nextImage.setImageResource(hasNext ? R.drawable.ic_live_english_control_next_gray : R.drawable.ic_live_english_control_commit_gray);
            controlLayout.nextText.setTextColor(context.getResources().getColor(R.color._999999));
        }
    }

    private void hideCommitButton() {
        if (controlLayout == null) {
            return;
        }
        controlLayout.nextImage.setVisibility(View.GONE);
        controlLayout.nextText.setVisibility(View.GONE);
    }

    private void showRecordingAnim() {
        if (controlLayout == null) {
            return;
        }
        controlLayout.recordingAnim.setVisibility(View.VISIBLE);
        LottieAnimationUtil.playAnimation(context, controlLayout.recordingAnim, "anim_english_recording/", R.raw.anim_english_recording);
        controlLayout.recordText.setText("点击结束录音");
    }

    private void hideRecordingAnim() {
        if (controlLayout == null) {
            return;
        }
        controlLayout.recordingAnim.cancelAnimation();
        controlLayout.recordingAnim.setVisibility(View.GONE);
    }

    private void setRecordButtonState(boolean state) {
        if (controlLayout == null) {
            return;
        }
        // An enabled record button also gets a bold label, which sets it apart from the greyed
        // disabled state.
        controlLayout.recordImage.setVisibility(View.VISIBLE);
        controlLayout.recordText.setVisibility(View.VISIBLE);
        controlLayout.recordImage.setClickable(state);
        controlLayout.recordImage.setImageResource(state ? R.drawable.ic_live_english_control_record : R.drawable.ic_live_english_control_record_gray);
        controlLayout.recordText.setTextColor(context.getResources().getColor(state ? R.color._333333 : R.color._999999));
        controlLayout.recordText.setTypeface(state ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
    }
}
