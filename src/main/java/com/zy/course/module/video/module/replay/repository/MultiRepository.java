/*
 * Runs a replay in-class test made of several questions. prepareFill shows the first question.
 * selectOption stores the chosen key on the current question. previousQuestion and nextQuestion
 * move the shared questionIndex, grading each answered question as it is left. On the last
 * question, nextQuestion either lists the unanswered questions or grades and submits.
 * submitAnswers posts every selection, then shows a coin award and swaps the test view for the
 * interaction report. multiInfo, questionIndex and keyboard are inherited state shared by all
 * these calls, and closeFill hides the views and clears multiInfo.
 */
package com.zy.course.module.video.module.replay.repository;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.service.net.bean.MultitestReportBean;
import com.galvevio.course.service.net.bean.PlayBackMulitest;
import com.galvevio.course.service.net.bean.ReplayAnswerBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.contract.multi.MultiBaseRepository;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.TextUtil;
import com.zy.mvvm.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 回放随堂测试逻辑
 */
public class MultiRepository extends MultiBaseRepository {
    public MultiRepository(BaseVideoRouterManager router) {
        super(router);
    }

    /**
     * 准备填充随堂测试
     */
    @Override
    public void prepareFill() {
        // Returns before touching any view when there is no test or it has no questions, so once
        // the test is shown the other methods can index at least one question.
        if (multiInfo == null || multiInfo.questions == null || multiInfo.questions.size() <= 0) {
            return;
        }
        router.reportViewManager.hideMultiDetail();
        router.reportViewManager.hideInteractionReport();
        // Only the index is reset here. Selections already stored on the question objects stay as
        // they were if the test is prepared again.
        questionIndex = 0;
        router.multiViewManager.show();
        router.multiViewManager.showKeyboard(keyboard);
        router.multiViewManager.showQuestion(questionIndex, multiInfo.questions.size(), multiInfo.questions.get(questionIndex));
    }

    @Override
    public void closeFill() {
        router.multiViewManager.hide();
        router.multiViewManager.removeFillInput();
        router.reportViewManager.hideMultiDetail();
        router.reportViewManager.hideInteractionReport();
        // Runs after the views are hidden. A submit result that arrives later finds multiInfo
        // cleared and is dropped by the check in showResult.
        clearMultiInfo();
    }

    @Override
    public void selectOption(String key) {
        // Ignores a selection when there are no questions or no current index (-1). A later
        // selection on the same question overwrites the earlier key.
        if (multiInfo.questions == null || questionIndex == -1) {
            return;
        }
        multiInfo.questions.get(questionIndex).selectedOption = key;
        // A statistics event is recorded for each selection, keyed by the test title.
        router.statisticsRepository.recordSubmitMultitest(multiInfo.title);
    }

    @Override
    public void previousQuestion() {
        questionIndex--;
        // The view gets the index, the total count and the question object, so it can render the
        // position, e.g. index 1 of 3 questions.
        router.multiViewManager.showQuestion(questionIndex, multiInfo.questions.size(), multiInfo.questions.get(questionIndex));
    }

    @Override
    public void nextQuestion() {
        // When this is not the last question, it is graded only if an option was chosen. isFinish
        // is false, so nothing is submitted yet.
        if (questionIndex < multiInfo.questions.size() - 1) {
            if (!TextUtil.isEmpty(multiInfo.questions.get(questionIndex).selectedOption)) {
                markAnswered(questionIndex, false);
            }
            questionIndex++;
            router.multiViewManager.showQuestion(questionIndex, multiInfo.questions.size(), multiInfo.questions.get(questionIndex));
        } else {
            // On the last question, this builds the 1-based numbers of unanswered questions joined
            // by "、". With 4 questions where 2 and 4 have no answer, the notice is "2、4".
            String notice = "";
            // The loop stops before the last question because its isAnswered is only set when the
            // test is submitted. Its selectedOption is checked below instead.
            for (int i = 0; i < multiInfo.questions.size() - 1; i++) {
                if (!multiInfo.questions.get(i).isAnswered) {
                    if (!TextUtil.isEmpty(notice)) {
                        notice += "、";
                    }
                    notice += (i + 1);
                }
            }
            //判断最后一道是否答过题
            if (TextUtil.isEmpty(multiInfo.questions.get(multiInfo.questions.size() - 1).selectedOption)) {
                if (!TextUtil.isEmpty(notice)) {
                    notice += "、";
                }
                notice += multiInfo.questions.size();
            }

            // Any unanswered question blocks submission and shows the dialog. Otherwise the last
            // question is graded with isFinish true, which calls submitAnswers.
            if (!TextUtil.isEmpty(notice)) {
                router.multiViewManager.showUnfinishedDialog(notice);
            } else {
                markAnswered(questionIndex, true);
            }
        }
    }

