/*
 * Builds and drives the views for a live-class English speaking exercise and for the vote report
 * that follows it. It holds the three host containers only through weak references, so it never
 * keeps them alive. A round starts in showSpeakingExercise. The record button goes through a
 * permission request into startRecording and stopRecording. The public callbacks onRecognizing,
 * setEvaluationResult, onRetry, onRecordResume and onRecordFinished then move the shared
 * recordState and button states along. setFinishing or onRecordFinished removes the controls and
 * starts presenter polling. The report views from createReportViews are filled by setUserInfo and
 * the rank setters, and a 15-second idle timer releases them.
 */
package com.zy.course.module.live.module.english.speaking;

import android.Manifest;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.galvevio.common.service.media.AudioServiceManager;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.service.net.bean.ReadAloudDetailResultBean;
import com.galvevio.course.service.net.bean.SpeakerResultBean;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.R;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.module.core.CorePresenter;
import com.zy.course.module.live.module.english.AudioRecordRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.live.widget.view.LiveBottomButtonLayout;
import com.zy.course.module.live.widget.view.LiveEnglishControlLayout;
import com.zy.course.module.live.widget.view.LiveEnglishReportStudentRankLayout;
import com.zy.course.module.live.widget.view.LiveEnglishReportTeamRankLayout;
import com.zy.course.module.live.widget.view.LiveEnglishReportUserInfoLayout;
import com.zy.course.module.live.widget.view.LiveSpeakingExerciseLayout;
import com.zy.course.module.live.widget.view.LiveVoteReportLayout;
import com.zy.course.module.video.BaseViewManager;
import com.zy.mvvm.function.permission.PermissionManager;
import com.zy.mvvm.utils.LottieAnimationUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class SpeakingViewManager extends BaseViewManager implements SpeakingContract.IView
{

    /**
     * Returns the bottom container, or null if none was given or it has been collected; every
     * caller checks for null before using it.
     */
    private FrameLayout                    getBottomContainer()
    {
        if (bottomContainerRef != null && bottomContainerRef.get() != null)
        {
            return bottomContainerRef.get();
        } else
        {
            return null;
        }
    }

    /**
     * Same weak-reference lookup as getBottomContainer, for the container that hosts the recording
     * controls.
     */
    private FrameLayout                    getControlContainer()
    {
        if (controlContainerRef != null && controlContainerRef.get() != null)
        {
            return controlContainerRef.get();
        } else
        {
            return null;
        }
    }

    /**
     * Same weak-reference lookup, for the container that hosts the vote report.
     */
    private FrameLayout                    getVoteContainer()
    {
        if (voteContainerRef != null && voteContainerRef.get() != null)
        {
            return voteContainerRef.get();
        } else
        {
            return null;
        }
    }

    /**
     * Built by the field initializer, so the presenter already exists when the constructor body
     * and setup() run.
     */
    private SpeakingContract.IPresenter    presenter = new SpeakingPresenter(this);

    /**
     * Weak references let each container be collected with its screen even while this manager is
     * still held; all access goes through the getters above.
     */
    private WeakReference<FrameLayout>     bottomContainerRef;
    private WeakReference<FrameLayout>     controlContainerRef;
    private WeakReference<FrameLayout>     voteContainerRef;

    /**
     * The vote report hosts the user-info, student-rank and team-rank panels in its contentLayout.
     * createReportViews creates all four together and releaseReportViews drops the panels, so a
     * null panel means there is no report to fill.
     */
    private LiveVoteReportLayout           voteReportLayout;
    private LiveEnglishReportUserInfoLayout    userInfoLayout;
    private LiveEnglishReportStudentRankLayout studentRankLayout;
    private LiveEnglishReportTeamRankLayout    teamRankLayout;
    private LiveBottomButtonLayout         bottomButtonLayout;
    /**
     * These two layouts exist together during a speaking round; removeControlLayout removes them
     * only when both are set.
     */
    private LiveEnglishControlLayout       englishControlLayout;
    private LiveSpeakingExerciseLayout     speakingExerciseLayout;
    /**
     * Non-null while the 15-second report release is pending; the timer's own run and
     * cancelIdleTimer reset it.
     */
    private Handler                        idleHandler;
    /**
     * Non-null while the 30-second automatic stop of a recording is pending.
     */
    private Handler                        recordTimeoutHandler;

    // 0 = not recorded yet, 1 = recording, 2 = recognizing, 3 = recorded, may record again
    private int                            recordState;
    /**
     * Holds the last value passed to setFinishing; submitRecording and onRecordFinished read it.
     */
    private boolean                        stopped;

    /**
     * Any container may be null; the builders then skip the views meant for it.
     */
    public SpeakingViewManager(Context context, FrameLayout bottomContainer, FrameLayout controlContainer, FrameLayout voteContainer)
    {
        super(context);
        bottomContainerRef = new WeakReference<>(bottomContainer);
        controlContainerRef = new WeakReference<>(controlContainer);
        voteContainerRef = new WeakReference<>(voteContainer);
        setup();
    }

    /**
     * Builds the vote report and the bottom button at most once each, so width and height only
     * take effect on the first build. A later call does nothing for a part that already exists.
     */
    public void createReportViews(int width, int height)
    {
        if (getVoteContainer() != null && voteReportLayout == null)
        {
            voteReportLayout = new LiveVoteReportLayout(context);

            // Close only starts the out-animation; the hide listener below then sets the report
            // GONE and stops any playback in the user-info panel.
            voteReportLayout.closeButton.setOnClickListener(new DebounceClickListener()
            {
                @Override protected void onDebounceClick(View v)
                {
                    voteReportLayout.animateOut();
                }
            });
            voteReportLayout.setOnHideListener(new LiveVoteReportLayout.OnHideListener()
            {
                @Override public void onHide()
                {
                    voteReportLayout.setVisibility(View.GONE);
                    if (userInfoLayout != null)
                    {
                        userInfoLayout.stopPlayback();
                    }
                }
            });
            // The report starts hidden and only appears through showVoteReport or the bottom
            // result button.
            voteReportLayout.setVisibility(View.GONE);
            voteReportLayout.fireHide();
            getVoteContainer().addView(voteReportLayout);
            voteReportLayout.layoutDialog(width, height);

            userInfoLayout = new LiveEnglishReportUserInfoLayout(context);
            studentRankLayout = new LiveEnglishReportStudentRankLayout(context);
            teamRankLayout = new LiveEnglishReportTeamRankLayout(context);
            // The three panels share contentLayout, and only user info starts visible; the rank
            // panels are toggled with the show and hide methods below.
            voteReportLayout.contentLayout.addView(userInfoLayout);
            voteReportLayout.contentLayout.addView(studentRankLayout);
            voteReportLayout.contentLayout.addView(teamRankLayout);
            studentRankLayout.setVisibility(View.GONE);
            teamRankLayout.setVisibility(View.GONE);
        }

        if (getBottomContainer() != null && bottomButtonLayout == null)
        {
            bottomButtonLayout = new LiveBottomButtonLayout(context);
            // The result button reopens the report with its in-animation. It does nothing once
            // releaseReportViews has cleared voteReportLayout.
            bottomButtonLayout.showResultButton.setOnClickListener(new DebounceClickListener()
            {
                @Override protected void onDebounceClick(View v)
                {
                    if (voteReportLayout != null)
                    {
                        voteReportLayout.animateIn();
                        voteReportLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            getBottomContainer().addView(bottomButtonLayout);
        }
    }

    /**
     * True after createReportViews has built the report and until releaseReportViews clears it.
     */
    public boolean hasVoteReport()
    {
        return voteReportLayout != null;
    }

    /**
     * Shows the report at once without the in-animation, and reveals the result button so the
     * report can be reopened after closing.
     */
    public void showVoteReport()
    {
        if (voteReportLayout != null)
        {
            voteReportLayout.setVisibility(View.VISIBLE);
        }

        if (bottomButtonLayout != null)
        {
            bottomButtonLayout.showResultButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Arms at most one timer. A call while one is pending does not restart it, so the release
     * happens 15000 ms after the first call. The Handler binds to the Looper of the calling
     * thread.
     */
    public void startIdleTimer()
    {
        if (idleHandler == null)
        {
            idleHandler = new Handler();
            idleHandler.postDelayed(new Runnable()
            {
                @Override public void run()
                {
                    releaseReportViews();

                    // Clearing the field after firing lets a later startIdleTimer arm a new timer.
                    idleHandler = null;
                }
            }, 15000);
        }
    }

    /**
     * Removes the speaking controls and releases the presenter first. If a report exists, it hides
     * the report, empties its panels and nulls them, so later rank and user-info setters become
     * no-ops. It then detaches the report and the bottom button and stops polling.
     */
    public void releaseReportViews()
    {
        removeControlLayout();
        presenter.release();

        if (voteReportLayout != null)
        {
            voteReportLayout.setVisibility(View.GONE);
            voteReportLayout.fireHide();
            voteReportLayout.contentLayout.removeAllViews();
            userInfoLayout = null;
            studentRankLayout = null;
            teamRankLayout = null;
            // If the vote container has been collected, voteReportLayout stays set, so
            // hasVoteReport keeps returning true.
            if (getVoteContainer() != null)
            {
                getVoteContainer().removeView(voteReportLayout);
                voteReportLayout = null;
            }

            if (getBottomContainer() != null && bottomButtonLayout != null)
            {
                bottomButtonLayout.showResultButton.setVisibility(View.GONE);
                getBottomContainer().removeView(bottomButtonLayout);
                bottomButtonLayout = null;
            }

            presenter.stopPolling();
        }
    }

    public void showStudentRank()
    {
        if (studentRankLayout != null)
        {
            studentRankLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideStudentRank()
    {
        if (studentRankLayout != null)
        {
            studentRankLayout.setVisibility(View.GONE);
        }
    }

    /**
     * No-op before createReportViews or after releaseReportViews; the same holds for every panel
     * method here.
     */
    public void setStudentRanks(List<VoteResultElem.StudentRank> ranks)
    {
        if (studentRankLayout != null)
        {
            studentRankLayout.showStudentRanks(ranks);
        }
    }

    public void showTeamRank()
    {
        if (teamRankLayout != null)
        {
            teamRankLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideTeamRank()
    {
        if (teamRankLayout != null)
        {
            teamRankLayout.setVisibility(View.GONE);
        }
    }

    /**
     * selfCampName is passed straight to the team panel together with the ranks.
     */
    public void setTeamRanks(List<VoteResultElem.TeamRank> ranks, String selfCampName)
    {
        if (teamRankLayout != null)
        {
            teamRankLayout.showTeamRanks(ranks, selfCampName);
        }
    }

    /**
     * Unlike letting the timer fire, this releases the report views right away. With no pending
     * timer it does nothing and leaves the views in place.
     */
    public void cancelIdleTimer()
    {
        if (idleHandler != null)
        {
            idleHandler.removeCallbacksAndMessages(null);
            idleHandler = null;

            releaseReportViews();
        }
    }

    /**
     * Starts a speaking round. It first releases AudioRecordRepository and any earlier controls,
     * so a new exercise replaces the old one. detail and its getData() must be non-null.
     */
    public void showSpeakingExercise(final ReadAloudDetailResultBean detail)
    {
        if (getControlContainer() == null)
        {
            return;
        }
        RepositoryManager.getRepository(AudioRecordRepository.class).release();
        removeControlLayout();
        if (englishControlLayout == null && speakingExerciseLayout == null)
        {
            // A fresh round starts in state 0, so the first record click starts recording and logs
            // the beginning event.
            recordState = 0;

            englishControlLayout = new LiveEnglishControlLayout(context);
            getControlContainer().addView(englishControlLayout);
            englishControlLayout.myVoiceImage.setOnClickListener(new DebounceClickListener()
            {
                @Override protected void onDebounceClick(View v)
                {
                    // Before any recording the path may be empty, and playSentence then returns
                    // without playing.
                    playSentence(presenter.getRecordPath());
                }
            });
            englishControlLayout.recordImage.setOnClickListener(new DebounceClickListener()
            {
                @Override protected void onDebounceClick(View v)
                {
                    if (speakingExerciseLayout == null)
                    {
                        return;
                    }
                    // Each click requests the microphone and storage permissions. On grant, states
                    // 0 and 3 start a recording and state 1 stops it. State 2 (recognizing) is
                    // ignored, and a denial leaves the round unchanged.
                    PermissionManager.requestPermissions(SpeakingViewManager.this.context, new PermissionManager.OnPermissionListener()
                            {
                                @Override public void onGranted()
                                {
                                    if (recordState == 0 || recordState == 3)
                                    {
                                        startRecording();
                                    } else if (recordState == 1)
                                    {
                                        stopRecording();
                                    }
                                }

                                @Override public void onDenied()
                                {
                                }

                                @Override public void onAlwaysDenied()
                                {
                                }
                            },
                            new PermissionManager.Model("english", "英语练习", "无法参与英语练习"),
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            });
            // The next/commit button stays hidden until onRetry or onRecordResume shows it.
            englishControlLayout.nextImage.setOnClickListener(new DebounceClickListener()
            {
                @Override protected void onDebounceClick(View v)
                {
                    submitRecording();
                }
            });

            // Initial layout: only the enabled record button is visible, with no voice playback or
            // commit button.
            hideVoiceControl();
            hideCommitButton();
            setRecordButtonState(true);

            speakingExerciseLayout = new LiveSpeakingExerciseLayout(context);
            englishControlLayout.addExerciseView(speakingExerciseLayout);
            speakingExerciseLayout.setOnClickPlayListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    // The play button replays the audio from getRadioOssUrl of the same detail
                    // given to this round.
                    playRadio(detail.getData().getRadioOssUrl());
                }
            });
            speakingExerciseLayout.setContentText(detail.getData().getTemplate());
            // hasRadio 0 shows only the read-aloud prompt. Any other value shows the
            // listen-then-repeat prompt, enables the play button and starts the audio immediately.
            if (detail.getData().getHasRadio() == 0)
            {
                speakingExerciseLayout.setTitleText("请朗读下面的单词/句子");
            } else
            {
                speakingExerciseLayout.setTitleText("听完录音后，请大胆跟读哦～");
                speakingExerciseLayout.setPlayEnabled(true);
                playRadio(detail.getData().getRadioOssUrl());
            }
        }
    }

    /**
     * Removes the controls only when the container and both layouts are present. The record
     * timeout is cancelled in every case, so a pending 30-second stop cannot fire after the round
     * ends.
     */
    public void removeControlLayout()
    {
        if (getControlContainer() != null
                && englishControlLayout != null
                && speakingExerciseLayout != null)
        {
            englishControlLayout.clearExercise();
            speakingExerciseLayout = null;
            getControlContainer().removeView(englishControlLayout);
            englishControlLayout = null;
        }
        if (recordTimeoutHandler != null)
        {
            recordTimeoutHandler.removeCallbacksAndMessages(null);
            recordTimeoutHandler = null;
        }
    }

    /**
     * The order matters here. submitRecording does nothing once englishControlLayout is gone, so a
     * pending record must be submitted before removeControlLayout runs. Setting stopped first
     * suppresses the loading dialog in submitRecording and the hideLiveAward call in
     * onRecordFinished.
     */
    public void setFinishing(boolean finishing)
    {
        stopped = finishing;
        if (presenter.getCommitBean() != null)
        {
            submitRecording();
        }
        removeControlLayout();
        // Polling and the idle timer start only after the controls are gone. When the timer fires,
        // releaseReportViews stops polling again, but only if a report was built.
        presenter.startPolling();
        startIdleTimer();
    }

    /**
     * Fills the user-info panel with the speaking result; no-op when no report is built.
     */
    @Override public void setUserInfo(SpeakerResultBean.DataBean resultBean)
    {
        if (userInfoLayout != null)
        {
            userInfoLayout.showSpeakingReport(resultBean);
        }
    }

    /**
     * Moves to state 2 only while the controls exist. In state 2, record clicks are ignored and
     * playSentence's completion leaves the buttons untouched.
     */
    public void onRecognizing()
    {
        if (englishControlLayout != null)
        {
            recordState = 2;

            hideRecordingAnim();
            showEvaluatingAnim();
        }
    }

    /**
     * Replaces the sentence text with result.formatWordScore and shows the five score values. It
     * does nothing once the round's layout is gone.
     */
    public void setEvaluationResult(final Result result)
    {
        if (speakingExerciseLayout != null)
        {
            speakingExerciseLayout.setContentText(result.formatWordScore);
            speakingExerciseLayout.showScores(result.formatBestScore, result.fluency_score, result.accuracy_socre, result.integrity_score, result.formatTotalScore);
        }
    }

    /**
     * Needs the controls and the presenter's detail result. State 3 makes the next record click
     * re-record and log the live_speak_submit event. The play button is re-enabled only when
     * hasRadio is 1. The commit button is enabled only when enableCommit is true, and always as
     * commit rather than next.
     */
    public void onRetry(boolean enableCommit)
    {
        if (englishControlLayout != null
                && speakingExerciseLayout != null
                && presenter.getDetailResult() != null)
        {
            recordState = 3;

            speakingExerciseLayout.setTitleText("再录一遍，挑战更高分！");
            if (presenter.getDetailResult().getData().getHasRadio() == 1)
            {
                speakingExerciseLayout.setPlayEnabled(true);
            }
            hideEvaluatingAnim();
            setRecordButtonState(true);
            englishControlLayout.recordText.setText("重新录音");
            setVoiceButtonState(true);
            if (enableCommit)
            {
                setCommitButtonState(true, false);
            }
        }
    }

    /**
     * Ends the round: closes the loading dialog, removes the controls and restarts polling.
     * hideLiveAward is skipped while stopped is true.
     */
    public void onRecordFinished()
    {
        hideLoading();
        if (!stopped)
        {
            presenter.hideLiveAward();
        }

        removeControlLayout();
        presenter.startPolling();
    }

    /**
     * Undoes submitRecording's disabling by closing the loading dialog and re-enabling the voice,
     * record and commit buttons, but only while the controls exist.
     */
    public void onRecordResume()
    {
        hideLoading();
        if (englishControlLayout != null)
        {
            setVoiceButtonState(true);
            setRecordButtonState(true);
            setCommitButtonState(true, false);
        }
    }

    /**
     * Plays the URL through the shared audio service. onPrepared starts playback only if the
     * exercise layout still exists, so audio prepared after the round ended is not played.
     * getDuration is in milliseconds and drives the progress bar.
     */
    private void playRadio(String url)
    {
        AudioServiceManager.getInstance().getAudioService().initPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override public void onCompletion(MediaPlayer mp)
            {
                speakingExerciseLayout.stopPlayAnimation();
                speakingExerciseLayout.showPlayButton();
                speakingExerciseLayout.hideProgress();
            }
        }).play(url, new MediaPlayer.OnPreparedListener()
        {
            @Override public void onPrepared(MediaPlayer mp)
            {
                if (speakingExerciseLayout == null)
                {
                    return;
                }
                mp.start();
                speakingExerciseLayout.startPlayAnimation();
                speakingExerciseLayout.startProgress((long) mp.getDuration());
            }
        });
    }

    /**
     * Plays the user's own recording and returns at once for an empty path. Reference playback is
     * stopped first, and the play button is locked while hasRadio is 1, so the two never play
     * together. Needs a non-null detail result whenever the exercise layout exists.
     */
    private void playSentence(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return;
        }

        if (speakingExerciseLayout != null)
        {
            AudioServiceManager.getInstance().getAudioService().stopPlayback();
            speakingExerciseLayout.stopPlayAnimation();
            if (presenter.getDetailResult().getData().getHasRadio() == 1)
            {
                speakingExerciseLayout.setPlayEnabled(false);
            }
            speakingExerciseLayout.hideProgress();
        }

        AudioServiceManager.getInstance().getAudioService().initPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override public void onCompletion(MediaPlayer mp)
            {
                // Buttons are restored only when no recording or recognition started during
                // playback (states 1 and 2), so this cannot re-enable controls mid-recording.
                if (!(recordState == 1 || recordState == 2))
                {
                    if (englishControlLayout != null)
                    {
                        hideMyVoice();
                        setVoiceButtonState(true);
                    }
                    if (speakingExerciseLayout != null && presenter.getDetailResult().getData().getHasRadio() == 1)
                    {
                        speakingExerciseLayout.setPlayEnabled(true);
                    }
                }
            }
        }).play(url, new MediaPlayer.OnPreparedListener()
        {
            @Override public void onPrepared(MediaPlayer mp)
            {
                // Playback starts, and the my-voice animation shows, only while the controls still
                // exist.
                if (englishControlLayout != null)
                {
                    mp.start();
                    showMyVoice();
                }
            }
        });
    }

    /**
     * Returns early without a detail result. Otherwise it stops any playback, clears scores, hides
     * voice and commit controls, shows the recording animation, tells the presenter to start and
     * sets state 1.
     */
    private void startRecording()
    {
        if (presenter.getDetailResult() == null)
        {
            return;
        }

        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>()
        {
            @Override public void onResult(CorePresenter target)
            {
                target.showRecovering();
            }
        });

        AudioServiceManager.getInstance().getAudioService().stopPlayback();
        speakingExerciseLayout.stopPlayAnimation();
        if (presenter.getDetailResult().getData().getHasRadio() == 1)
        {
            speakingExerciseLayout.setPlayEnabled(false);
        }
        speakingExerciseLayout.hideProgress();
        speakingExerciseLayout.hideScores();

        hideMyVoice();
        hideVoiceControl();
        hideCommitButton();
        showRecordingAnim();

        // The state is captured before it changes, so the statistics below know where recording
        // started from. From 0 it logs live_speak_recording_beg, from 3 live_speak_submit, and any
        // other state logs nothing.
        final int previousState = recordState;
        presenter.startRecording();
        recordState = 1;

        // Arms the 30000 ms cap only once. If nothing cancels it first, it calls stopRecording
        // just as a second click would. stopRecording and removeControlLayout clear it.
        if (recordTimeoutHandler == null)
        {
            recordTimeoutHandler = new Handler();
            recordTimeoutHandler.postDelayed(new Runnable()
            {
                @Override public void run()
                {
                    stopRecording();
                }
            }, 30000);
        }

        if (previousState == 0)
        {
            SszStatisticsManager.Click().setEventClass("liveroom")
                    .setEventName("live_speak_recording_beg")
                    .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                    .record();
        } else if (previousState == 3)
        {
            SszStatisticsManager.Click().setEventClass("liveroom")
                    .setEventName("live_speak_submit")
                    .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                    .record();
        }
    }

    /**
     * The timeout is cancelled before the presenter stops, so a manual stop is not followed by a
     * second stop from the timer.
     */
    private void stopRecording()
    {
        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>()
        {
            @Override public void onResult(CorePresenter target)
            {
                target.showReconnecting();
            }
        });
        if (recordTimeoutHandler != null)
        {
            recordTimeoutHandler.removeCallbacksAndMessages(null);
            recordTimeoutHandler = null;
        }
        presenter.stopRecording();
    }

    /**
     * Does nothing once the controls are gone. It disables all three buttons while the commit is
     * in flight; onRecordResume re-enables them and onRecordFinished removes them. The loading
     * dialog is skipped when stopped is true.
     */
    private void submitRecording()
    {
        if (englishControlLayout != null)
        {
            if (!stopped)
            {
                showLoading("提交录音中，请稍后...");
            }
            setVoiceButtonState(false);
            setRecordButtonState(false);
            setCommitButtonState(false, false);

            presenter.commitRecord();
        }
    }

    private void showMyVoice()
    {
        if (englishControlLayout == null)
        {
            return;
        }
        // INVISIBLE rather than GONE keeps the image's layout space while the animation plays in
        // its place.
        englishControlLayout.myVoiceImage.setVisibility(View.INVISIBLE);
        englishControlLayout.myVoiceAnim.setVisibility(View.VISIBLE);
        LottieAnimationUtil.playAnimation(context, englishControlLayout.myVoiceAnim,
                "anim_english_my_voice/", R.raw.anim_english_my_voice);
    }

    private void hideMyVoice()
    {
        if (englishControlLayout == null)
        {
            return;
        }
        englishControlLayout.myVoiceAnim.cancelAnimation();
        englishControlLayout.myVoiceAnim.setVisibility(View.GONE);
    }

    /**
     * Always makes the voice button and label visible; state only sets clickability and switches
     * between the dark icon and colour and the grey ones.
     */
    private void setVoiceButtonState(boolean state)
    {
        if (englishControlLayout == null)
        {
            return;
        }
        englishControlLayout.myVoiceImage.setVisibility(View.VISIBLE);
        englishControlLayout.myVoiceText.setVisibility(View.VISIBLE);
        englishControlLayout.myVoiceImage.setClickable(state);
        if (state)
        {
            englishControlLayout.myVoiceImage.setImageResource(R.drawable.ic_live_english_control_voice);
            englishControlLayout.myVoiceText.setTextColor(context.getResources().getColor(R.color._333333));
        } else
        {
            englishControlLayout.myVoiceImage.setImageResource(R.drawable.ic_live_english_control_voice_gray);
            englishControlLayout.myVoiceText.setTextColor(context.getResources().getColor(R.color._999999));
        }
    }

    private void hideVoiceControl()
    {
        if (englishControlLayout == null)
        {
            return;
        }
        englishControlLayout.myVoiceImage.setVisibility(View.GONE);
        englishControlLayout.myVoiceText.setVisibility(View.GONE);
    }

    /**
     * hasNext picks the next or commit icon, and in the enabled branch also the label. The
     * disabled branch leaves the label text as it was. Every caller here passes false.
     */
    private void setCommitButtonState(boolean state, boolean hasNext)
    {
        if (englishControlLayout == null)
        {
            return;
        }
        englishControlLayout.nextImage.setVisibility(View.VISIBLE);
        englishControlLayout.nextText.setVisibility(View.VISIBLE);
        englishControlLayout.nextImage.setClickable(state);
        if (state)
        {
            englishControlLayout.nextImage.setImageResource(hasNext ? R.drawable.ic_live_english_control_next : R.drawable.ic_live_english_control_commit);
            englishControlLayout.nextText.setTextColor(context.getResources().getColor(R.color._333333));
            englishControlLayout.nextText.setText(hasNext ? "下一句" : "提交");
        } else
        {
            englishControlLayout.nextImage.setImageResource(hasNext ? R.drawable.ic_live_english_control_next_gray : R.drawable.ic_live_english_control_commit_gray);
            englishControlLayout.nextText.setTextColor(context.getResources().getColor(R.color._999999));
        }
    }

    private void hideCommitButton()
    {
        if (englishControlLayout == null)
        {
            return;
        }
        englishControlLayout.nextImage.setVisibility(View.GONE);
        englishControlLayout.nextText.setVisibility(View.GONE);
    }

    /**
     * Hides the voice and commit controls so that only the recording control shows while
     * recording.
     */
    private void showRecordingAnim()
    {
        if (englishControlLayout == null)
        {
            return;
        }
        hideVoiceControl();
        hideCommitButton();
        englishControlLayout.recordingAnim.setVisibility(View.VISIBLE);
        LottieAnimationUtil.playAnimation(context, englishControlLayout.recordingAnim,
                "anim_english_recording/", R.raw.anim_english_recording);
        englishControlLayout.recordText.setText("点击结束录音");
    }

    private void hideRecordingAnim()
    {
        if (englishControlLayout == null)
        {
            return;
        }
        englishControlLayout.recordingAnim.cancelAnimation();
        englishControlLayout.recordingAnim.setVisibility(View.GONE);
    }

    /**
     * The record image becomes INVISIBLE so it cannot be clicked during evaluation yet keeps its
     * space. setRecordButtonState in onRetry makes it visible again.
     */
    private void showEvaluatingAnim()
    {
        if (englishControlLayout == null)
        {
            return;
        }
        hideVoiceControl();
        hideCommitButton();
        englishControlLayout.recordImage.setVisibility(View.INVISIBLE);
        englishControlLayout.evaluatingAnim.setVisibility(View.VISIBLE);
        LottieAnimationUtil.playAnimation(context, englishControlLayout.evaluatingAnim,
                "evaluating/", R.raw.evaluating);
        englishControlLayout.recordText.setText("识别中...");
    }

    private void hideEvaluatingAnim()
    {
        if (englishControlLayout == null)
        {
            return;
        }
        englishControlLayout.evaluatingAnim.cancelAnimation();
        englishControlLayout.evaluatingAnim.setVisibility(View.GONE);
    }

    /**
     * Enabled means clickable, with a dark bold label; disabled means grey, not clickable, with a
     * normal-weight label.
     */
    private void setRecordButtonState(boolean state)
    {
        if (englishControlLayout == null)
        {
            return;
        }
        englishControlLayout.recordImage.setVisibility(View.VISIBLE);
        englishControlLayout.recordText.setVisibility(View.VISIBLE);
        englishControlLayout.recordImage.setClickable(state);
        englishControlLayout.recordImage.setImageResource(state ? R.drawable.ic_live_english_control_record : R.drawable.ic_live_english_control_record_gray);
        englishControlLayout.recordText.setTextColor(state ? context.getResources().getColor(R.color._333333) : context.getResources().getColor(R.color._999999));
        englishControlLayout.recordText.setTypeface(state ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Empty; the constructor calls it after storing the container references.
     */
    @Override protected void setup()
    {
    }
}
