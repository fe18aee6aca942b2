/*
 * Runs one English read-aloud exercise in the replay room. It fetches the item, may play its
 * reference audio, records the learner, has the recording scored, then uploads and submits that
 * score and shows the vote results. The inherited state field tracks the step: 0 once the item has
 * loaded, 1 while recording, 2 while scoring and 3 after scoring completes;
 * checkPermissionAndStart and playRecording branch on it. Control passes through callbacks: the
 * recorder's WAV step calls evaluateSpeech, scoring stores commitBean, submitRecording sends it,
 * and an ok commit calls loadVoteResults. Many view callbacks return early once englishInfo is
 * null, so late responses for a cleared exercise leave the view alone.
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
import com.galvevio.course.service.net.bean.ReadAloudDetailResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.SpeakerResultBean;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.utils.AudioRecorder;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.contract.common.XunfeiEvaluateRepository;
import com.zy.course.module.video.contract.english.SpeakingBaseRepository;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.permission.PermissionManager;
import com.zy.mvvm.utils.OSSUtils;
import com.zy.mvvm.utils.ToastUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * description: 回放课英语跟读练习：加载题目、录音、评测并提交
 */
public class SpeakingRepository extends SpeakingBaseRepository {

    public SpeakingRepository(BaseVideoRouterManager router) {
        super(router);
    }