    /**
     * 标记已答题
     *
     * @param questionIndex 题目索引
     * @param isFinish      是否完成答题
     */
    public void markAnswered(int questionIndex, boolean isFinish) {
        // isCorrect is set to 1 for a correct selection and cleared to 0 otherwise. selectedOption
        // must be non-null, since equals is called on it; callers check it first.
        multiInfo.questions.get(questionIndex).isAnswered = true;
        if (multiInfo.questions.get(questionIndex).selectedOption.equals(multiInfo.questions.get(questionIndex).getAnswer())) {
            multiInfo.questions.get(questionIndex).isCorrect = 1;
        } else {
            multiInfo.questions.get(questionIndex).isCorrect = 0;
        }
        //完成答题
        if (isFinish) {
            submitAnswers();
        }
    }

    @Override
    public void forceSubmit() {
        // Grades the current question only when the index is in range and an option is chosen,
        // then submits. Otherwise it submits the selections as they stand, without grading the
        // current question.
        if (multiInfo.questions.size() > questionIndex && !TextUtil.isEmpty(multiInfo.questions.get(questionIndex).selectedOption)) {
            markAnswered(this.questionIndex, true);
        } else {
            submitAnswers();
        }
    }

    /**
     * 提交回放作答
     */
    public void submitAnswers() {
        ReplayAnswerBean answerBean = new ReplayAnswerBean();
        // The test title is parsed as the numeric test id. A non-numeric title throws
        // NumberFormatException before any request is made.
        answerBean.setMultitest_id(Integer.parseInt(multiInfo.title));
        for (MultiVotingBean.Test.QuestionBean question : multiInfo.questions) {
            // Adds one entry per question, keyed by the question id as a string, with the selected
            // option key as the value.
            answerBean.getMultitest_answers().addProperty(String.valueOf(question.getId()), question.selectedOption);
        }
        // The request runs on the thread-pool scheduler and the callbacks run on the Android main
        // thread, because they update views.
        NetService.getInstance().getBusinessService().submitMulitest(answerBean)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<PlayBackMulitest>() {
                    @Override
                    protected void onSuccess(@NonNull PlayBackMulitest resultBean) {
                        showResult(resultBean);
                    }

                    protected void showResult(@NonNull PlayBackMulitest multiResult) {
                        // Drops the result if multiInfo has become null while the request was
                        // running, e.g. after closeFill.
                        if (multiInfo == null) {
                            return;
                        }
                        // The server's correct count is divided by the local number of questions.
                        // For example, 3 correct out of 4 gives 0.75.
                        float correctRate = 1.0f * multiResult.getData().getCorrect_count() / multiInfo.questions.size() * 1.0f;//算出正确率小数形式
                        CommonCoinAwardElem coinModel = new CommonCoinAwardElem();
                        CommonCoinAwardElem.AnswerInfo answerInfo = new CommonCoinAwardElem.AnswerInfo();
                        answerInfo.setCombo_num(1);
                        coinModel.setAnswer_info(answerInfo);
                        // Checks 1.0 first, then the 50% line. For 4 questions: 4 correct gives
                        // type 1 "全都答对啦"; 3 gives 0.75 and type 1 "答对3道题"; 1 gives 0.25 and type 2
                        // "要重点复习"; 0 falls to the last branch.
                        if (correctRate == 1) {
                            coinModel.setCoin_type(1);
                            coinModel.setText("全都答对啦，好棒！");
                        } else if (correctRate >= 0.5) {//及格线50%
                            coinModel.setCoin_type(1);
                            coinModel.setText("答对" + multiResult.getData().getCorrect_count() + "道题哦~，好棒！");
                        } else if (correctRate > 0 && correctRate < 0.5) {
                            coinModel.setCoin_type(2);
                            coinModel.setText("mark，要重点复习");
                        } else {
                            coinModel.setCoin_type(2);
                            coinModel.setText("全错哦~下次争取做对呀");
                        }
                        // The award and the result statistic come first. Then every test view is
                        // hidden before the report opens.
                        router.controlViewManager.showCoinAward(coinModel);
                        router.statisticsRepository.recordShowMultitestResult(multiInfo.title);
                        //关闭随堂测
                        router.multiViewManager.hide();
                        router.multiViewManager.removeFillInput();
                        router.multiViewManager.removeFillInput();
                        router.reportViewManager.hideMultiDetail();
                        router.reportViewManager.hideInteractionReport();
                        MultitestReportBean.Data reportData = new MultitestReportBean.Data();
                        reportData.setStudentRank(multiResult.getData().getStudent_rank());
                        reportData.setTeamRank(multiResult.getData().getTeam_rank());
                        reportData.setPlayBackAnswer(multiResult.getData().getQuestion_answers());
                        // The report shows multiInfo.questions, which by now carry the isAnswered
                        // and isCorrect values set by markAnswered. The user info switches mode
                        // when the server's addToWrongQuestion flag is 1.
                        router.reportViewManager.showInteractionReport();
                        router.reportViewManager.showMultiUserInfo();
                        router.reportViewManager.setMultiUserInfoMode(multiResult.getData().getAddToWrongQuestion() == 1);
                        router.reportViewManager.showMultiQuestions(multiInfo.questions);
                        router.reportViewManager.showMultiDetail();
                        router.reportViewManager.setMultiDetailQuestions(multiInfo.questions);
                    }

                    @Override
                    protected void onFail(int eCode, String message) {
                        // On failure only the server message is shown. The test views stay open.
                        ToastUtil.showToast(router.context, message);
                    }
                });
    }

}
