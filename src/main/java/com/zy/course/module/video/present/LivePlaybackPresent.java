/*
 * Sends replay-playback actions to the network API and feeds the replies back through
 * ILivePlaybackView. Each network request subscribes on an io thread and delivers on the main
 * thread, and every failure is shown as a toast. Vote submission and full-watch reporting also
 * update the LiveReplayBean held here and rewrite it to the local cache, so setLiveReplay and
 * setClazzPlan need to be called first for those paths to change anything. Multitest answers
 * arrive inside a Cargo, are posted, and their reply opens a reward dialog and then passes a
 * report to the view.
 */
package com.zy.course.module.video.present;

import androidx.annotation.NonNull;

import com.galvevio.base.model.Cargo;
import com.galvevio.common.gson.CustomGson;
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
import com.zy.course.module.video.LivePlaybackFragment;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LivePlaybackPresent extends BasePresent {

    private ILivePlaybackView view;


    public LivePlaybackPresent(BaseFragmentActivity host, ILivePlaybackView view) {
        super(host);
        this.view = view;
    }

    public void setLiveReplay(LiveReplayBean liveReplay) {
        this.liveReplay = liveReplay;
    }

    /**
     * Whole replay response; changed in place and written back to the cache after a vote or a full
     * watch.
     */
    private LiveReplayBean liveReplay;

    public void setClazzPlan(LiveReplayBean.DataBean.ClazzPlanBean clazzPlan) {
        this.clazzPlan = clazzPlan;
    }

    /**
     * Plan inside the replay whose votes list gets marked locally once a vote succeeds; while
     * null, local vote marking and time logging are skipped.
     */
    private LiveReplayBean.DataBean.ClazzPlanBean clazzPlan;

    /**
     * Posts the chosen answers for one vote. On success it marks the vote as answered and tells
     * the view, and only when hasReward is true does it go on to fetch the vote result and show
     * the bonus.
     */
    public void submitVote(String voteId, String submitAnswers, final boolean hasReward) {
        NetService.getInstance().getApi()
            .replayDoVote(voteId, submitAnswers)
            .retryWhen(new RetryWithDelay(1, 1000))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new NetworkSubscriber() {

                @Override
                protected void onSuccess(@NonNull ResultBean resultBean) {
                    handleVoteReply((ReplayVoteResultBean) resultBean);
                }

                @Override
                protected void onFail(int i, String error) {
                    showToastTip(error);
                }

                protected void handleVoteReply(@NonNull ReplayVoteResultBean voteReplyBean) {

                    // Local state is updated before the view is notified, so a view reacting to
                    // onVoteSubmitted already sees the vote marked in clazzPlan.
                    updateLocalVote(voteId);

                    view.onVoteSubmitted(voteId);
                    // Without a reward the flow ends here, with no result request and no bonus
                    // display.
                    if (!hasReward) {
                        return;
                    }

                    // The result request is asynchronous, so the bonus display on the next line
                    // runs before the result reaches the view.
                    loadVoteResult(voteId, submitAnswers);

                    BonusHelper.showReplayVoteResult(voteReplyBean);
                }
            });
    }

    /**
     * Fetches the tally for a vote in the current class plan and marks it against the answers the
     * student submitted.
     */
    private void loadVoteResult(String voteId, String submitAnswers) {
        NetService.getInstance().getApi()
            .getVoteResult(LivePlaybackFragment.clazzPlanId, voteId)
            .retryWhen(new RetryWithDelay(1, 1000))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new NetworkSubscriber() {

                @Override
                protected void onSuccess(@NonNull ResultBean resultBean) {
                    handleVoteResult((VoteResultBean) resultBean);
                }

                @Override
                protected void onFail(int i, String error) {
                    showToastTip(error);
                }

                protected void handleVoteResult(@NonNull VoteResultBean voteResultBean) {
                    VoteResultElem data = voteResultBean.getData();
                    data.userAnswer = submitAnswers;
                    // Correctness is an exact, case-sensitive match of the whole answer string:
                    // answer "AB" with submitted "AB" is correct, while "BA" or "ab" is not.
                    data.setCorrect(data.getAnswer().equals(submitAnswers));
                    view.showVoteResult(data);
                }
            });
    }

    /**
     * Marks one vote as answered by giving it an empty MyVotesBean, then rewrites the whole replay
     * to the cache. voteId must parse as an int or Integer.parseInt throws; if no vote has that
     * id, nothing is marked but the replay is still re-cached.
     */
    private void updateLocalVote(String voteId) {

        if (clazzPlan != null) {
            int id = Integer.parseInt(voteId);

            for (LiveReplayBean.DataBean.ClazzPlanBean.VotesBean votesBean : clazzPlan.getVotes()) {
                if (votesBean.getId() == id) {
                    votesBean.setMyVote(new LiveReplayBean.DataBean.ClazzPlanBean.VotesBean.MyVotesBean());
                    // Ids are taken as unique, so the scan stops at the first match.
                    break;
                }
            }
            liveReplay.getData().setClazzPlan(clazzPlan);
            cacheReplay(liveReplay);
        }
    }

    /**
     * Tells the server the replay was watched to the end; only on success is the local flag set
     * and the view notified.
     */
    public void reportWatchComplete() {
        NetService.getInstance().getApi()
            .replayCompleteWatch(LivePlaybackFragment.clazzPlanId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new NetworkSubscriber<ResultBean>() {

                @Override
                protected void onSuccess(@NonNull ResultBean resultBean) {
                    markWatchedAll();
                    view.onPlaybackCompleted();
                }

                @Override
                protected void onFail(int i, String error) {
                    showToastTip(error);
                }
            });
    }

    /**
     * Sends the playback position for the current plan, passing the plan id as a string; the whole
     * call is skipped while clazzPlan is null, and a successful reply needs no handling.
     */
    public void reportTimeLog(int timeLog) {
        if (clazzPlan != null) {
            NetService.getInstance().getApi()
                .replayTimeLog(clazzPlan.getChatRoomId(), timeLog, String.valueOf(clazzPlan.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                    }

                    @Override
                    protected void onFail(int i, String error) {
                        showToastTip(error);
                    }
                });
        }
    }

    /**
     * Sets hasWatchAll on the held replay and re-caches it; returns without doing anything if no
     * replay data is loaded.
     */
    private void markWatchedAll() {
        if (liveReplay == null || liveReplay.getData() == null) {
            return;
        }
        liveReplay.getData().setHasWatchAll(true);
        cacheReplay(liveReplay);
    }

    // Writes the replay data as JSON to local storage on an io thread
    private void cacheReplay(LiveReplayBean liveReplay) {
        Subscription subscription = Observable.just(liveReplay)
            .map(new Func1<LiveReplayBean, Boolean>() {
                @Override
                public Boolean call(LiveReplayBean replay) {
                    // The cache key is per class plan, e.g. plan id 42 gives "replay_42", so each
                    // plan has its own entry.
                    String realKey = "replay_" + LivePlaybackFragment.clazzPlanId;
                    // The JSON is turned into bytes with the platform default charset, so whatever
                    // reads the entry must decode it with the same charset.
                    String value = CustomGson.getInstance().toJson(replay);

                    StorageService.getInstance(LiveApplicationLike.context)
                        .getCacheFileService()
                        .writeFile(value.getBytes(), realKey);
                    return true;
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {

                }

                // A failed write is swallowed here, so nothing reaches the user.
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Boolean done) {
                    onCacheSaved(done);
                }

                protected void onCacheSaved(Boolean done) {

                }
            });
        // The subscription is handed to the view with clearAll set to true, so how long it lives
        // is up to the view.
        view.addSubscription(subscription, true);
    }

    /**
     * Acts only on a Cargo carrying keys 109, 14, 15 and 4, and posts the answers only when the
     * flag under key 110 is true.
     */
    public void onMultitestEvent(Cargo cargo) {
        if (cargo != null
            && cargo.containsKey(109)
            && cargo.containsKey(14)
            && cargo.containsKey(15)
            && cargo.containsKey(4)) {
            int multitestId = (int) cargo.get(109);
            int structId = (int) cargo.get(14);
            String vid = (String) cargo.get(15);
            boolean isSubmit = (boolean) cargo.get(110);
            List<MultiVotingBean.Test.QuestionBean> questions = (List<MultiVotingBean.Test.QuestionBean>) cargo.get(4);
            if (isSubmit) {
                submitMultitest(multitestId, questions);
            }
        }
    }

    /**
     * Builds the answer payload with one property per question, keyed by the question id as a
     * string and holding its selectedOption, e.g. id 12 with option "B" adds "12": "B".
     */
    private void submitMultitest(int multitestId, final List<MultiVotingBean.Test.QuestionBean> questions) {
        ReplayAnswerBean answer = new ReplayAnswerBean();
        answer.setMultitest_id(multitestId);
        for (MultiVotingBean.Test.QuestionBean question : questions) {
            answer.getMultitest_answers().addProperty(String.valueOf(question.getId()), question.selectedOption);
        }
        NetService.getInstance().getApi()
            .submitMulitest(answer)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new NetworkSubscriber() {

                @Override
                protected void onSuccess(@NonNull ResultBean resultBean) {
                    handleMultitestResult((PlayBackMulitest) resultBean);
                }

                @Override
                protected void onFail(int i, String error) {
                    showToastTip(error);
                }


                // Opens the reward dialog first, then passes the report to the view.
                protected void handleMultitestResult(@NonNull PlayBackMulitest multitest) {

                    Cargo data = Cargo.obtain();
                    MultitestCoinRewardElem coinReward = new MultitestCoinRewardElem();
                    // Combo is always 0 for replay submissions.
                    coinReward.setCombo(0);
                    // A reply without a coin reward is shown as 0 coins instead of failing on
                    // null.
                    if (multitest.getData().getCoinReward() == null) {
                        coinReward.setCoin(0);
                    } else {
                        coinReward.setCoin(multitest.getData().getCoinReward().getNum());
                    }
                    coinReward.setCorrectCount(multitest.getData().getCorrect_count());
                    // The rate is correct answers over questions sent, e.g. 3 correct of 4
                    // questions gives 0.75.
                    coinReward.setCorrectRate(multitest.getData().getCorrect_count() * 1.0f / questions.size() * 1.0f);
                    data.put(4, coinReward);
                    LivePlaybackPresent.this.startFragment(MultiVoteRewardDialog.class, data, null);
                    // The Cargo is released right after startFragment returns.
                    data.release();
                    dispatchMultitestReport(multitest);
                }
            });
    }

    /**
     * Copies student rank, team rank and the per-question answers from the submission reply into a
     * report for the view.
     */
    private void dispatchMultitestReport(PlayBackMulitest multitest) {
        MultitestReportBean.Data reportData = new MultitestReportBean.Data();
        reportData.setStudentRank(multitest.getData().getStudent_rank());
        reportData.setTeamRank(multitest.getData().getTeam_rank());
        reportData.setPlayBackAnswer(multitest.getData().getQuestion_answers());
        view.showMultitestReport(reportData);
    }

    /**
     * Fetches the results of a speaker vote and tags them with the vote id before display.
     */
    public void loadSpeakerVoteResult(final String voteId) {
        NetService.getInstance().getApi()
            .getSpeakVoteResults(voteId, 2)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new NetworkSubscriber() {

                @Override
                protected void onSuccess(@NonNull ResultBean resultBean) {
                    handleSpeakerResult((SpeakerResultBean) resultBean);
                }

                @Override
                protected void onFail(int i, String error) {
                    showToastTip(error);
                }

                protected void handleSpeakerResult(@NonNull SpeakerResultBean vote) {
                    SpeakerResultBean.DataBean data = vote.getData();
                    data.setVoteId(String.valueOf(voteId));
                    // This overload is picked at compile time by the SpeakerResultBean.DataBean
                    // argument type.
                    view.showConversationVoteResult(vote.getData());
                }
            });
    }

    /**
     * Same flow for a conversation test, with the numeric id turned into a string both for the
     * request and as the vote id set on the result.
     */
    public void loadConversationVoteResult(final int conversationId) {
        NetService.getInstance().getApi()
            .getConversationVoteResults(String.valueOf(conversationId), 2)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new NetworkSubscriber() {

                @Override
                protected void onSuccess(@NonNull ResultBean resultBean) {
                    handleConversationResult((ConversationTestBean) resultBean);
                }

                @Override
                protected void onFail(int i, String error) {
                    showToastTip(error);
                }

                protected void handleConversationResult(@NonNull ConversationTestBean vote) {
                    vote.getData().setVoteId(String.valueOf(conversationId));
                    view.showConversationVoteResult(vote.getData());
                }
            });
    }
}
