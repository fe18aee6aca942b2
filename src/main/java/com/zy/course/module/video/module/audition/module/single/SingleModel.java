/*
 * Tracks which vote belongs on screen during a replay and handles answering it. Each onTimeChanged
 * call maps the elapsed playback seconds onto the class's real start time and finds the first vote
 * whose publish-to-finish window contains that moment. It then tells the presenter to show that
 * vote once per vote id, or to reset when no vote applies. submitAnswer stores the user's answer.
 * submitVote then either finishes at once for a vote with no correct answer, or asks the server
 * for the result and builds a coin award and a result report on the main thread. currentVoteId,
 * currentVote and answer are shared across these calls, and reset clears them.
 */
package com.zy.course.module.video.module.audition.module.single;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.AuditionSingleRequestBean;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.VoteResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.TimeUtil;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.video.BaseModel;
import com.zy.course.module.video.module.audition.module.AuditionRepository;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SingleModel extends BaseModel<SinglePresenter> implements SingleContract.IModel {

    /**
     * -1 means no vote is showing; onTimeChanged compares each new match against this id, so a
     * vote is shown only once while its window lasts.
     */
    public int currentVoteId = -1;
    private LiveReplayBean.DataBean.ClazzPlanBean.VotesBean currentVote;
    private String answer;
    private String input;

    public SingleModel(SinglePresenter presenter) {
        super(presenter);
    }

    @Override
    public void reset() {
        currentVoteId = -1;
        currentVote = null;
        answer = null;
        input = null;
    }

    @Override
    public void onTimeChanged(int elapseTime) {
        LiveReplayBean liveReplayBean = RepositoryManager.getRepository(AuditionRepository.class).replayBean;
        // With no replay data, no class plan or a zero real start time there is nothing to match
        // against, so a showing vote is cleared and otherwise nothing happens.
        if (liveReplayBean == null || liveReplayBean.getData().getClazzPlan() == null || liveReplayBean.getData().getClazzPlan().getRealStartTime() == 0) {
            if (currentVoteId != -1) {
                presenter.reset();
            }
            return;
        }
        LiveReplayBean.DataBean.ClazzPlanBean clazzPlanBean = liveReplayBean.getData().getClazzPlan();
        // With an elapseTime of 90, the moment is realStartTime plus 90000 ms, which falls inside
        // a vote published 60000 ms and finishing 120000 ms after the start.
        long currentTime = clazzPlanBean.getRealStartTime() + elapseTime * 1000;
        // Find the vote whose publish window contains the current playback time
        LiveReplayBean.DataBean.ClazzPlanBean.VotesBean shouldShowVote = null;
        for (LiveReplayBean.DataBean.ClazzPlanBean.VotesBean voteBean : clazzPlanBean.getVotes()) {
            Date publishTime = TimeUtil.parseIsoDate(voteBean.getPublish_time());
            if (publishTime == null) {
                continue;
            }
            Date finishTime = TimeUtil.parseIsoDate(voteBean.getFinish_time());
            if (finishTime == null) {
                continue;
            }
            long startTime = publishTime.getTime();
            long endTime = finishTime.getTime();
            // The window is half-open, so a moment equal to the finish time no longer matches;
            // when windows overlap, the first matching vote in list order wins.
            if (currentTime >= startTime && currentTime < endTime) {
                shouldShowVote = voteBean;
                break;
            }
        }
        if (shouldShowVote != null) {
            // Still inside the same vote's window, so the panel is not rebuilt and the show event
            // is not recorded again.
            if (shouldShowVote.getId() == currentVoteId) {
                return;
            }
            currentVoteId = shouldShowVote.getId();
            currentVote = shouldShowVote;
            SszStatisticsManager.Event().build(new Builder<EventObject.demo.vote.vote_show_single>() {

                @Override
                public EventObject.demo.vote.vote_show_single build(EventObject.demo.vote.vote_show_single vote_show_single) {
                    vote_show_single.demo_id = RepositoryManager.getRepository(AuditionRepository.class).auditionId;
                    vote_show_single.type = getVoteType(currentVote);
                    // The point of time comes from the repository's currentIndex, taken as seconds
                    // and formatted as minutes and seconds, not from elapseTime.
                    vote_show_single.point_of_time = TimeUtil.formatMinutesSeconds(RepositoryManager.getRepository(AuditionRepository.class).currentIndex * 1000);
                    return vote_show_single;
                }
            }).record();
            presenter.showVote(currentVote);
        } else {
            // Leaving every window resets the view and the model once; later ticks see
            // currentVoteId -1 and do nothing.
            if (currentVoteId != -1) {
                presenter.reset();
            }
        }
    }

    @Override
    public void setInput(String input) {
        this.input = input;
    }

    @Override
    public void submitAnswer(String answer) {
        // The answer is kept for submitVote, the result report and the correctness check, so it
        // must be set before submitVote is called.
        this.answer = answer;
        SszStatisticsManager.Event().build(new Builder<EventObject.demo.vote.vote_input_single>() {

            @Override
            public EventObject.demo.vote.vote_input_single build(EventObject.demo.vote.vote_input_single vote_input_single) {
                vote_input_single.demo_id = RepositoryManager.getRepository(AuditionRepository.class).auditionId;
                vote_input_single.type = getVoteType(currentVote);
                vote_input_single.answer = SingleModel.this.answer;
                return vote_input_single;
            }
        }).record();
    }

    @Override
    public String getAnswer() {
        return answer;
    }

    @Override
    public String getTeamId() {
        // Returns null when no replay data has loaded; otherwise it returns the team id as text,
        // which the presenter passes along with the team rank list.
        if (RepositoryManager.getRepository(AuditionRepository.class).replayBean != null) {
            return String.valueOf(RepositoryManager.getRepository(AuditionRepository.class).replayBean.getData().getClazzPlan().getTeam().getId());
        }
        return null;
    }

    @Override
    public void submitVote() {
        // Nothing is submitted unless replay data is loaded and a vote is currently showing, so a
        // tap after the window has closed is ignored.
        if (RepositoryManager.getRepository(AuditionRepository.class).replayBean == null || currentVoteId == -1 || currentVote == null) {
            return;
        }
        SszStatisticsManager.Event().build(new Builder<EventObject.demo.vote.vote_answer_single>() {

            @Override
            public EventObject.demo.vote.vote_answer_single build(EventObject.demo.vote.vote_answer_single vote_answer_single) {
                vote_answer_single.demo_id = RepositoryManager.getRepository(AuditionRepository.class).auditionId;
                vote_answer_single.type = getVoteType(currentVote);
                vote_answer_single.answer = answer;
                return vote_answer_single;
            }
        }).record();
        // A vote without a correct answer needs no result from the server
        if (TextUtils.isEmpty(currentVote.getAnswer())) {
            presenter.showToast("投票成功");
            presenter.showResult(null);
            return;
        }
        // The loading indicator is hidden again on success, on a failure reply and on a network
        // error.
        presenter.showLoading("获取答题结果中，请稍后");
        AuditionSingleRequestBean singleRequestBean = new AuditionSingleRequestBean(currentVoteId, answer);
        // The request runs on an IO thread and all three callbacks run on the main thread, where
        // the presenter can touch views.
        NetService.getInstance().getBusinessService().doSingleTest(singleRequestBean).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        handleVoteResult((VoteResultBean) result);
                    }

                    protected void handleVoteResult(@NonNull VoteResultBean result) {
                        presenter.hideLoading();
                        CommonCoinAwardElem elem = new CommonCoinAwardElem();
                        CommonCoinAwardElem.AnswerInfo answerInfo = new CommonCoinAwardElem.AnswerInfo();
                        answerInfo.setCombo_num(1);
                        elem.setAnswer_info(answerInfo);
                        // The server's correctness flag picks the coin type and the text: 1 for a
                        // right answer and 2 for a wrong one. The combo count is fixed at 1.
                        if (result.getData().isCorrect()) {
                            elem.setCoin_type(1);
                            elem.setText("再接再厉哦~");
                        } else {
                            elem.setCoin_type(2);
                            elem.setText("下次争取做对哦~");
                        }
                        presenter.showCoinAward(elem);
                        VoteResultElem currentResult = result.getData();
                        currentResult.userAnswer = answer;
                        // The correct flag is then reset from an exact string comparison of the
                        // returned answer with the user's answer; this happens after the coin
                        // award has already been chosen from the server's flag.
                        currentResult.setCorrect(currentResult.getAnswer().equals(answer));
                        presenter.showResult(currentResult);
                        SszStatisticsManager.Event().build(new Builder<EventObject.demo.vote.vote_result_single>() {

                            @Override
                            public EventObject.demo.vote.vote_result_single build(EventObject.demo.vote.vote_result_single vote_result_single) {
                                vote_result_single.demo_id = RepositoryManager.getRepository(AuditionRepository.class).auditionId;
                                vote_result_single.type = getVoteType(currentVote);
                                vote_result_single.result = result.getData().isCorrect() ? "correct" : "wrong";
                                return vote_result_single;
                            }
                        }).record();
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        presenter.hideLoading();
                        presenter.showToast(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base error handling runs first; then the loading indicator is hidden
                        // and a generic network toast is shown.
                        super.onError(e);
                        presenter.hideLoading();
                        presenter.showToast("网络异常，请重试");
                    }
                });
    }

    /**
     * Maps a vote to the event type label: type 1 with a non-empty answer such as "A" gives
     * "choice", and type 1 with a null or empty answer gives "vote". Type 3 gives "fill", and any
     * other type gives an empty string.
     */
    private static String getVoteType(LiveReplayBean.DataBean.ClazzPlanBean.VotesBean bean) {
        String type = "";
        switch (bean.getType()) {
            case 1: {
                if (bean.getAnswer() != null && !bean.getAnswer().equals("")) {
                    type = "choice";
                } else {
                    type = "vote";
                }
                break;
            }
            case 3: {
                type = "fill";
                break;
            }
        }
        return type;
    }
}
