/*
 * Drives the quiz UI. It relays playback time to the model, and when the model reports a new test
 * it places the quiz in the shared LayoutRepository content rectangle and shows question 0.
 * Navigation moves the model's currentIndex and redraws the question. Moving forward grades the
 * current question if it has an option; on the last question it either lists the unanswered
 * numbers or grades and submits. After a server result the model calls back into showCoinAward and
 * showReport, and resetQuiz hides the quiz, report and tip before clearing the model.
 */
package com.zy.course.module.video.module.audition.module.multi;

import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.service.net.bean.MultitestReportBean;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.LayoutRepository;
import com.zy.course.module.video.BasePresenter;
import com.zy.course.module.video.module.audition.module.AuditionRepository;
import com.zy.mvvm.utils.TextUtil;

import java.util.List;

public class MultiPresenter extends BasePresenter<MultiViewManager> implements MultiContract.IPresenter {

    private MultiContract.IModel model;

    public MultiPresenter(MultiViewManager viewManager) {
        super(viewManager);
        model = new MultiModel(this);
    }

    public void updateByPlaybackTime(int currentTime) {
        model.updateByPlaybackTime(currentTime);
    }

    /**
     * Called by the model right after it loads a test, when replayBean is already known to be
     * non-null. The keyboard gets the same contentHeight as the quiz area.
     */
    public void showCurrentQuestion() {
        if (model.getQuestions() != null) {
            //设置布局
            viewManager.setQuizLayout(RepositoryManager.getRepository(LayoutRepository.class).layout.contentX,
                    RepositoryManager.getRepository(LayoutRepository.class).layout.contentY,
                    RepositoryManager.getRepository(LayoutRepository.class).layout.sideWidth,
                    RepositoryManager.getRepository(LayoutRepository.class).layout.contentHeight);
            //初始显示第一题
            if (model.getQuestions().size() > 0) {
                viewManager.setKeyboard(RepositoryManager.getRepository(LayoutRepository.class).layout.contentHeight,
                        RepositoryManager.getRepository(AuditionRepository.class).replayBean.getData().getKeyboard());
                viewManager.showQuiz();
                // The index is set before drawing so that later navigation counts from 0.
                model.setCurrentIndex(0);
                viewManager.showQuestion(0, model.getQuestions().size(), model.getQuestions().get(0));
            }
        }
    }

    public void resetQuiz() {
        //隐藏题目
        viewManager.hideQuiz();
        //隐藏报告
        viewManager.hideReport();
        //隐藏提示
        viewManager.hideTip();
        //清空model中的数据
        model.reset();
    }

    @Override
    public void selectOption(String option) {
        model.selectOption(option);
    }

    @Override
    public void previousQuestion() {
        // Steps the model index back and redraws; any exception from the lookup is reported rather
        // than thrown.
        try {
            model.setCurrentIndex(model.getCurrentIndex() - 1);
            viewManager.showQuestion(model.getCurrentIndex(), model.getQuestions().size(),
                    model.getQuestions().get(model.getCurrentIndex()));
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    @Override
    public void nextQuestion() {
        try {
            // Not yet on the last question: the current one is graded only if an option is chosen,
            // then the index advances. A question left blank keeps isAnswered false and is listed
            // later.
            if (model.getCurrentIndex() < model.getQuestions().size() - 1) {
                if (!TextUtil.isEmpty(model.getQuestions().get(model.getCurrentIndex()).selectedOption)) {
                    model.answerQuestion(model.getCurrentIndex(), false);
                }
                model.setCurrentIndex(model.getCurrentIndex() + 1);
                viewManager.showQuestion(model.getCurrentIndex(), model.getQuestions().size(),
                        model.getQuestions().get(model.getCurrentIndex()));
            } else {
                // 收集未作答的题号
                String str = "";
                for (int i = 0; i < model.getQuestions().size() - 1; i++) {
                    if (!model.getQuestions().get(i).isAnswered) {
                        if (!TextUtil.isEmpty(str)) {
                            str += "、";
                        }
                        str += (i + 1);
                    }
                }
                if (TextUtil.isEmpty(model.getQuestions().get(model.getQuestions().size() - 1).selectedOption)) {
                    if (!TextUtil.isEmpty(str)) {
                        str += "、";
                    }
                    str += model.getQuestions().size();
                }
                // Submission happens only when nothing is missing: the last question is graded
                // with isLast true, which calls submitAnswers.
                if (!TextUtil.isEmpty(str)) {
                    viewManager.showUnansweredTip(str);
                } else {
                    model.answerQuestion(model.getCurrentIndex(), true);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    /**
     * Unlike nextQuestion, this submits whether or not questions are unanswered. If the current
     * question has an option, it is graded with isLast true, which submits; otherwise the answers
     * are submitted without grading it.
     */
    @Override
    public void submitOrNext() {
        List<MultiVotingBean.Test.QuestionBean> questions = model.getQuestions();
        int currentIndex = model.getCurrentIndex();
        if (questions != null && questions.size() > currentIndex) {
            if (!TextUtil.isEmpty(questions.get(currentIndex).selectedOption)) {
                model.answerQuestion(currentIndex, true);
                return;
            }
        }
        model.submitAnswers();
    }

    /**
     * Hides the quiz and any earlier report, then fills the report from the locally graded
     * questions and the server data before showing accuracy and analysis.
     */
    public void showReport(MultitestReportBean.Data data) {
        if (data != null) {
            //隐藏题目
            viewManager.hideQuiz();
            //隐藏报告
            viewManager.hideReport();
            viewManager.setAnswerData(null,model.getQuestions());
            viewManager.updateAnswerList(model.getQuestions());
            //清空提示
            viewManager.clearTip();
            //显示正确率
            viewManager.showAccuracy(data);
            //显示解析
            viewManager.showAnalysis(data);
            viewManager.updateAnswerList(model.getQuestions());
        }
    }

    @Override
    public void refreshView() {
        viewManager.showPanel();
        viewManager.refreshPanel();
    }

    /**
     * Unlike refreshView, this also clears the tip.
     */
    @Override
    public void hideView() {
        viewManager.hidePanel();
        viewManager.clearTip();
    }

    public void showCoinAward(CommonCoinAwardElem coinAward) {
        viewManager.showCoinAward(coinAward);
    }
}
