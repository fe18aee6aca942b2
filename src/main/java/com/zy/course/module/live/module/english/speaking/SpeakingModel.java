/*
 * Runs the data side of the speaking exercise. Each method reads or writes public fields of
 * SpeakingRepository, which it looks up through RepositoryManager, and reports back to
 * SpeakingPresenter through that presenter's methods. A test runs as setTestId, then
 * loadSpeakingData, then startRecording and stopRecording. The WAV conversion then triggers
 * evaluateRecording, and a score from it fills commitBean for commitRecord. Rankings come either
 * from a single fetchResult or from repeated polling. resetState puts the repository fields back
 * to idle values and releases the recorder.
 */
package com.zy.course.module.live.module.english.speaking;

import com.iflytek.cloud.SpeechError;
import com.galvevio.common.service.media.AudioServiceManager;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.message.custom.SpeakingTestPublish;
import com.galvevio.course.service.net.bean.ReadAloudCommitBean;
import com.galvevio.course.service.net.bean.ReadAloudDetailResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.SpeakerResultBean;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.AudioRecorder;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.module.english.AudioRecordRepository;
import com.zy.course.module.live.module.english.EnglishStatistics;
import com.zy.course.module.live.module.english.XunfeiEvaluateRepository;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.live.repository.LayoutRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.video.BaseModel;

public class SpeakingModel extends BaseModel<SpeakingPresenter> implements SpeakingContract.IModel {

    public SpeakingModel(SpeakingPresenter presenter) {
        super(presenter);
    }

    /**
     * Repositories are looked up again on every call and never kept in a field of this model.
     */
    public SpeakingRepository getSpeakingRepository() {
        return RepositoryManager.getRepository(SpeakingRepository.class);
    }

    public AudioRecordRepository getAudioRecordRepository() {
        return RepositoryManager.getRepository(AudioRecordRepository.class);
    }

    public XunfeiEvaluateRepository getEvaluateRepository() {
        return RepositoryManager.getRepository(XunfeiEvaluateRepository.class);
    }

    @Override
    public LayoutRepository.LayoutDataBean getLayoutData() {
        return RepositoryManager.getRepository(LayoutRepository.class).layout;
    }

    @Override
    public String getStreamKey() {
        return RepositoryManager.getRepository(CommonRepository.class).streamKey;
    }

    @Override
    public void releaseAudio() {
        AudioServiceManager.getInstance().release();
    }

    /**
     * testId -1 marks that no test is active, and finishInteraction checks for it. isFinal goes
     * back to true, the value sent by the first evaluation after a reset. pollTestId and
     * commitBean are left alone here, because setTestId and stopPolling clear those.
     */
    @Override
    public void resetState() {
        getSpeakingRepository().testId = -1;
        getSpeakingRepository().isFinal = true;
        getSpeakingRepository().wavPath = null;
        getSpeakingRepository().fileName = null;
        getSpeakingRepository().detailResult = null;
        getSpeakingRepository().recordStartTime = 0L;
        getSpeakingRepository().recordDuration = 0L;
        getAudioRecordRepository().release();
    }

    /**
     * pollTestId is set too, so later polling asks about this same test. Any commit data from an
     * earlier test is dropped.
     */
    @Override
    public void setTestId(int testId) {
        getSpeakingRepository().testId = testId;
        getSpeakingRepository().pollTestId = testId;
        getSpeakingRepository().commitBean = null;
    }

    @Override
    public int getTestId() {
        return getSpeakingRepository().testId;
    }

    @Override
    public ReadAloudDetailResultBean getDetailResult() {
        return getSpeakingRepository().detailResult;
    }

    @Override
    public String getRecordPath() {
        return getSpeakingRepository().wavPath;
    }

    @Override
    public ReadAloudCommitBean getCommitBean() {
        return getSpeakingRepository().commitBean;
    }

    @Override
    public void loadSpeakingData(SpeakingTestPublish publish) {
        getSpeakingRepository().requestDetail(new SpeakingRepository.OnRequestSpeakingDataCallback() {
            @Override
            public void onResult(ReadAloudDetailResultBean bean) {
                // The arrival time of the detail becomes recordStartTime. Both recordDuration and
                // the commit's consumption time are measured from it.
                getSpeakingRepository().recordStartTime = System.currentTimeMillis();
                presenter.handleDetail(bean, publish);
            }

            @Override
            public void onFailure(String message) {
                // Going back to -1 lets a later publish with the same id pass the id check in
                // handlePublish. It also makes finishInteraction skip this test.
                setTestId(-1);
                presenter.showError(message);
            }
        });
    }

    @Override
    public void startPolling() {
        getSpeakingRepository().startPolling(new SpeakingRepository.OnRequestSpeakingResultCallback() {
            @Override
            public void onResult(SpeakerResultBean bean) {
                presenter.handleSpeakerResult(bean);
            }

            // A failed poll is not shown to the user, and the timer sends the next request on its
            // own schedule.
            @Override
            public void onFailure(String message) {
                //ignore
            }
        });
    }

    @Override
    public void stopPolling() {
        getSpeakingRepository().stopPolling();
    }

    @Override
    public void fetchResult() {
        // This reads testId, not pollTestId, so it still works after stopPolling has set
        // pollTestId to -1. Unlike polling, a failure here reaches the user.
        getSpeakingRepository().requestResult(getSpeakingRepository().testId, new SpeakingRepository.OnRequestSpeakingResultCallback() {
            @Override
            public void onResult(SpeakerResultBean bean) {
                presenter.handleSpeakerResult(bean);
            }

            @Override
            public void onFailure(String message) {
                presenter.showResultError(message);
            }
        });
    }

