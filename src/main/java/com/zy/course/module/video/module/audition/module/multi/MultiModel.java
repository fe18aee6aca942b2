/*
 * Finds which multi-question test, if any, is open at the current replay position, and keeps its
 * parsed questions, the index of the question on screen and each question's chosen option.
 * updateByPlaybackTime turns the playback second into a wall-clock instant from the class plan's
 * real start time and matches it against each test's publish/finish window. A newly matched test
 * loads its questions and asks the presenter to show them; no match clears a loaded quiz through
 * the presenter. Questions are graded locally one by one, then all options are submitted together,
 * and the server result drives the coin award, report and result statistics on the presenter.
 */
package com.zy.course.module.video.module.audition.module.multi;

import androidx.annotation.NonNull;

import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.service.net.bean.MultitestReportBean;
import com.galvevio.course.service.net.bean.PlayBackMulitest;
import com.galvevio.course.service.net.bean.ReplayAnswerBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.TimeUtil;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.video.BaseModel;
import com.zy.course.module.video.module.audition.module.AuditionRepository;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.GsonUtil;

import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MultiModel extends BaseModel<MultiPresenter> implements MultiContract.IModel {

    /**
     * -1 means no test is loaded; compared with each matched test's id so the same test is not
     * reloaded on repeated calls within its window.
     */
    private int currentTestId = -1;
    private LiveReplayBean.DataBean.ClazzPlanBean.MultitestsBean currentTest;
    /**
     * Parsed from the matched test's question_list; each entry also carries the answer state
     * selectedOption, isAnswered and isCorrect.
     */
    private List<MultiVotingBean.Test.QuestionBean> questions;
    /**
     * Index into questions of the question on screen; -1 after reset, set to 0 when the presenter
     * shows a new test.
     */
    private int currentIndex;

    public MultiModel(MultiPresenter presenter) {
        super(presenter);
    }

    /**
     * Called from MultiPresenter.resetQuiz; afterwards selectOption does nothing until another
     * test is loaded.
     */
    @Override
    public void reset() {
        currentTestId = -1;
        currentTest = null;
        questions = null;
        currentIndex = -1;
    }

    @Override
    public void updateByPlaybackTime(int currentTime) {
        LiveReplayBean liveReplayBean = RepositoryManager.getRepository(AuditionRepository.class).replayBean;
        // Missing replay data, class plan, start time or test list counts as no test: a loaded
        // quiz is cleared, otherwise nothing happens.
        if (liveReplayBean == null || liveReplayBean.getData().getClazzPlan() == null ||
                liveReplayBean.getData().getClazzPlan().getRealStartTime() == 0 ||
                liveReplayBean.getData().getClazzPlan().getMultitests() == null) {
            if (currentTestId != -1) {
                presenter.resetQuiz();
            }
            return;
        }
        LiveReplayBean.DataBean.ClazzPlanBean clazzPlanBean = liveReplayBean.getData().getClazzPlan();
        // Playback seconds become milliseconds added to the start time, which is compared with
        // Date.getTime and so is in epoch milliseconds. For example, start 1,000,000 and second 90
        // give 1,090,000. currentTime * 1000 is computed in int before the addition.
        long currentTimeMillis = clazzPlanBean.getRealStartTime() + currentTime * 1000;
        LiveReplayBean.DataBean.ClazzPlanBean.MultitestsBean trueMultitest = null;
        // The first test whose window holds the instant wins: publish time is inclusive, finish
        // time exclusive. Tests whose publish or finish time parses to null are skipped.
        for (LiveReplayBean.DataBean.ClazzPlanBean.MultitestsBean multitest : clazzPlanBean.getMultitests()) {
            Date publishTime = TimeUtil.parseIsoDate(multitest.getPublish_time());
            if (publishTime == null) {
                continue;
            }
            Date finishTime = TimeUtil.parseIsoDate(multitest.getFinish_time());
            if (finishTime == null) {
                continue;
            }
            if (currentTimeMillis >= publishTime.getTime() && currentTimeMillis < finishTime.getTime()) {
                trueMultitest = multitest;
                break;
            }
        }
        if (trueMultitest == null) {
            if (currentTestId != -1) {
                presenter.resetQuiz();
            }
        } else {
            // Same test as already loaded: questions, options and index are kept as they are.
            if (trueMultitest.getIdX() == currentTestId) {
                return;
            }
            currentTestId = trueMultitest.getIdX();
            currentTest = trueMultitest;
            // Replaces any previously loaded test's questions directly, without calling resetQuiz
            // first.
            questions = GsonUtil.convertList(trueMultitest.getQuestion_list(), MultiVotingBean.Test.QuestionBean.class);
            SszStatisticsManager.Event().build(new Builder<EventObject.demo.vote.vote_show_multi>() {
                @Override
                public EventObject.demo.vote.vote_show_multi build(EventObject.demo.vote.vote_show_multi mEvent) {

                    mEvent.demo_id = RepositoryManager.getRepository(AuditionRepository.class).auditionId;
                    mEvent.num = String.valueOf(questions.size());
                    // point_of_time comes from AuditionRepository.currentIndex taken as seconds,
                    // not from this model's currentIndex.
                    mEvent.point_of_time = TimeUtil.formatMinutesSeconds(RepositoryManager.getRepository(AuditionRepository.class).currentIndex * 1000);

                    return mEvent;
                }
            }).record();
            // The presenter sets currentIndex to 0 and draws the first question.
            presenter.showCurrentQuestion();
        }
    }

    @Override
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public List<MultiVotingBean.Test.QuestionBean> getQuestions() {
        return questions;
    }

    /**
     * Ignored when no test is loaded or the index is -1. Otherwise it stores the option on the
     * current question without grading it; grading happens in answerQuestion.
     */
    @Override
    public void selectOption(String option) {
        if (questions != null) {
            int temIndex = getCurrentIndex();
            if (temIndex != -1) {
                questions.get(getCurrentIndex()).selectedOption = option;
                SszStatisticsManager.Event().build(new Builder<EventObject.demo.vote.vote_input_multi>() {
                    @Override
                    public EventObject.demo.vote.vote_input_multi build(EventObject.demo.vote.vote_input_multi mEvent) {

                        mEvent.demo_id = RepositoryManager.getRepository(AuditionRepository.class).auditionId;

                        // itemType 1 is recorded as choice, and any other value as fill.
                        mEvent.type = questions.get(getCurrentIndex()).getItemType() == 1 ? "choice" : "fill";
                        mEvent.answer = option;

                        return mEvent;
                    }
                }).record();

            }
        }
    }

    /**
     * which must be a valid index, and that question's selectedOption must be non-null because
     * equals is called on it. MultiPresenter checks for a non-empty option before each of its
     * calls.
     */
    @Override
    public void answerQuestion(int which, boolean isLast) {
        SszStatisticsManager.Event().build(new Builder<EventObject.demo.vote.vote_answer_multi>() {
            @Override
            public EventObject.demo.vote.vote_answer_multi build(EventObject.demo.vote.vote_answer_multi mEvent) {

                mEvent.demo_id = RepositoryManager.getRepository(AuditionRepository.class).auditionId;

                mEvent.type = questions.get(which).getItemType() == 1 ? "choice" : "fill";
                mEvent.answer = questions.get(which).selectedOption;

                return mEvent;
            }
        }).record();

        // isAnswered is set even if the answer is wrong. isCorrect is set to 1 for a right answer
        // and cleared to 0 for a wrong one.
        questions.get(which).isAnswered = true;
        // Exact string comparison: a selected A against an answer of A gives isCorrect 1, while a
        // lower-case a gives 0.
        if (questions.get(which).selectedOption.equals(questions.get(which).getAnswer())) {
            questions.get(which).isCorrect = 1;
        } else {
            questions.get(which).isCorrect = 0;
        }
        // Only the last question triggers submission; earlier ones are graded locally.
        if (isLast) {
            submitAnswers();
        }
    }

    /**
     * Sends whatever selectedOption each question holds, keyed by question id, together with
     * currentTestId. The loading indicator shown here is hidden again in each of the three
     * callbacks.
     */
    @Override
    public void submitAnswers() {

        SszStatisticsManager.Event().build(new Builder<EventObject.demo.vote.vote_submit_multi>() {

            @Override
            public EventObject.demo.vote.vote_submit_multi build(EventObject.demo.vote.vote_submit_multi mEvent) {

                mEvent.demo_id = RepositoryManager.getRepository(AuditionRepository.class).auditionId;

                return mEvent;
            }
        }).record();

        presenter.showLoading("获取答题结果中，请稍后");
        ReplayAnswerBean replayAnswerBean = new ReplayAnswerBean();
        replayAnswerBean.setMultitest_id(currentTestId);
        for (MultiVotingBean.Test.QuestionBean question : questions) {
            replayAnswerBean.getMultitest_answers().addProperty(String.valueOf(question.getId()), question.selectedOption);
        }
        // Captured so the callbacks use the list that was submitted, even if a reset or a new test
        // replaces questions before the response arrives.
        final List<MultiVotingBean.Test.QuestionBean> submittedQuestions = questions;
        // The request runs on the io scheduler and the callbacks on the Android main thread, so
        // the presenter calls inside them run on the UI thread.
        NetService.getInstance().getBusinessService().doMultiTest(replayAnswerBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkSubscriber<PlayBackMulitest>() {
            @Override
            protected void onSuccess(@NonNull final PlayBackMulitest result) {
                presenter.hideLoading();

                // Fraction correct as a float. 3 of 4 gives 0.75 (coin type 1 with the count
                // text), 1 of 4 gives 0.25 (coin type 2), and 0 of 4 gives the all-wrong text.
                // With an empty list, 0/0 is NaN, which fails every comparison and lands in the
                // all-wrong branch.
                float percent = result.getData().getCorrect_count() * 1.0f / submittedQuestions.size() * 1.0f;
                //显示金币奖励
                CommonCoinAwardElem coinAward = new CommonCoinAwardElem();
                CommonCoinAwardElem.AnswerInfo answer = new CommonCoinAwardElem.AnswerInfo();
                //连击
                answer.setCombo_num(1);
                coinAward.setAnswer_info(answer);
                //全对
                if (percent == 1.0f) {
                    coinAward.setCoin_type(1);
                    coinAward.setText("全都答对啦，好棒！");
                    //最低正确率
                } else if (percent >= 0.5) {
                    coinAward.setCoin_type(1);
                    coinAward.setText("答对" + result.getData().getCorrect_count() + "道题哦~，好棒！");
                } else if (percent > 0.0f && percent < 0.5) {
                    coinAward.setCoin_type(2);
                    coinAward.setText("mark，要重点复习");
                    //全错
                } else {
                    coinAward.setCoin_type(2);
                    coinAward.setText("全错哦~下次争取做对呀");
                }
                presenter.showCoinAward(coinAward);
                //报告数据
                MultitestReportBean.Data data = new MultitestReportBean.Data();
                data.setStudentRank(result.getData().getStudent_rank());
                data.setTeamRank(result.getData().getTeam_rank());
                data.setPlayBackAnswer(result.getData().getQuestion_answers());
                presenter.showReport(data);

                SszStatisticsManager.Event().build(new Builder<EventObject.demo.vote.vote_result_multi>() {
                    @Override
                    public EventObject.demo.vote.vote_result_multi build(EventObject.demo.vote.vote_result_multi mEvent) {

                        mEvent.demo_id = RepositoryManager.getRepository(AuditionRepository.class).auditionId;

                        // For example 3/4: the server's correct count over the number of questions
                        // submitted.
                        mEvent.result = result.getData().getCorrect_count() + "/" + submittedQuestions.size();

                        return mEvent;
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
                super.onError(e);
                presenter.hideLoading();
                presenter.showToast("网络异常，请重试");
            }
        });
    }
}
