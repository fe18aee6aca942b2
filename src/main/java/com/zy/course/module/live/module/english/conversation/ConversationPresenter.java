/*
 * Coordinates the conversation test between live-room events and the screen. Heartbeats and
 * publish messages start or end a test, the ConversationModel it creates does the loading,
 * recording, scoring and committing, and the model's callbacks here drive ConversationViewManager.
 * A test ends through endConversation, which either closes the view or shows the results, and then
 * resets the model. Other live-room presenters are reached through LiveRouter.resolve to show
 * loading, show a countdown or hide the award dialog.
 */
package com.zy.course.module.live.module.english.conversation;

import com.galvevio.course.module.chat.message.custom.ConversationTestPublish;
import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.galvevio.course.service.net.bean.ReadAloudCommitBean;
import com.galvevio.course.service.net.bean.TalkDetailResultBean;
import com.galvevio.course.service.net.bean.xunfei.ConversationTestBean;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.zy.course.module.live.module.LivePresenter;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.english.EnglishStatistics;
import com.zy.course.module.live.module.multi.MultiPresenter;
import com.zy.course.module.video.BasePresenter;

import java.util.List;
import java.util.Map;

public class ConversationPresenter extends BasePresenter<ConversationViewManager> implements ConversationContract.IPresenter {
    private ConversationContract.IModel model;

    public ConversationPresenter(ConversationViewManager viewManager) {
        super(viewManager);
        model = new ConversationModel(this);
    }

    public void handleHeartBeat(LiveHeartBeatResultBean.DataBean data){
        // A heartbeat without a test ends the current one; endConversation returns at once while
        // testId is -1, so idle heartbeats do nothing.
        if(data.getConversationTest()!=null) {
            ConversationTestPublish publish = new ConversationTestPublish();
            publish.setTestId(data.getConversationTest().getId());
            // remain is used as the countdown length; handleDetail skips the countdown when it is
            // -1.
            publish.setDuration(data.getConversationTest().getRemain());
            handlePublish(publish);
        }else{
            endConversation(true);
        }
    }

    @Override
    public void stopAudio() {
        model.stopAudio();
    }

    public void showConversation() {
        viewManager.showConversationView();
    }

    @Override
    public void routeToLive() {
        LiveRouter.resolve(new LiveRouter.Target<LivePresenter>(){
            @Override
            public void onResult(LivePresenter livePresenter) {
                livePresenter.hideAwardDialog();
            }
        });
    }

    public void handlePublish(ConversationTestPublish publish) {
        // Comparing against the current testId makes repeated heartbeats and messages for the same
        // test harmless.
        if(publish==null||model.getTestId()==publish.getTestId()) return;
        LiveRouter.resolve(new LiveRouter.Target<MultiPresenter>(){
            @Override
            public void onResult(MultiPresenter multiPresenter) {
                multiPresenter.showLoading();
            }
        });

        showConversation();

        // When the repository is not ready, loading and the conversation view have already been
        // shown, but the test is neither recorded as current nor loaded.
        if(!model.isAvailable())return;
        model.setTestId(publish.getTestId());
        model.startConversation(publish);

        EnglishStatistics.getInstance().reportStart("dialogue");
    }

    public void handleDetail(TalkDetailResultBean detailBean, ConversationTestPublish publish) {
        // A learner who has already committed goes straight to ranking polling instead of the
        // start view.
        if(detailBean.getData().isCommitted()){
            //已经提交
            model.startPolling();
        }else{
            if(publish.getDuration() != -1) {
                LiveRouter.resolve(new LiveRouter.Target<LivePresenter>(){
                    @Override
                    public void onResult(LivePresenter livePresenter) {
                        livePresenter.showCountdown(publish.getDuration());
                    }
                });
            }

            viewManager.showStartView(detailBean);
        }
    }

    public void showError(String msg) {
        viewManager.showToast(msg);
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

    public void handleResult(ConversationTestBean testBean) {
        if(testBean == null) return;
        // The result view is set up only on the first result; later polls only refresh its data.
        if (!viewManager.isResultShowing()) {
            EnglishStatistics.getInstance().showDialogueResultPage();;
            viewManager.setResultLayout(model.getLayoutData().contentX, model.getLayoutData().sideWidth);
            viewManager.showResultView();
        }
        handleResultData(testBean.getData());
    }

    public void showResultError(String msg) {
        viewManager.showToast(msg);
    }

    public void endConversation(boolean isEndTimeCome) {
        // -1 means no test is running, which also makes a second call after resetState do nothing.
        if(model.getTestId()==-1) return;
        // When the end time comes, polling stops and the view closes; otherwise the result page
        // opens and the ranking is fetched once.
        if (isEndTimeCome) {
            stopPolling();
            viewManager.onConversationEnd(true);
        } else {
            EnglishStatistics.getInstance().showDialogueResultPage();
            viewManager.setResultLayout(model.getLayoutData().contentX, model.getLayoutData().sideWidth);
            viewManager.showResultView();
            fetchResult();
            viewManager.onConversationEnd(false);
            viewManager.showToast("\u4e92\u52a8\u7ed3\u675f");
        }

        EnglishStatistics.getInstance().reportEnd("dialogue");
        // resetState runs after fetchResult has already read the test id for its request.
        resetState();
    }

    public void handleResultData(ConversationTestBean.DataBean data) {
        if(data == null) return;
        viewManager.setResultData(data);
        // Each rank section is shown only when its data is present and hidden otherwise, so
        // rankings from an earlier result do not remain on screen.
        if (data.getStudentRank() != null) {
            viewManager.showStudentRank();
            viewManager.setStudentRank(data.getStudentRank());
        } else {
            viewManager.hideStudentRank();
        }

        if (data.getTeam_ranking_list() != null) {
            viewManager.showTeamRanking();
            viewManager.setTeamRanking(data.getTeam_ranking_list(), model.getLiveId());
        } else {
            viewManager.hideTeamRanking();
        }
    }

    @Override
    public void startRecording(int index) {
        model.startRecording(index);
    }

    @Override
    public void stopRecording() {
        model.stopRecording();
    }

    public void showReadyState() {
        viewManager.showReadyState();
    }

    public void showEvaluation(Result result){
        viewManager.showEvaluation(result);
    }

    public void showEvaluating() {
        viewManager.showEvaluating();
    }

    @Override
    public void commitRecord(int index) {
        model.commitRecord(index);
    }

    public void showCommitSuccess() {
        viewManager.showCommitSuccess();
    }

    public void showCommitFailure() {
        viewManager.showCommitFailure();
    }

    public void showCommitting() {
        viewManager.showCommitting();
    }

    public void resetState() {
        model.resetState();
    }

    @Override
    public Map<Integer, ReadAloudCommitBean> getScores() {
        return model.getScores();
    }

    @Override
    public List<TalkDetailResultBean.Data.SentencesBean> getSentences() {
        return model.getSentences();
    }

    @Override
    public String getRecordPath() {
        return model.getRecordPath();
    }

    @Override
    public void setCommitRequired(boolean b) {
        model.setCommitRequired(b);
    }

    @Override
    public boolean isCommitRequired() {
        return model.isCommitRequired();
    }
}
