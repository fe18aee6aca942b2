/*
 * Turns the vote chosen by the model into view calls and passes the user's submit actions back to
 * the model. showVote clears whatever an earlier vote left on screen, then builds the confirm
 * button and either option choices or a fill-in keyboard, depending on the vote type. reset clears
 * the same view parts and then the model. After a submission the model calls showCoinAward and
 * showResult; showResult removes the answer panel and, when there is a result, fills the report
 * with the answer and any ranks.
 */
package com.zy.course.module.video.module.audition.module.single;

import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.net.bean.OptionsBean;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.LayoutRepository;
import com.zy.course.module.video.BasePresenter;
import com.zy.course.module.video.bean.ChoiceOptionBean;
import com.zy.course.module.video.module.audition.module.AuditionRepository;

import java.util.ArrayList;
import java.util.List;

public class SinglePresenter extends BasePresenter<SingleViewManager> implements SingleContract.IPresenter {
    private SingleContract.IModel model;

    public SinglePresenter(SingleViewManager viewManager) {
        super(viewManager);
        model = new SingleModel(this);
    }

    public void onTimeChanged(int elapseTime) {
        model.onTimeChanged(elapseTime);
    }

    public void showVote(LiveReplayBean.DataBean.ClazzPlanBean.VotesBean votesBean) {
        // Any failure while building the panel is reported and swallowed, so a malformed vote
        // leaves the screen partly drawn instead of throwing to the caller.
        try {
            viewManager.removeInteractionPanel();
            viewManager.removeFillingInput();
            viewManager.hideVoteReport();
            // Types 1 and 3 get the panel. A vote with a correct answer stores that answer in the
            // model as input and gets the submit label; one without gets the vote label.
            switch (votesBean.getType()) {
                case 1:
                case 3:
                    viewManager.showInteractionPanel();
                    if (votesBean.getAnswer() != null && !votesBean.getAnswer().equals("")) {
                        model.setInput(votesBean.getAnswer());
                        viewManager.showConfirmButton("提交");
                    } else {
                        viewManager.showConfirmButton("投票");
                    }
                    break;
                // Any other type gets only a toast, and the second switch then draws nothing.
                default:
                    viewManager.showToast("不支持的互动类型，课后记得更新APP哦！");
            }

            switch (votesBean.getType()) {
                case 1:
                    List<ChoiceOptionBean> choiceOptionBeans = new ArrayList<>();
                    for (OptionsBean optionsBean : votesBean.getOptions()) {
                        choiceOptionBeans.add(new ChoiceOptionBean(optionsBean.getKey(), false));
                    }
                    viewManager.showChoiceOptions(choiceOptionBeans);
                    break;
                case 3:
                    // The fill-in keyboard needs replay data to be loaded already.
                    viewManager.showFillingInput(RepositoryManager.getRepository(AuditionRepository.class).replayBean.getData().getKeyboard());
                    viewManager.showFillingPanel();
                    break;
            }
        } catch (Throwable e) {
            ExceptionUtil.report(e);
        }
    }

    public void reset() {
        viewManager.removeInteractionPanel();
        viewManager.removeFillingInput();
        viewManager.hideVoteReport();
        model.reset();
    }

    @Override
    public void submitAnswer(String answer) {
        model.submitAnswer(answer);
    }

    @Override
    public void submitVote() {
        model.submitVote();
    }

    public void showCoinAward(CommonCoinAwardElem elem) {
        viewManager.showCoinAward(elem);
    }

    public void showResult(VoteResultElem currentResult) {
        viewManager.removeInteractionPanel();
        // A null result, as sent for a vote with no correct answer, only removes the panel.
        if (currentResult == null) {
            return;
        }
        // The report is created and shown only when it is not already showing, using the layout
        // repository's contentX and sideWidth; later results reuse it.
        if (!viewManager.isVoteReportShowing()) {
            viewManager.showVoteReport(RepositoryManager.getRepository(LayoutRepository.class).layout.contentX, RepositoryManager.getRepository(LayoutRepository.class).layout.sideWidth);
            viewManager.showVoteReportView();
        }
        viewManager.updateUserInfo(model.getAnswer(), currentResult);
        // Each rank section is shown and filled when its list is present and hidden when it is
        // null; an empty list still shows its section.
        if (currentResult.getStudentRank() != null) {
            viewManager.showStudentRank();
            viewManager.updateStudentRank(currentResult.getStudentRank());
        } else {
            viewManager.hideStudentRank();
        }
        if (currentResult.getTeamRank() != null) {
            viewManager.showTeamRank();
            viewManager.updateTeamRank(currentResult.getTeamRank(), model.getTeamId());
        } else {
            viewManager.hideTeamRank();
        }
    }
}