    /**
     * Hides the report and the controls before the request, so the controls reappear only when
     * onDetailLoaded shows them for the new item; a failed or errored request calls reset instead.
     */
    @Override
    public void loadReadAloudDetail() {
        releaseRecorder();

        router.reportViewManager.hideInteractionReport();
        router.speakingViewManager.hideControlLayout();

        // 获取朗读题目详情
        NetService.getInstance()
                .getBusinessService()
                .getReadAloudDetail(englishInfo.position, 2, System.currentTimeMillis())
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ReadAloudDetailResultBean>("speaking_test/detail", String.valueOf(englishInfo.position)) {

                    @Override
                    protected void onSuccess(@NonNull ReadAloudDetailResultBean resultBean) {
                        onDetailLoaded(resultBean);
                    }

                    // Helper on the same anonymous subscriber; it is reached only through
                    // onSuccess, so it runs on the main thread because of observeOn.
                    protected void onDetailLoaded(@NonNull ReadAloudDetailResultBean resultBean) {
                        if (englishInfo == null) {
                            return;
                        }
                        // startTime is the base that submitRecording later uses for
                        // consumptionTime, so the time counts from when the item was shown, not
                        // from when recording began.
                        startTime = System.currentTimeMillis();

                        englishInfo.readAloudDetail = resultBean;
                        // State 0 lets the next granted permission in checkPermissionAndStart
                        // start a recording.
                        state = 0;

                        router.speakingViewManager.showControlLayout();
                        router.speakingViewManager.resetExercise();
                        router.speakingViewManager.hideNextButton();
                        router.speakingViewManager.setRecordButtonEnabled(true);
                        router.speakingViewManager.showExerciseLayout();
                        // The plain template is shown first; after scoring it is replaced by the
                        // per-word scored text from result.formatWordScore.
                        router.speakingViewManager.setExerciseContent(englishInfo.readAloudDetail.getData().getTemplate());

                        // Only items with reference audio enable the play button and start
                        // playback at once; the others only change the title.
                        if (englishInfo.readAloudDetail.getData().hasRealRadio()) {
                            router.speakingViewManager.setExerciseTitle("听完录音后，请大胆跟读哦～");
                            router.speakingViewManager.setPlayButtonEnabled(true);
                            playRadio();
                        }
                        else {
                            router.speakingViewManager.setExerciseTitle("请朗读下面的单词/句子");
                        }
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        reset();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The base subscriber handles the error first, then reset runs as it does
                        // for onFail.
                        super.onError(throwable);

                        reset();
                    }
                });
    }

    /**
     * Hides the controls and the interaction report, then hands over to the inherited reset.
     */
    @Override
    public void resetRecording() {
        router.speakingViewManager.hideControlLayout();
        router.reportViewManager.hideInteractionReport();

        reset();
    }

    /**
     * Plays the item's reference audio through the shared audio service. The replay video is muted
     * only once the clip is prepared, and the exercise progress is set to MediaPlayer.getDuration,
     * which is in milliseconds. On completion the video is unmuted and the exercise view is
     * resumed, reset and stopped, in that order.
     */
    @Override
    public void playRadio() {
        AudioServiceManager
                .getInstance()
                .getAudioService()
                .initPlayer()
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (englishInfo == null) {
                            return;
                        }
                        router.replayVideoViewManager.setMuted(false);

                        router.speakingViewManager.resumeExercise();
                        router.speakingViewManager.resetExercise();
                        router.speakingViewManager.stopExercise();
                    }
                })
                .play(englishInfo.readAloudDetail.getData().getRadioOssUrl(), new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (englishInfo == null) {
                            return;
                        }
                        router.replayVideoViewManager.setMuted(true);
                        mp.start();
                        router.speakingViewManager.pauseExercise();
                        router.speakingViewManager.setExerciseProgress(mp.getDuration());
                    }
                });
    }

    /**
     * Asks for microphone and storage permissions, and once they are granted it toggles on state:
     * 0 or 3 starts a new recording, 1 stops the current one, and 2 (scoring) does nothing.
     * Denials leave the exercise as it was.
     */
    @Override
    public void checkPermissionAndStart() {
        PermissionManager.requestPermissions(
                router.context,
                new PermissionManager.OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        if (englishInfo == null) {
                            return;
                        }
                        if (state == 0 || state == 3) {
                            router.speakingViewManager.resumeExercise();

                            // The play button is disabled only for items with reference audio, the
                            // same case in which it was enabled.
                            if (englishInfo.readAloudDetail.getData().hasRealRadio()) {
                                router.speakingViewManager.setPlayButtonEnabled(false);
                            }

                            router.speakingViewManager.stopExercise();

                            router.speakingViewManager.hideVoiceButton();
                            router.speakingViewManager.hideMyVoiceAnimation();
                            router.speakingViewManager.startExercise();
                            router.speakingViewManager.hideNextButton();
                            router.speakingViewManager.showRecordingState();

                            startRecording();
                        }
                        else if (state == 1) {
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
                new PermissionManager.Model(
                        "english",
                        "英语练习",
                        "无法参与英语练习"
                ),
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        );
    }

    /**
     * Mutes the video, stops any playback, sets state 1 and records to a new WAV file. The file
     * name joins userId, "_", the current millis and the position, with no separator before the
     * position: user u1, millis 123 and position 4 give u1_1234.
     */
    public void startRecording() {
        router.replayVideoViewManager.setMuted(true);
        AudioServiceManager.getInstance().getAudioService().stopPlayback();
        state = 1;
        recordingName = PersonManager.getInstance().getUserId() + "_" + System.currentTimeMillis() + englishInfo.position;
        recordingPath = FileUtil.newWavFilePath(recordingName);
        audioRecorder.init();
        audioRecorder.setWavPath(recordingPath);
        audioRecorder.setRecordStreamListener(new AudioRecorder.RecordStreamListener() {

            @Override
            public void startRecord() {
                super.startRecord();
            }

            @Override
            public void onRecording(byte[] buffer, int bufferReadResult, int sampleRateInHz) {
                super.onRecording(buffer, bufferReadResult, sampleRateInHz);
            }

            @Override
            public void finishRecord() {
                super.finishRecord();
            }

            // Both WAV outcomes call evaluateSpeech, so scoring is tried even when the PCM-to-WAV
            // conversion fails; the other overrides only defer to the base listener.
            @Override
            public void makePcmToWavSuccess() {
                super.makePcmToWavSuccess();

                evaluateSpeech();
            }

            @Override
            public void makePcmToWavFailed(Throwable throwable) {
                super.makePcmToWavFailed(throwable);

                evaluateSpeech();
            }
        });
        audioRecorder.startRecord();
        // The 30-second auto-stop is posted only while handler is null; this method sets handler
        // and never clears it.
        if (handler == null) {
            handler = new Handler();
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // 超过时长未手动停止录音，则自动结束
                            stopRecording();
                        }
                    },
                    30000L // 30s
            );
        }
    }

    /**
     * Plays back the learner's own recording and does nothing until startRecording has set
     * recordingPath. Earlier playback is stopped and the exercise view is reset first, and the
     * video stays muted while the clip plays.
     */
    @Override
    public void playRecording() {
        if (TextUtils.isEmpty(recordingPath)) {
            return;
        }
        AudioServiceManager.getInstance().getAudioService().stopPlayback();
        router.speakingViewManager.resumeExercise();
        if (englishInfo.readAloudDetail.getData().hasRealRadio()) {
            router.speakingViewManager.setPlayButtonEnabled(false);
        }
        router.speakingViewManager.stopExercise();

        AudioServiceManager
                .getInstance()
                .getAudioService()
                .initPlayer()
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (englishInfo == null) {
                            return;
                        }
                        router.replayVideoViewManager.setMuted(false);
                        // If a new recording or scoring started while playback ran (state 1 or 2),
                        // the video is unmuted but the voice and play buttons are left as that
                        // flow set them.
                        if (state == 1 || state == 2) {
                            return;
                        }

                        router.speakingViewManager.hideMyVoiceAnimation();
                        router.speakingViewManager.setVoiceButtonEnabled(true);
                        if (englishInfo.readAloudDetail.getData().hasRealRadio()) {
                            router.speakingViewManager.setPlayButtonEnabled(true);
                        }
                    }
                })
                .play(recordingPath, new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (englishInfo == null) {
                            return;
                        }
                        router.replayVideoViewManager.setMuted(true);
                        mp.start();
                        router.speakingViewManager.showMyVoiceAnimation();
                    }
                });
    }

    /**
     * Called by the recorder listener once the WAV step ends. It sets state 2 and passes the
     * recording path, the item's template text, duration and isFinished to the scoring service,
     * along with commitBean from any earlier score.
     */
    public void evaluateSpeech() {
        if (englishInfo == null) {
            return;
        }
        state = 2;

        router.speakingViewManager.hideRecordingAnimation();
        router.speakingViewManager.showEvaluating();

        XunfeiEvaluateRepository.Model model = new XunfeiEvaluateRepository.Model(
                0,
                recordingPath,
                englishInfo.readAloudDetail.getData().getTemplate(),
                duration,
                isFinished
        );

        XunfeiEvaluateRepository.getInstance().evaluate(
                model,
                commitBean,
                new XunfeiEvaluateRepository.OnEvaluateListener() {

                    @Override
                    public void onScored(Result result, ReadAloudCommitBean commitBean) {
                        // The scored result replaces commitBean, which submitRecording later
                        // uploads, and is tagged with this item's position as its test id.
                        SpeakingRepository.this.commitBean = commitBean;
                        SpeakingRepository.this.commitBean.setTestId(englishInfo.position);
                        isFinished = false;

                        router.speakingViewManager.setExerciseContent(result.formatWordScore);
                        router.speakingViewManager.showScore(result);
                    }

                    @Override
                    public void onFailure(SpeechError speechError) {
                        ExceptionUtil.report(speechError);
                        ToastUtil.showToast(router.context, speechError.getErrorDescription());
                    }

                    @Override
                    public void onComplete() {
                        // Read when onComplete runs, so the next button is enabled whenever some
                        // score exists, including one kept from an earlier attempt.
                        boolean hasCommitBean = commitBean != null;
                        if (englishInfo.readAloudDetail != null) {
                            // State 3 means the next granted permission starts a fresh recording,
                            // which the re-record text on the control invites.
                            state = 3;

                            router.speakingViewManager.setExerciseTitle("再录一遍，挑战更高分！");
                            if (englishInfo.readAloudDetail.getData().hasRealRadio()) {
                                router.speakingViewManager.setPlayButtonEnabled(true);
                            }
                            router.speakingViewManager.hideEvaluating();
                            router.speakingViewManager.setRecordButtonEnabled(true);
                            router.speakingViewManager.setControlText("重新录音");
                            router.speakingViewManager.setVoiceButtonEnabled(true);
                            if (hasCommitBean) {
                                router.speakingViewManager.setNextButtonState(true, false);
                            }
                        }
                    }

                    @Override
                    public void onHint(String s) {
                        ToastUtil.showToast(router.context, s);
                    }
                }
        );
    }

    /**
     * Disables the three buttons and does the work on a pool thread: it uploads the local WAV to
     * OSS, fills in the submission fields and posts commitReadAloud, whose callbacks run on the
     * main thread. If commitBean is null nothing is sent.
     */
    @Override
    public void submitRecording() {
        router.speakingViewManager.setVoiceButtonEnabled(false);
        router.speakingViewManager.setRecordButtonEnabled(false);
        router.speakingViewManager.setNextButtonState(false, false);

        router.controlViewManager.showLoading("提交录音中，请稍后...");
        // Observable.just(true) only moves the body off the main thread; onCompleted has no work
        // to do.
        Observable.just(true).subscribeOn(SchedulersUtil.getThreadPoolScheduler()).subscribe(new BaseSubscriber<Boolean>() {

            @Override
            public void onNext(Boolean aBoolean) {
                try {
                    if (commitBean != null) {
                        // The remote name reuses recordingName, and setRadioOssId stores that
                        // same path on the bean sent to the server.
                        String remotePath = OSSUtils.buildOssPath("english_answer", recordingName, "wav");
                        OSSManager.getInstance().uploadFile(String.valueOf(System.currentTimeMillis()), remotePath, commitBean.getLocalPath(), null);
                        commitBean.setRadioOssId(remotePath);
                        // Whole seconds since the item loaded, with integer division truncating:
                        // 95,400 ms becomes 95.
                        long consumptionTime = (System.currentTimeMillis() - startTime);
                        commitBean.setConsumptionTime((int) (consumptionTime / 1000));
                        // Type 2 is the same value passed to the detail and vote-result requests.
                        commitBean.setType(2);
                        NetService.getInstance()
                                .getBusinessService()
                                .commitReadAloud(commitBean)
                                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new NetworkSubscriber<ResultBean>("speaking_test/commit_score", String.valueOf(englishInfo.position)) {
                                    @Override
                                    protected void onSuccess(@NonNull ResultBean data) {
                                        if (englishInfo == null) {
                                            return;
                                        }
                                        router.controlViewManager.dismissLoading();
                                        // Only an ok result clears commitBean and moves on to the
                                        // vote results; any other result just dismisses the
                                        // loading view.
                                        if (data != null && data.isOk()) {
                                            commitBean = null;
                                            router.speakingViewManager.hideControlLayout();
                                            loadVoteResults();
                                        }
                                    }

                                    @Override
                                    protected void onFail(int code, String msg) {
                                        showSubmitFailed();
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);

                                        showSubmitFailed();
                                    }
                                });
                    }
                }
                catch (final Exception e) {
                    // Exceptions on the pool thread are reported, and the failure UI is posted to
                    // the main looper because showSubmitFailed changes views.
                    ExceptionUtil.report(e);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showSubmitFailed();
                        }
                    });
                }

            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Undoes the button disabling from submitRecording so the learner can retry or re-record. It
     * calls setNextButtonState(true, false), as onComplete does when a score exists.
     */
    public void showSubmitFailed() {
        router.controlViewManager.dismissLoading();
        ToastUtil.showToast(router.context, "提交失败，请重试！");
        router.speakingViewManager.setVoiceButtonEnabled(true);
        router.speakingViewManager.setRecordButtonEnabled(true);
        router.speakingViewManager.setNextButtonState(true, false);
    }

    /**
     * Asks for the vote results with the same second argument, 2, as the detail request, and shows
     * them in the interaction report.
     */
    public void loadVoteResults() {
        NetService.getInstance().getBusinessService()
                .getSpeakVoteResults(String.valueOf(englishInfo.position), 2)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The subscriber is raw, so the result is cast to SpeakerResultBean here
                        // before use.
                        onVoteResults((SpeakerResultBean) resultBean);
                    }

                    protected void onVoteResults(@NonNull SpeakerResultBean resultBean) {
                        if (englishInfo == null) {
                            return;
                        }
                        // The vote id bound into the report is this item's position as a string.
                        resultBean.getData().setVoteId(String.valueOf(englishInfo.position));
                        router.reportViewManager.showInteractionReport();
                        router.reportViewManager.showEnglishUserInfo();
                        router.reportViewManager.bindConversationResult(resultBean.getData());
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        // A failure shows only the server message as a toast; the report stays
                        // hidden and nothing retries.
                        ToastUtil.showToast(router.context, message);
                    }
                });
    }


}
