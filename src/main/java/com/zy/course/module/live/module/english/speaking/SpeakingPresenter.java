/*
 * Connects the speaking exercise between server events, the model and SpeakingViewManager, and
 * reaches other live-room presenters through LiveRouter. A test arrives as a publish message or
 * inside a heartbeat. handlePublish starts it only when its id differs from the current one and
 * the model allows recording. handleDetail then either shows the exercise or, for an answer
 * already committed, starts polling rankings. finishInteraction ends the active test quietly on
 * clock-out, or by showing the report and fetching results once, then resets the model.
 */
package com.zy.course.module.live.module.english.speaking;

import com.galvevio.course.module.chat.message.custom.SpeakingTestPublish;
import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.galvevio.course.service.net.bean.ReadAloudCommitBean;
import com.galvevio.course.service.net.bean.ReadAloudDetailResultBean;
import com.galvevio.course.service.net.bean.SpeakerResultBean;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.zy.course.module.live.module.LivePresenter;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.english.EnglishStatistics;
import com.zy.course.module.live.module.english.conversation.ConversationPresenter;
import com.zy.course.module.live.module.multi.MultiPresenter;
import com.zy.course.module.video.BasePresenter;

public class SpeakingPresenter extends BasePresenter<SpeakingViewManager> implements SpeakingContract.IPresenter {

    private SpeakingContract.IModel model;

    public SpeakingPresenter(SpeakingViewManager viewManager) {
        super(viewManager);
        model = new SpeakingModel(this);
    }

    /**
     * A heartbeat that carries a test becomes a publish, with the remaining time used as its
     * duration. Repeats of the running test are then filtered out by handlePublish. A heartbeat
     * without a test ends any active test as a clock-out.
     */
    public void handleHeartBeat(LiveHeartBeatResultBean.DataBean dataBean) {
        if (dataBean.getSpeakingTest() != null) {
            SpeakingTestPublish speakingTestPublish = new SpeakingTestPublish();
            speakingTestPublish.setTestId(dataBean.getSpeakingTest().getId());
            speakingTestPublish.setDuration(dataBean.getSpeakingTest().getRemain());
            handlePublish(speakingTestPublish);
        } else {
            finishInteraction(true);
        }
    }

    @Override
    public void release() {
        model.releaseAudio();
    }

    public void cancelIdleTimer() {
        viewManager.cancelIdleTimer();
    }

    @Override
    public void hideLiveAward() {
        LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
            @Override
            public void onResult(LivePresenter presenter) {
                presenter.hideAwardDialog();
            }
        });
    }

    public void handlePublish(SpeakingTestPublish publish) {
        // The loading view, the conversation view and cancelling the idle timer all happen before
        // the canRecord check. So they still happen when the test does not start.
        if (publish != null && model.getTestId() != publish.getTestId()) {
            LiveRouter.resolve(new LiveRouter.Target<MultiPresenter>() {
                @Override
                public void onResult(MultiPresenter presenter) {
                    presenter.showLoading();
                }
            });
            LiveRouter.resolve(new LiveRouter.Target<ConversationPresenter>() {
                @Override
                public void onResult(ConversationPresenter presenter) {
                    presenter.showConversation();
                }
            });
            cancelIdleTimer();
            if (!model.canRecord()) return;
            // The order matters because the detail request reads the test id stored by setTestId.
            model.setTestId(publish.getTestId());
            model.loadSpeakingData(publish);
            EnglishStatistics.getInstance().reportStart("speak");
        }
    }

    public void handleDetail(ReadAloudDetailResultBean bean, SpeakingTestPublish publish) {
        // A committed answer skips the exercise and goes straight to polling for rankings. A
        // duration of -1 shows no countdown.
        if (bean.getData().isCommitted()) {
            model.startPolling();
        } else {
            if (publish.getDuration() != -1) {
                LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
                    @Override
                    public void onResult(LivePresenter presenter) {
                        presenter.showCountdown(publish.getDuration());
                    }
                });
            }
            viewManager.showSpeakingExercise(bean);
        }
    }

    public void showError(String message) {
        viewManager.showToast(message);
    }

    @Override
    public void startPolling() {
        model.startPolling();
    }

    @Override
    public void stopPolling() {
        model.stopPolling();
    }

    public void fetchResult() {
        model.fetchResult();
    }

    public void handleSpeakerResult(SpeakerResultBean bean) {
        if (bean == null) {
            return;
        }
        // The report views are built only once. Later results, such as each poll tick, only
        // refresh the rankings.
        if (!viewManager.hasVoteReport()) {
            EnglishStatistics.getInstance().showSpeakResultPage();
            viewManager.createReportViews(model.getLayoutData().contentX, model.getLayoutData().sideWidth);
            viewManager.showVoteReport();
        }
        showRankings(bean.getData());
    }

    public void showResultError(String message) {
        viewManager.showToast(message);
    }

    public void finishInteraction(boolean isClockOut) {
        // With no active test (testId -1) nothing happens. fetchResult passes testId as a value
        // when the request is made, so the resetState call right after it does not change that
        // request.
        if (model.getTestId() != -1) {
            if (isClockOut) {
                stopPolling();
                viewManager.setFinishing(true);
            } else {
                EnglishStatistics.getInstance().showSpeakResultPage();
                viewManager.createReportViews(model.getLayoutData().contentX, model.getLayoutData().sideWidth);
                viewManager.showVoteReport();
                fetchResult();
                viewManager.setFinishing(false);
                viewManager.showToast("互动结束");
            }
            EnglishStatistics.getInstance().reportEnd("speak");
            resetState();
        }
    }

    /**
     * A null student or team list hides its rank section instead of showing it empty.
     */
    public void showRankings(SpeakerResultBean.DataBean dataBean) {
        if (dataBean == null) {
            return;
        }
        viewManager.setUserInfo(dataBean);
        if (dataBean.getStudentRank() != null) {
            viewManager.showStudentRank();
            viewManager.setStudentRanks(dataBean.getStudentRank());
        } else {
            viewManager.hideStudentRank();
        }
        if (dataBean.getTeam_ranking_list() != null) {
            viewManager.showTeamRank();
            viewManager.setTeamRanks(dataBean.getTeam_ranking_list(), model.getStreamKey());
        } else {
            viewManager.hideTeamRank();
        }
    }

    public void resetState() {
        model.resetState();
    }

    @Override
    public void startRecording() {
        model.startRecording();
    }

    @Override
    public void stopRecording() {
        model.stopRecording();
    }

    public void showRecognizing() {
        viewManager.onRecognizing();
    }

    public void showEvaluation(Result result) {
        viewManager.setEvaluationResult(result);
    }

    public void handleRetry(boolean hasResult) {
        viewManager.onRetry(hasResult);
    }

    @Override
    public void commitRecord() {
        model.commitRecord();
    }

    public void onCommitSuccess() {
        viewManager.onRecordFinished();
    }

    public void onCommitFailure() {
        viewManager.onRecordResume();
    }

    @Override
    public ReadAloudDetailResultBean getDetailResult() {
        return model.getDetailResult();
    }

    @Override
    public String getRecordPath() {
        return model.getRecordPath();
    }

    @Override
    public ReadAloudCommitBean getCommitBean() {
        return model.getCommitBean();
    }
}
