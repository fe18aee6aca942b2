/*
 * Runs the network and cache work behind a class replay screen and hands the results to an
 * ILivePlaybackView. Every network request is subscribed on a pool thread and observed on the main
 * thread, and every failure shows the server message as a toast. The presenter keeps the class
 * plan and replay data given through its setters, updates them after a vote or a completed watch,
 * and writes them to a cache file. The static LivePlaybackFragment.clazzPlanId supplies the plan
 * id for vote results, watch completion and the cache file name.
 */
package com.zy.course.module.video.module.replay.present;

import androidx.annotation.NonNull;

import com.galvevio.base.model.Cargo;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.chat.message.custom.MultitestCoinRewardElem;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.module.main.dialog.MultiVoteRewardDialog;
import com.galvevio.course.module.main.screen.liveroom.helper.BonusHelper;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.RetryWithDelay;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.service.net.bean.MultitestReportBean;
import com.galvevio.course.service.net.bean.PlayBackMulitest;
import com.galvevio.course.service.net.bean.ReplayAnswerBean;
import com.galvevio.course.service.net.bean.ReplayVoteResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.SpeakerResultBean;
import com.galvevio.course.service.net.bean.VoteResultBean;
import com.galvevio.course.service.net.bean.xunfei.ConversationTestBean;
import com.galvevio.course.service.storage.StorageService;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.login.present.BasePresent;
import com.zy.course.module.video.module.replay.LivePlaybackFragment;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class LivePlaybackPresent extends BasePresent {

    /**
     * Set through setClazzPlan. While it is null, updateLocalVote and reportTimeLog do nothing.
     */
    private LiveReplayBean.DataBean.ClazzPlanBean clazzPlan;
    private ILivePlaybackView view;
    /**
     * The whole replay response is held so that a changed plan or watched flag can be cached
     * together with the rest. markWatchAll skips caching while this or its data is null.
     */
    private LiveReplayBean replayData;

    public LivePlaybackPresent(BaseFragmentActivity fragmentActivity, ILivePlaybackView view) {
        super(fragmentActivity);
        this.view = view;
    }

    public void setClazzPlan(LiveReplayBean.DataBean.ClazzPlanBean clazzPlan) {
        this.clazzPlan = clazzPlan;
    }

    public void setReplayData(LiveReplayBean data) {
        this.replayData = data;
    }

    /**
     * Posts one vote answer. On success the vote is marked locally and on the view whether or not
     * showResult is set; only when it is set are the full result and the bonus result shown.
     */
    public void submitVote(final String voteId, final String answer, final boolean showResult) {
        NetService.getInstance()
                .getBusinessService()
                .replayDoVote(voteId, answer)
                .retryWhen(new RetryWithDelay(1, 1000))
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {

                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        handleVoteResult((ReplayVoteResultBean) bean);
                    }

                    protected void handleVoteResult(@NonNull ReplayVoteResultBean bean) {
                        updateLocalVote(voteId);
                        view.markVoted(voteId);
                        if (!showResult) {
                            return;
                        }

                        // loadVoteResult starts a second request whose result is delivered later
                        // on the main thread. BonusHelper is therefore called with this response
                        // before the vote result reaches the view.
                        loadVoteResult(voteId, answer);

                        BonusHelper.showReplayVoteResult(bean);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        showToastTip(msg);
                    }
                });
    }

    /**
     * Fetches the plan's result for one vote, attaches the submitted answer, and marks whether
     * that answer matches the correct one.
     */
    private void loadVoteResult(String voteId, String answer) {
        NetService.getInstance()
                .getBusinessService()
                .getVoteResult(LivePlaybackFragment.clazzPlanId, voteId)
                .retryWhen(new RetryWithDelay(1, 1000))
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        applyVoteResult((VoteResultBean) bean);
                    }

                    protected void applyVoteResult(@NonNull VoteResultBean bean) {
                        VoteResultElem result = bean.getData();
                        result.userAnswer = answer;
                        // Exact string match: a server answer "A" with a submitted "A" marks the
                        // answer correct, and any other pair marks it wrong.
                        result.setCorrect(result.getAnswer().equals(answer));
                        view.showVoteResult(result);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        showToastTip(msg);
                    }
                });
    }

    /**
     * Marks the vote with this id as answered by giving it an empty MyVotesBean, then rewrites the
     * cache. The id string is parsed as an int to compare with vote ids, so "42" matches the vote
     * whose id is 42.
     */
    private void updateLocalVote(String voteId) {
        if (clazzPlan == null) {
            return;
        }

        int id = Integer.parseInt(voteId);
        for (LiveReplayBean.DataBean.ClazzPlanBean.VotesBean vote : clazzPlan.getVotes()) {
            if (vote.getId() == id) {
                vote.setMyVote(new LiveReplayBean.DataBean.ClazzPlanBean.VotesBean.MyVotesBean());
                // Only the first vote with a matching id is marked.
                break;
            }
        }

        // The plan is written back into the replay data so that the saved JSON includes the new
        // mark.
        replayData.getData().setClazzPlan(clazzPlan);
        saveReplayCache(replayData);
    }

    /**
     * Tells the server the whole replay was watched. Only on success is the cached replay flagged
     * as fully watched and the view told that playback finished.
     */
    public void reportWatchComplete() {
        NetService.getInstance()
                .getBusinessService()
                .replayCompleteWatch(LivePlaybackFragment.clazzPlanId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        markWatchAll();
                        view.onPlaybackFinished();
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        showToastTip(msg);
                    }
                });
    }

    /**
     * Reports one watched time; only reportWatchComplete marks the replay watched.
     */
    public void reportTimeLog(int pos) {
        // Sends the position together with the plan's chat room id and plan id. A success needs no
        // further action.
        if (clazzPlan != null)
            NetService.getInstance()
                    .getBusinessService()
                    .replayTimeLog(clazzPlan.getChatRoomId(), pos, String.valueOf(clazzPlan.getId()))
                    .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkSubscriber<ResultBean>() {
                        @Override
                        protected void onSuccess(@NonNull ResultBean bean) {
                        }

                        @Override
                        protected void onFail(int code, String msg) {
                            showToastTip(msg);
                        }
                    });
    }

    /**
     * Sets the watched-all flag on the held replay data and caches the data again.
     */
    private void markWatchAll() {
        if (replayData == null || replayData.getData() == null) {
            return;
        }

        replayData.getData().setHasWatchAll(true);

        saveReplayCache(replayData);
    }

    /**
     * Serializes the replay data to JSON with CustomGson and writes it to the cache file named
     * "replay_" plus the plan id, for example "replay_123" for plan 123. Both the mapping and the
     * subscriber run on pool threads.
     */
    private void saveReplayCache(LiveReplayBean data) {
        Subscription subscription = Observable.just(data)
                .map(new Func1<LiveReplayBean, Boolean>() {
                    @Override
                    public Boolean call(LiveReplayBean data) {
                        String fileName = "replay_" + LivePlaybackFragment.clazzPlanId;
                        String json = CustomGson.getInstance().toJson(data);
                        StorageService.getInstance(LiveApplicationLike.context).getCacheFileService().writeFile(json.getBytes(), fileName);
                        return true;
                    }
                })
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(SchedulersUtil.getThreadPoolScheduler())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleSaved((Boolean) o);
                    }

                    protected void handleSaved(Boolean success) {
                    }
                });

        view.bindSubscription(subscription, true);
    }

    /**
     * Reads a multitest outcome from the cargo. A null cargo, or one missing any of keys 109, 14,
     * 15 or 4, is ignored. The answers are submitted only when the boolean under key 110 is true,
     * with the value under 109 used as the multitest id.
     */
    public void handleCargo(Cargo cargo) {
        if (cargo == null || !cargo.containsKey(109) || !cargo.containsKey(14)
                || !cargo.containsKey(15) || !cargo.containsKey(4)) {
            return;
        }

        int type = (int) cargo.get(109);
        int score = (int) cargo.get(14);
        String mode = (String) cargo.get(15);
        boolean allCorrect = (boolean) cargo.get(110);
        List<MultiVotingBean.Test.QuestionBean> questions = (List<MultiVotingBean.Test.QuestionBean>) cargo.get(4);

        if (allCorrect) {
            submitMultitest(type, questions);
        }
    }

    /**
     * Builds the answer body from the multitest id plus one property per question. Each property
     * is keyed by the question id as text and holds the selected option; for example, question 7
     * with option B adds key "7" with value B.
     */
    private void submitMultitest(int type, List<MultiVotingBean.Test.QuestionBean> questions) {
        ReplayAnswerBean answer = new ReplayAnswerBean();
        answer.setMultitest_id(type);
        for (MultiVotingBean.Test.QuestionBean question : questions) {
            answer.getMultitest_answers().addProperty(String.valueOf(question.getId()), question.selectedOption);
        }

        NetService.getInstance()
                .getBusinessService()
                .submitMulitest(answer)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<PlayBackMulitest>() {

                    @Override
                    protected void onSuccess(@NonNull PlayBackMulitest bean) {
                        applyMultitestResult(bean);
                    }

                    // Shows the reward dialog first and the report after it. Combo is always 0
                    // here, and the coin count falls back to 0 when the response has no coin
                    // reward.
                    protected void applyMultitestResult(@NonNull PlayBackMulitest bean) {
                        Cargo cargo = Cargo.create();
                        MultitestCoinRewardElem elem = new MultitestCoinRewardElem();
                        elem.setCombo(0);

                        if (bean.getData().getCoinReward() == null) {
                            elem.setCoin(0);
                        } else {
                            elem.setCoin(bean.getData().getCoinReward().getNum());
                        }

                        elem.setCorrectCount(bean.getData().getCorrect_count());

                        // The rate is the correct count divided by the number of questions sent;
                        // for example, 3 correct of 4 gives 0.75.
                        elem.setCorrectRate(bean.getData().getCorrect_count() * 1.0f / questions.size() * 1.0f);

                        cargo.put(4, elem);
                        startFragment(MultiVoteRewardDialog.class, cargo, null);

                        cargo.clear();

                        showMultitestResult(bean);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        showToastTip(msg);
                    }
                });
    }

    /**
     * Copies the student rank, the team rank and the per-question answers from the submit response
     * into a report for the view.
     */
    private void showMultitestResult(PlayBackMulitest mulitest) {
        MultitestReportBean.Data reportData = new MultitestReportBean.Data();

        reportData.setStudentRank(mulitest.getData().getStudent_rank());
        reportData.setTeamRank(mulitest.getData().getTeam_rank());
        reportData.setPlayBackAnswer(mulitest.getData().getQuestion_answers());

        view.showMultitestReport(reportData);
    }

    /**
     * Fetches the results for one speaker vote and stamps the vote id onto them before the view
     * shows them.
     */
    public void loadSpeakerResult(final String voteId) {
        NetService.getInstance()
                .getBusinessService()
                .getSpeakVoteResults(voteId, 2)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {

                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        applySpeakerResult((SpeakerResultBean) bean);
                    }

                    protected void applySpeakerResult(@NonNull SpeakerResultBean bean) {
                        bean.getData().setVoteId(String.valueOf(voteId));
                        view.showSpeakerResult(bean.getData());
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        showToastTip(msg);
                    }
                });
    }

    /**
     * Follows the same flow as loadSpeakerResult, but for a conversation test. It is keyed by the
     * numeric data id, which is both sent and stamped as text.
     */
    public void loadConversationResult(int dataId) {
        NetService.getInstance()
                .getBusinessService()
                .getConversationVoteResults(String.valueOf(dataId), 2)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        applyConversationResult((ConversationTestBean) bean);
                    }

                    protected void applyConversationResult(@NonNull ConversationTestBean bean) {
                        bean.getData().setVoteId(String.valueOf(dataId));
                        view.showConversationResult(bean.getData());
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        showToastTip(msg);
                    }
                });
    }
}