    @Override
    public boolean canRecord() {
        return getSpeakingRepository().ready;
    }

    @Override
    public void startRecording() {
        // The name joins user id, an underscore, the current millis and the test id, with nothing
        // between the last two. For example, user 42 at millis 1000 on test 7 gives 42_10007.
        getSpeakingRepository().fileName = PersonManager.getInstance().getUserId() + "_" + System.currentTimeMillis() + getSpeakingRepository().testId;
        getSpeakingRepository().wavPath = FileUtil.newWavFilePath(getSpeakingRepository().fileName);
        // Start and finish of the recording only send statistics. Both a successful and a failed
        // WAV conversion go on to evaluateRecording.
        getAudioRecordRepository().startRecord(getSpeakingRepository().wavPath, new AudioRecorder.RecordStreamListener() {
            @Override
            public void startRecord() {
                super.startRecord();
                EnglishStatistics.getInstance().reportRecordStart("speak");
            }

            @Override
            public void onRecording(byte[] data, int start, int end) {
                super.onRecording(data, start, end);
            }

            @Override
            public void finishRecord() {
                super.finishRecord();
                EnglishStatistics.getInstance().reportRecordEnd("speak");
            }

            @Override
            public void makePcmToWavSuccess() {
                super.makePcmToWavSuccess();
                evaluateRecording();
            }

            @Override
            public void makePcmToWavFailed(Throwable throwable) {
                // Evaluation still runs here just as on success, and the conversion failure is
                // reported after it has started.
                super.makePcmToWavFailed(throwable);
                evaluateRecording();
                EnglishStatistics.getInstance().reportRecordMakeToWavFail("speak", throwable);
            }
        });
    }

    @Override
    public void stopRecording() {
        getAudioRecordRepository().stopRecord();
        // Duration is measured from recordStartTime, which is set when the detail arrived, not
        // when this recording began. For example, detail at 1000 ms and stop at 9000 ms gives
        // 8000.
        getSpeakingRepository().recordDuration = System.currentTimeMillis() - getSpeakingRepository().recordStartTime;
        SszStatisticsManager.Click().setEventClass("liveroom")
                .setEventName("live_speak_recording_end")
                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                .put("k4", "time", String.valueOf(getSpeakingRepository().recordDuration))
                .record();
    }

    /**
     * Public and outside the contract because the recorder listener calls it after conversion. It
     * returns early while no detail exists, because the reference text comes from the detail's
     * template. The request carries the WAV path, recordDuration and isFinal. The current
     * commitBean is passed along as well, and it is null on the first try after setTestId.
     */
    public void evaluateRecording() {
        if (getSpeakingRepository().detailResult == null) {
            return;
        }
        presenter.showRecognizing();
        XunfeiEvaluateRepository.Model evaluateRequest = new XunfeiEvaluateRepository.Model(
                0, getSpeakingRepository().wavPath, getSpeakingRepository().detailResult.getData().getTemplate(),
                getSpeakingRepository().recordDuration, getSpeakingRepository().isFinal);
        getEvaluateRepository().evaluate(evaluateRequest, getSpeakingRepository().commitBean, new XunfeiEvaluateRepository.OnEvaluateListener() {
            @Override
            public void onScoreReady(Result result, ReadAloudCommitBean commitBean) {
                // The evaluator's bean is kept and stamped with the current test id, so
                // commitRecord sends it for this test. Setting isFinal to false is what later
                // evaluations in the same test send, until resetState.
                getSpeakingRepository().commitBean = commitBean;
                getSpeakingRepository().commitBean.setTestId(getTestId());
                getSpeakingRepository().isFinal = false;
                presenter.showEvaluation(result);
            }

            @Override
            public void onError(SpeechError error) {
                ExceptionUtil.report(error);
                EnglishStatistics.getInstance().reportEvaluateError("speak", error.getErrorDescription());
                presenter.showToast(error.getErrorDescription());
            }

            @Override
            public void onFinish() {
                // The retry state depends on whether any score so far has produced a commitBean.
                presenter.handleRetry(getSpeakingRepository().commitBean != null);
            }

            @Override
            public void onTip(String msg) {
                presenter.showToast(msg);
            }
        });
        EnglishStatistics.getInstance().reportEvaluateStart("speak");
    }

    /**
     * A null bean or a reply that is not ok counts as a failure and shows a fixed toast. Only
     * success clears commitBean, so after a failure the same answer can be committed again.
     */
    @Override
    public void commitRecord() {
        getSpeakingRepository().commitRecord(new SpeakingRepository.OnCommitRecordListener() {
            @Override
            public void onSuccess(ResultBean bean) {
                if (bean != null && bean.isOk()) {
                    getSpeakingRepository().commitBean = null;
                    presenter.onCommitSuccess();
                } else {
                    presenter.showToast("提交失败，请重试！");
                    presenter.onCommitFailure();
                }
            }

            @Override
            public void onFailure(String message) {
                presenter.showToast(message);
                presenter.onCommitFailure();
            }

            @Override
            public void onException() {
                presenter.showToast("提交失败，请重试！");
                presenter.onCommitFailure();
            }
        });
    }
}
