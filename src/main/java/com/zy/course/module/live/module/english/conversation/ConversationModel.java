/*
 * Runs one conversation test for the presenter: it loads the test's sentences, records each spoken
 * take into a WAV file, sends the take for scoring, keeps the scores and submits them, and polls
 * or fetches the ranking. It holds no state of its own; every step reads and writes fields of the
 * ConversationRepository obtained from RepositoryManager, and audio and scoring go to
 * AudioRecordRepository and XunfeiEvaluateRepository. Results arrive asynchronously and are passed
 * to ConversationPresenter methods. startConversation must run before recording, because it
 * creates the score map that evaluateSentence and commitRecord need and it loads the sentences
 * they index.
 */
package com.zy.course.module.live.module.english.conversation;

import com.iflytek.cloud.SpeechError;
import com.galvevio.common.service.media.AudioServiceManager;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.message.custom.ConversationTestPublish;
import com.galvevio.course.service.net.bean.ReadAloudCommitBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.TalkDetailResultBean;
import com.galvevio.course.service.net.bean.xunfei.ConversationTestBean;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationModel extends BaseModel<ConversationPresenter> implements ConversationContract.IModel{
    public ConversationModel(ConversationPresenter presenter) {
        super(presenter);
    }

    public ConversationRepository getRepository() {
        return RepositoryManager.getRepository(ConversationRepository.class);
    }

    public AudioRecordRepository getAudioRepository() {
        return RepositoryManager.getRepository(AudioRecordRepository.class);
    }

    public XunfeiEvaluateRepository getEvaluateRepository(){
        return RepositoryManager.getRepository(XunfeiEvaluateRepository.class);
    }

    @Override
    public LayoutRepository.LayoutDataBean getLayoutData() {
        return RepositoryManager.getRepository(LayoutRepository.class).layout;
    }

    @Override
    public String getLiveId() {
        return RepositoryManager.getRepository(CommonRepository.class).streamKey;
    }

    @Override
    public void stopAudio() {
        AudioServiceManager.getInstance().release();
    }

    @Override
    public void resetState() {
        // Returns the session to its idle values: testId -1 is what endConversation treats as no
        // running test and what handlePublish compares against. scores, ready and rankingId are
        // left unchanged, and the audio repository is released last.
        getRepository().testId = -1;
        getRepository().needsEvaluate = true;
        getRepository().commitRequired = false;
        getRepository().filePath=null;
        getRepository().fileName=null;
        getRepository().sentences=null;
        getRepository().startTime=0l;
        getRepository().duration=0l;
        getAudioRepository().release();
    }

    @Override
    public void setTestId(int testId) {
        // Polling reads rankingId while fetchResult passes testId, so both must hold the new id;
        // stopPolling later clears only rankingId back to -1.
        getRepository().testId = testId;
        getRepository().rankingId = testId;
    }

    @Override
    public int getTestId() {
        return getRepository().testId;
    }

    @Override
    public Map<Integer, ReadAloudCommitBean> getScores() {
        return getRepository().scores;
    }

    @Override
    public List<TalkDetailResultBean.Data.SentencesBean> getSentences() {
        return getRepository().sentences;
    }

    @Override
    public String getRecordPath() {
        return getRepository().filePath;
    }

    @Override
    public void setCommitRequired(boolean b) {
        getRepository().commitRequired = b;
    }

    @Override
    public boolean isCommitRequired() {
        return getRepository().commitRequired;
    }

    @Override
    public void startConversation(ConversationTestPublish publish) {
        // A fresh map is created before the request so scores from a previous test never mix in;
        // evaluateSentence and commitRecords return early while it is null.
        getRepository().scores = new HashMap<>();
        getRepository().fetchConversationData(new ConversationRepository.OnRequestConversationDataCallback() {
            @Override
            public void onDataLoaded(TalkDetailResultBean detailBean) {
                // Timing starts when the sentences arrive, not when recording starts: both
                // stopRecording's duration and the commit's consumption time are measured from
                // this moment.
                getRepository().startTime = System.currentTimeMillis();
                presenter.handleDetail(detailBean,publish);
            }

            @Override
            public void onDataFailed(String errorMsg) {
                presenter.showError(errorMsg);
            }
        });
    }

    @Override
    public void startPolling() {
        getRepository().startPolling(new ConversationRepository.OnRequestConversationResultCallback() {
            @Override
            public void onResult(ConversationTestBean testBean) {
                presenter.handleResult(testBean);
            }

            // A failed poll is dropped, and the timer's next tick tries again.
            @Override
            public void onResultFailed(String errorMsg) {

            }
        });
    }

    @Override
    public void stopPolling() {
        getRepository().stopPolling();
    }

    @Override
    public void fetchResult() {
        // testId is read at the moment fetchResult is called, so a resetState that runs right
        // after it does not change the id the request uses.
        getRepository().fetchRankingList(getRepository().testId, new ConversationRepository.OnRequestConversationResultCallback() {
            @Override
            public void onResult(ConversationTestBean testBean) {
                presenter.handleResult(testBean);
            }

            @Override
            public void onResultFailed(String errorMsg) {
                presenter.showResultError(errorMsg);
            }
        });
    }

    @Override
    public boolean isAvailable() {
        return getRepository().ready;
    }


    @Override
    public void startRecording(int index) {
        // One file per take: testId 12 and user 345 give 12_345_ followed by the current
        // millisecond count. The repository keeps this name and uses it for the upload key in
        // commitRecords.
        getRepository().fileName = getRepository().testId+"_"+ PersonManager.getInstance().getUserId()+"_"+ System.currentTimeMillis();
        getRepository().filePath = FileUtil.newWavFilePath(getRepository().fileName);
        getAudioRepository().startRecord(getRepository().filePath, new AudioRecorder.RecordStreamListener() {
            @Override
            public void startRecord() {
                super.startRecord();
                EnglishStatistics.getInstance().reportRecordStart("dialogue");
            }

            @Override
            public void onRecording(byte[] buffer, int readSize, int all) {
                super.onRecording(buffer, readSize, all);
            }

            @Override
            public void finishRecord() {
                super.finishRecord();
                EnglishStatistics.getInstance().reportRecordEnd("dialogue");
            }

            @Override
            public void makePcmToWavSuccess() {
                super.makePcmToWavSuccess();
                // Scoring starts only after the PCM stream has been converted into the WAV file at
                // filePath.
                evaluateSentence(index);
            }

            @Override
            public void makePcmToWavFailed(Throwable e) {
                super.makePcmToWavFailed(e);
                // Scoring is still attempted when the WAV conversion fails, so the evaluator
                // receives the same filePath in either case.
                evaluateSentence(index);
                EnglishStatistics.getInstance().reportRecordMakeToWavFail("dialogue", e);;
            }
        });
    }

    @Override
    public void stopRecording() {
        getAudioRepository().stopRecord();
        // Duration runs from the detail load in startConversation, not from startRecording: if the
        // sentences loaded 8000 ms before this call, duration is 8000.
        getRepository().duration = (System.currentTimeMillis()-getRepository().startTime);

        SszStatisticsManager.Click()
                .setEventClass("liveroom")
                .setEventName("live_dialogue_recording_end")
                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                .record();
    }

    public void evaluateSentence(int index){
        // Null scores mean either that no conversation has started or that the last commit
        // succeeded; in both cases the take is ignored.
        if(getRepository().scores == null) return;
        presenter.showReadyState();
        ReadAloudCommitBean scoreBean = getRepository().scores.get(getRepository().sentences.get(index).getId());
        // A sentence with no stored score forces a fresh evaluation. A sentence that already has a
        // score keeps the flag from the last result, which onScoreReady sets to false.
        if(scoreBean==null) getRepository().needsEvaluate = true;
        XunfeiEvaluateRepository.Model model = new XunfeiEvaluateRepository.Model(
                getRepository().sentences.get(index).getId(),
                getRepository().filePath,
                getRepository().sentences.get(index).getTemplate(),
                getRepository().duration,
                getRepository().needsEvaluate
        );

        // The existing score bean, which may be null, is passed along with the model. The returned
        // bean is stored under its sentence id, replacing any earlier take of that sentence.
        getEvaluateRepository().evaluate(model, scoreBean, new XunfeiEvaluateRepository.OnEvaluateListener() {
            @Override
            public void onScoreReady(Result result, ReadAloudCommitBean scoreBean) {
                // A commit may have cleared scores while evaluation was running; in that case the
                // result is dropped.
                if(getRepository().scores == null) return;
                scoreBean.setTestId(getTestId());
                getRepository().scores.put(scoreBean.getSentenceId(), scoreBean);
                getRepository().needsEvaluate = false;
                presenter.showEvaluation(result);
            }

            @Override
            public void onTip(String tip) {
                presenter.showToast(tip);
            }

            @Override
            public void onError(SpeechError error) {
                ExceptionUtil.report(error);
                EnglishStatistics.getInstance().reportEvaluateError("speak", error.getErrorDescription());
                presenter.showToast(error.getErrorDescription());
            }

            @Override
            public void onFinish() {
                presenter.showEvaluating();
            }
        });
        EnglishStatistics.getInstance().reportEvaluateStart("speak");
    }

    @Override
    public void commitRecord(int index) {
        getRepository().commitRecords(index, new ConversationRepository.OnCommitRecordListener() {
            @Override
            public void onCommitStart() {
                presenter.showCommitting();
            }

            @Override
            public void onCommitSuccess(ResultBean resultBean) {
                presenter.showCommitSuccess();
                // Clearing scores ends scoring for the session: evaluateSentence and commitRecords
                // return early until startConversation creates a new map.
                getRepository().scores = null;

            }

            @Override
            public void onCommitError(String message) {
                presenter.showToast(message);
                presenter.showCommitFailure();
            }

            @Override
            public void onCommitFailed() {
                presenter.showToast("\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01");
                presenter.showCommitFailure();
            }
        });
    }
}
