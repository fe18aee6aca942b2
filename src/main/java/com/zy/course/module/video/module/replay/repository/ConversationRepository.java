/*
 * Runs a replayed role-play conversation exercise. loadDetail fetches the talk, selectRole marks
 * the sentences the user speaks, and showSummary opens the first sentence; each user sentence is
 * then recorded, converted to wav, scored and kept in readAloudResults under its sentence id.
 * sentenceProgress steps through 1 (recording), 2 (evaluating) and 3 (scored), and
 * checkPermissionAndStart reads it to decide whether a tap starts or stops recording.
 * submitRecordings uploads the current recording, then either advances through nextSentence or,
 * once nextSentence has set isPaused on the last sentence, commits every stored score and shows
 * the ranking.
 */
package com.zy.course.module.video.module.replay.repository;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iflytek.cloud.SpeechError;
import com.galvevio.common.oss.OSSManager;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.service.media.AudioServiceManager;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ReadAloudCommitBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.TalkCommitBean;
import com.galvevio.course.service.net.bean.TalkDetailResultBean;
import com.galvevio.course.service.net.bean.xunfei.ConversationTestBean;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.utils.AudioRecorder;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.contract.common.XunfeiEvaluateRepository;
import com.zy.course.module.video.contract.english.ConversationBaseRepository;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.permission.PermissionManager;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class ConversationRepository extends ConversationBaseRepository {

    /**
     * Creates the one AudioRecorder that startRecording reuses for every take; the other state
     * fields come from ConversationBaseRepository.
     */
    public ConversationRepository(BaseVideoRouterManager routerManager) {
        super(routerManager);
        audioRecorder = new AudioRecorder();
    }

    @Override
    public void loadDetail() {
        // Starts each test from scratch: the recorder is released, the end-marker guard
        // isRecording is cleared, and a new readAloudResults map is made for evaluateRecording and
        // submitRecordings to fill.
        releaseRecorder();
        isRecording = false;
        readAloudResults = new HashMap<>();
        router.reportViewManager.hideInteractionReport();
        router.speakingViewManager.hideControlLayout();

        // The request runs on the thread-pool scheduler and delivers to the main thread, so the
        // handlers below can update views directly.
        NetService.getInstance().getBusinessService()
                .getTalkDetail(conversationInfo.position, 2, System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .subscribe(new NetworkSubscriber<TalkDetailResultBean>("conversation_test/detail",
                        String.valueOf(conversationInfo.position)) {
                    @Override
                    protected void onSuccess(@NonNull TalkDetailResultBean resultBean) {
                        onDetailLoaded(resultBean);
                    }

                    protected void onDetailLoaded(@NonNull TalkDetailResultBean resultBean) {
                        // A detail response that arrives after conversationInfo has been cleared
                        // is dropped.
                        if (conversationInfo == null) {
                            return;
                        }
                        conversationInfo.talkDetail = resultBean;
                        // startTime is set only here. Both elapsedTime in stopRecording and the
                        // consumption time in submitRecordings count from the moment the detail
                        // arrived, not from the start of a recording.
                        startTime = System.currentTimeMillis();
                        router.conversationViewManager.showRoleSelection(conversationInfo.talkDetail);
                    }

                    @Override
                    protected void onFail(int errCode, String errMsg) {
                        ToastUtil.showToast(router.context, errMsg);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        ToastUtil.showToast(router.context, throwable.getMessage());
                    }
                });
    }

    @Override
    public void release() {
        // Hides all three exercise views before handing off to reset from the base repository.
        router.conversationViewManager.hideRoleSelection();
        router.conversationViewManager.hideControlLayout();
        router.reportViewManager.hideInteractionReport();
        reset();
    }

    @Override
    public void selectRole(int index) {
        selectedRole = index;
        // roleSentenceCount ends up as the number of sentences spoken by the chosen role and is
        // shown in the tips. For example, six alternating sentences give 3.
        roleSentenceCount = 0;
        // Each sentence's roleName is compared with roles[selectedRole]. The user's lines get type
        // 1 and the other role's lines get type 0, and showSentence later renders them by that
        // type. index must be a valid position in the roles list, or get throws.
        List<TalkDetailResultBean.Data.SentencesBean> sentencesBeanList = conversationInfo.talkDetail.getData().getSentences();

        for (int i = 0, j = sentencesBeanList.size(); i < j; i++) {
            TalkDetailResultBean.Data.SentencesBean sentencesBean = sentencesBeanList.get(i);
            sentencesBean.isSelectRole = sentencesBean.getRoleName().equals(conversationInfo.talkDetail.getData().getRoles().get(selectedRole));
            if (sentencesBean.isSelectRole) {
                roleSentenceCount++;
                sentencesBean.type = 1;
            } else {
                sentencesBean.type = 0;
            }
        }

        // Rewinds to the first sentence, so showSummary and nextSentence start from index 0 again.
        roundIndex = 0;
        router.conversationViewManager.showLoadingDialog(selectedRole, sentencesBeanList);

        // When the first line belongs to the other role, its audio starts at once and the holder
        // animation begins when the player is prepared. When the first line is the user's, nothing
        // plays. The list needs at least one sentence, because get(0) is evaluated here.
        if (sentencesBeanList != null && !sentencesBeanList.get(0).isSelectRole) {
            AudioServiceManager.getInstance().getAudioService().initPlayer().play(sentencesBeanList.get(0).getRadioOssUrl(), new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (conversationInfo == null) {
                        return;
                    }
                    router.conversationViewManager.startHolderAnimation();
                }
            });
        }
    }

    @Override
    public void showSummary() {
        router.conversationViewManager.hideRoleSelection();
        router.conversationViewManager.showControlLayout();
        router.conversationViewManager.resetHolder();
        // The record button is enabled only if the current sentence is one of the user's lines.
        router.conversationViewManager.setRecordButtonEnabled(conversationInfo.talkDetail.getData().getSentences().get(roundIndex).isSelectRole);
        router.conversationViewManager.hideNextButton();
        router.conversationViewManager.showExerciseLayout(selectedRole);

        // Only role indices 0 and 1 get a title, each with roleSentenceCount filled in. Any other
        // index leaves the previous title unchanged.
        if (selectedRole == 0) {
            router.conversationViewManager.setExerciseTitle("本次对话中，你为肉肉配音(共" + roleSentenceCount + "句)");
        } else if (selectedRole == 1) {
            router.conversationViewManager.setExerciseTitle("本次对话中，你为梨嘟嘟配音(共" + roleSentenceCount + "句)");
        }
        router.conversationViewManager.showSentence(conversationInfo.talkDetail.getData().getSentences().get(roundIndex), roundIndex);
    }

    @Override
    public void nextSentence() {
        if (conversationInfo == null) {
            return;
        }
        List<TalkDetailResultBean.Data.SentencesBean> sentencesBeanList = conversationInfo.talkDetail.getData().getSentences();
        if (roundIndex < sentencesBeanList.size() - 1) {
            router.conversationViewManager.showSentence(sentencesBeanList.get(++roundIndex), roundIndex);
            if (sentencesBeanList.get(roundIndex).isSelectRole) {
                router.conversationViewManager.setRecordButtonEnabled(true);
                router.conversationViewManager.setControlText("点击录音");
            }
        }

        // Reaching the last index sets isPaused, and from then on submitRecordings commits
        // everything instead of advancing. With four sentences, a call at roundIndex 2 moves it to
        // 3, which is the last, so isPaused becomes true in the same call.
        if (roundIndex == sentencesBeanList.size() - 1) {
            isPaused = true;
            // If the last line is the other role's, there is nothing left to record. An empty
            // type-2 sentence is shown at index size as an end marker, recording is disabled, and
            // isRecording is set true so neither this block nor the onComplete block in
            // evaluateRecording adds the marker again.
            if (!sentencesBeanList.get(roundIndex).isSelectRole && !isRecording) {
                router.conversationViewManager.showSentence(new TalkDetailResultBean.Data.SentencesBean("", 2), roundIndex + 1);
                router.conversationViewManager.hideVoiceButton();
                router.conversationViewManager.setRecordButtonEnabled(false);
                router.conversationViewManager.setNextButtonState(true, false);
                isRecording = true;
            }
        }
    }

    @Override
    public void playRecording() {
        // recordingPath holds the last wav path; empty means nothing has been recorded yet.
        if (TextUtils.isEmpty(recordingPath)) {
            return;
        }
        // Any other playback is stopped and the holder is disabled before the user's own recording
        // plays.
        AudioServiceManager.getInstance().getAudioService().stopPlayback();
        router.conversationViewManager.stopHolderAnimation();
        router.conversationViewManager.setHolderEnabled(false);
        router.conversationViewManager.hideMyVoiceAnimation();
        AudioServiceManager.getInstance().getAudioService().initPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (conversationInfo == null) {
                    return;
                }
                // When playback finishes, the video is unmuted and the voice and holder controls
                // are re-enabled.
                router.replayVideoViewManager.setMuted(false);
                router.conversationViewManager.hideMyVoiceAnimation();
                router.conversationViewManager.setVoiceButtonEnabled(true);
                router.conversationViewManager.setHolderEnabled(true);
            }
        }).play(recordingPath, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (conversationInfo == null) {
                    return;
                }
                // The video is muted only while the user's own recording plays; playback starts
                // here by hand, once the player is prepared.
                router.replayVideoViewManager.setMuted(true);
                mediaPlayer.start();
                router.conversationViewManager.showMyVoiceAnimation();
            }
        });
    }

    @Override
    public void checkPermissionAndStart() {
        PermissionManager.requestPermissions(router.context, new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                // A tap starts a new take when nothing has been recorded yet (0) or the last take
                // is scored (3). The same tap stops an active take (1). During evaluation (2) it
                // does nothing. If permission is denied, both denial callbacks leave the UI
                // unchanged.
                if (sentenceProgress == 0 || sentenceProgress == 3) {
                    router.conversationViewManager.stopHolderAnimation();
                    router.conversationViewManager.setHolderEnabled(false);
                    router.conversationViewManager.hideMyVoiceAnimation();
                    router.conversationViewManager.hideVoiceButton();
                    router.conversationViewManager.setHolderTextColor(R.color._333333);
                    router.conversationViewManager.hideMyVoiceAnimation();
                    router.conversationViewManager.resetHolder();
                    router.conversationViewManager.hideNextButton();
                    router.conversationViewManager.showRecordingState();
                    startRecording();
                } else if (sentenceProgress == 1) {
                    stopRecording();
                }
            }

            @Override
            public void onDenied() {
            }

            @Override
            public void onAlwaysDenied() {
            }
        }, new PermissionManager.Model(
                        "english",
                        "英语练习",
                        "无法参与英语练习"),
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 开始录音
     */
    public void startRecording() {
        // The video stays muted from here until stopRecording unmutes it, and the player is
        // stopped before the recorder starts.
        router.replayVideoViewManager.setMuted(true);
        AudioServiceManager.getInstance().getAudioService().stopPlayback();
        // Setting sentenceProgress to 1 means the next permitted tap in checkPermissionAndStart
        // calls stopRecording.
        sentenceProgress = 1;
        // Builds the name from the user id, an underscore, the current millis and the position,
        // with no separator before the position. For example, user "42", millis 1000 and position
        // 7 give "42_10007". submitRecordings reuses this name for the upload.
        recordingName = PersonManager.getInstance().getUserIdString() + "_" + System.currentTimeMillis() + conversationInfo.position;

        recordingPath = FileUtil.newWavFilePath(recordingName);
        // The recorder is initialised and given its path and listener before startRecord. The
        // listener's conversion callbacks are what lead on to evaluation.
        audioRecorder.init();
        audioRecorder.setWavPath(recordingPath);
        audioRecorder.setRecordStreamListener(new AudioRecorder.RecordStreamListener() {
            @Override
            public void startRecord() {
                super.startRecord();
            }

            @Override
            public void onRecording(byte[] bytes, int i, int i1) {
                super.onRecording(bytes, i, i1);
            }

            @Override
            public void finishRecord() {
                super.finishRecord();
            }

            // Both conversion outcomes go on to evaluation, so a failed conversion still evaluates
            // whatever sits at recordingPath.
            @Override
            public void makePcmToWavSuccess() {
                super.makePcmToWavSuccess();
                evaluateRecording();
            }

            @Override
            public void makePcmToWavFailed(Throwable throwable) {
                super.makePcmToWavFailed(throwable);
                evaluateRecording();
            }
        });
        audioRecorder.startRecord();

        // This caps a recording at 30 s by stopping it automatically. The timer is only scheduled
        // when none is pending. stopRecording clears handler, so the next recording gets a fresh
        // timer.
        if (handler == null) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopRecording();
                }
            }, 30 * 1000);
        }
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        // Unmutes the video and cancels any pending 30-second auto-stop. stopRecord then ends the
        // take, and the wav-conversion callbacks set in startRecording go on to call
        // evaluateRecording.
        router.replayVideoViewManager.setMuted(false);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // A failure in stopRecord is reported and not rethrown. In that case elapsedTime keeps its
        // previous value.
        try {
            audioRecorder.stopRecord();
            elapsedTime = System.currentTimeMillis() - startTime;
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    /**
     * 评测录音
     */
    public void evaluateRecording() {
        // Setting sentenceProgress to 2 makes checkPermissionAndStart ignore taps until onComplete
        // sets it to 3.
        sentenceProgress = 2;
        router.conversationViewManager.hideRecordingAnimation();
        router.conversationViewManager.showEvaluating();

        List<TalkDetailResultBean.Data.SentencesBean> sentencesBeanList = conversationInfo.talkDetail.getData().getSentences();
        // lastBean is the stored result of an earlier take of this sentence. When there is none,
        // this is the sentence's first take and isFinished is set true. onScored sets it back to
        // false, so a re-take of a scored sentence passes false along with its previous result.
        ReadAloudCommitBean lastBean = readAloudResults.get(sentencesBeanList.get(roundIndex).getId());
        if (lastBean == null) {
            isFinished = true;
        }
        XunfeiEvaluateRepository.Model model = new XunfeiEvaluateRepository.Model(
                sentencesBeanList.get(roundIndex).getId(),
                recordingPath,
                sentencesBeanList.get(roundIndex).getTemplate(),
                elapsedTime,
                isFinished);

        XunfeiEvaluateRepository.getInstance().evaluate(model, lastBean, new XunfeiEvaluateRepository.OnEvaluateListener() {
            @Override
            public void onScored(Result result, ReadAloudCommitBean data) {
                // A score that arrives after finishTest has cleared the map is dropped.
                if (readAloudResults == null) {
                    return;
                }

                data.setTestId(conversationInfo.position);
                // Storing by sentence id replaces any earlier take of the same sentence, so the
                // map holds at most one result per sentence. That result is what submitRecordings
                // uploads and commits.
                readAloudResults.put(data.getSentenceId(), data);
                isFinished = false;
                router.conversationViewManager.showScore(result, roundIndex);
            }

            @Override
            public void onFailure(SpeechError error) {
                ExceptionUtil.report(error);
                ToastUtil.showToast(router.context, error.getErrorDescription());
            }

            @Override
            public void onComplete() {
                // Progress 3 lets the next tap record the sentence again. The second argument to
                // setNextButtonState is !isPaused, so it differs on the last sentence.
                sentenceProgress = 3;
                router.conversationViewManager.setHolderEnabled(true);
                router.conversationViewManager.hideEvaluating();
                router.conversationViewManager.setRecordButtonEnabled(true);
                router.conversationViewManager.setControlText("重新录音");
                router.conversationViewManager.setVoiceButtonEnabled(true);
                router.conversationViewManager.setNextButtonState(true, !isPaused);

                // After the last sentence is scored, the empty type-2 end marker is shown at index
                // size. This happens only if nextSentence has not already shown it, with
                // isRecording as the shared once-only guard.
                if (roundIndex == sentencesBeanList.size() - 1 && !isRecording) {
                    router.conversationViewManager.showSentence(new TalkDetailResultBean.Data.SentencesBean("", 2), roundIndex + 1);
                    isRecording = true;
                }
            }

            @Override
            public void onHint(String hint) {
                ToastUtil.showToast(router.context, hint);
            }
        });
    }

    @Override
    public void submitRecordings() {
        // Every control is disabled and a loading dialog shown before the upload. The work then
        // moves to the thread-pool scheduler through Observable.just(true), so onNext runs off the
        // main thread.
        router.controlViewManager.showLoading("提交录音中，请稍后...");
        AudioServiceManager.getInstance().getAudioService().stopPlayback();
        router.conversationViewManager.hideVoiceButton();
        router.conversationViewManager.setRecordButtonEnabled(false);
        router.conversationViewManager.setNextButtonState(false, !isPaused);
        Observable.just(true)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        try {
                            // If finishTest has already cleared the map, nothing is submitted and
                            // the loading dialog stays up.
                            if (readAloudResults == null) {
                                return;
                            }

                            List<TalkDetailResultBean.Data.SentencesBean> sentencesBeanList = conversationInfo.talkDetail.getData().getSentences();
                            // Only the current sentence's recording is uploaded, under the name of
                            // the most recent recording (recordingName). Its radioOssId is then set
                            // to that name.
                            if (readAloudResults.get(sentencesBeanList.get(roundIndex).getId()) != null) {
                                // The upload uses the current millis as its first argument and
                                // passes a null callback. setRadioOssId runs right after
                                // uploadFile returns.
                                String uploadFileName = recordingName + ".wav";
                                OSSManager.getInstance()
                                        .uploadFile(String.valueOf(System.currentTimeMillis()), uploadFileName, readAloudResults.get(sentencesBeanList.get(roundIndex).getId()).getLocalPath(), null);

                                readAloudResults.get(sentencesBeanList.get(roundIndex).getId()).setRadioOssId(uploadFileName);
                            }

                            // Before the last sentence, the loading dialog is closed and
                            // nextSentence runs on the main thread. Once isPaused is set, an empty
                            // result map ends the test without any network call, and a non-empty
                            // map is committed as a whole.
                            if (isPaused) {
                                if (readAloudResults.size() < 1) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            finishTest();
                                        }
                                    });
                                } else {
                                    TalkCommitBean data = new TalkCommitBean();
                                    TalkCommitBean.TestScoreBean bean = new TalkCommitBean.TestScoreBean();
                                    bean.setTestId(conversationInfo.position);
                                    // Consumption time is whole seconds since the detail loaded,
                                    // with the remainder cut off by integer division. For example,
                                    // 125,400 ms gives 125.
                                    bean.setConsumptionTime((int) ((System.currentTimeMillis() - startTime) / 1000));
                                    data.setTestScore(bean);
                                    List<ReadAloudCommitBean> list = new ArrayList<>();
                                    // Every stored result goes into the commit, one per scored
                                    // sentence, and the type is set to 2.
                                    for (ReadAloudCommitBean result : readAloudResults.values()) {
                                        list.add(result);
                                    }
                                    data.setSentenceScores(list);
                                    data.setType(2);

                                    // This call subscribes on the thread pool and observes on the
                                    // main thread. Its success path finishes the test, and both
                                    // failure paths restore the controls through onSubmitFailed.
                                    NetService.getInstance().getBusinessService().commitTalk(data)
                                            .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new NetworkSubscriber<ResultBean>("conversation_test/commit_score",
                                                    conversationInfo.position + "") {
                                                @Override
                                                protected void onSuccess(@NonNull ResultBean resultBean) {
                                                    if (conversationInfo == null) {
                                                        return;
                                                    }
                                                    finishTest();
                                                }

                                                @Override
                                                protected void onFail(int errCode, String errMsg) {
                                                    onSubmitFailed();
                                                }

                                                @Override
                                                public void onError(Throwable throwable) {
                                                    super.onError(throwable);
                                                    onSubmitFailed();
                                                }
                                            });
                                }
                            } else {
                                if (conversationInfo == null) {
                                    return;
                                }
                                // Posted to the main looper because onNext runs on the thread pool
                                // and these calls touch views.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        router.controlViewManager.dismissLoading();
                                        nextSentence();
                                    }
                                });
                            }

                        } catch (Exception e) {
                            // Any exception in the block is reported, and onSubmitFailed is posted
                            // to the main thread so the user can submit again.
                            ExceptionUtil.report(e);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    onSubmitFailed();
                                }
                            });
                        }
                    }
                });
    }

    public void loadRankingList() {
        // Fetches the vote results for this position with type 2 and shows them in the interaction
        // report. onFail and onError show nothing to the user.
        NetService.getInstance().getBusinessService()
                .getConversationVoteResults(String.valueOf(conversationInfo.position), 2)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ConversationTestBean>("conversation_test/live_ranking_list",
                        String.valueOf(conversationInfo.position)) {
                    @Override
                    protected void onSuccess(@NonNull ConversationTestBean resultBean) {
                        showRanking(resultBean);
                    }

                    protected void showRanking(@NonNull ConversationTestBean resultBean) {
                        if (conversationInfo == null) {
                            return;
                        }
                        router.reportViewManager.showInteractionReport();
                        router.reportViewManager.showEnglishUserInfo();
                        router.reportViewManager.bindConversationResult(resultBean.getData());
                    }

                    @Override
                    protected void onFail(int errCode, String errMsg) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Closes the exercise: the control layout is hidden and any pending auto-stop timer is
     * cancelled. readAloudResults is set to null so that late onScored or submit callbacks return
     * early, and then the ranking loads.
     */
    private void finishTest() {
        router.controlViewManager.dismissLoading();
        router.conversationViewManager.hideControlLayout();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        readAloudResults = null;
        loadRankingList();
    }

    /**
     * Shows a failure toast and re-enables the voice, record and next controls, so the same
     * submission can be retried.
     */
    private void onSubmitFailed() {
        ToastUtil.showToast(router.context, "提交失败，请重试！");
        router.controlViewManager.dismissLoading();
        router.conversationViewManager.setVoiceButtonEnabled(true);
        router.conversationViewManager.setRecordButtonEnabled(true);
        router.conversationViewManager.setNextButtonState(true, false);
    }

}
