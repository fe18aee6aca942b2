/*
 * Stores the vote state of SinglePresenter in the shared SingleRepository, and reads layout, class
 * and keyboard data from LayoutRepository and CommonRepository. Every getter and setter calls
 * RepositoryManager.getRepository, so the model holds no vote state itself. Other code that reads
 * those repositories sees the same values. The two network calls, submitChoice and requestResult,
 * return their results to the presenter, which shows both through showVoteResult. resetVote and
 * finishVote are called in that order when a vote ends.
 */
package com.zy.course.module.live.module.single;

import com.galvevio.course.service.net.bean.DoVoteResultBean;
import com.galvevio.course.service.net.bean.Keyboard;
import com.galvevio.course.service.net.bean.VoteResultBean;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.live.repository.LayoutRepository;
import com.zy.course.module.live.repository.SingleRepository;
import com.zy.course.module.video.BaseModel;

/**
 * <p>Description  : 单选和填空Model。</p>
 */
public class SingleModel extends BaseModel<SinglePresenter> implements SingleContract.IModel {

    public SingleModel(SinglePresenter presenter) {
        super(presenter);
    }

    @Override
    public void resetVote() {
        // reset() runs first and the fields are then set by hand; -1 for id and type is what
        // SinglePresenter checks before it starts or finishes a vote.
        RepositoryManager.getRepository(SingleRepository.class).reset();

        RepositoryManager.getRepository(SingleRepository.class).voteId = -1;
        RepositoryManager.getRepository(SingleRepository.class).voteType = -1;
        RepositoryManager.getRepository(SingleRepository.class).answer = null;
        RepositoryManager.getRepository(SingleRepository.class).submitAnswer = null;
        RepositoryManager.getRepository(SingleRepository.class).startTime = 0L;
    }

    @Override
    public LayoutRepository.LayoutDataBean getLayoutData() {
        return RepositoryManager.getRepository(LayoutRepository.class).layout;
    }

    @Override
    public String getClassId() {
        // The class id given to the team ranking is the streamKey of CommonRepository.
        return RepositoryManager.getRepository(CommonRepository.class).streamKey;
    }

    @Override
    public void setVoteId(int voteId) {
        RepositoryManager.getRepository(SingleRepository.class).voteId = voteId;

        // The id is also written to CommonRepository.cardId; resetVote sets
        // SingleRepository.voteId back to -1 but leaves cardId unchanged.
        RepositoryManager.getRepository(CommonRepository.class).cardId = voteId;
    }

    @Override
    public int getVoteId() {
        return RepositoryManager.getRepository(SingleRepository.class).voteId;
    }

    @Override
    public void setVoteType(int voteType) {
        RepositoryManager.getRepository(SingleRepository.class).voteType = voteType;
    }

    @Override
    public int getVoteType() {
        return RepositoryManager.getRepository(SingleRepository.class).voteType;
    }

    @Override
    public void setAnswer(String answer) {
        // Holds the answer pushed with the vote; SinglePresenter treats a non-empty value as an
        // assessment rather than a plain poll.
        RepositoryManager.getRepository(SingleRepository.class).answer = answer;
    }

    @Override
    public String getAnswerText() {
        return RepositoryManager.getRepository(SingleRepository.class).answer;
    }

    @Override
    public void setSubmitAnswer(String submitAnswer) {
        // Holds what the user entered; the presenter sets it in inputAnswer and submitAnswerText
        // and checks it after a submit.
        RepositoryManager.getRepository(SingleRepository.class).submitAnswer = submitAnswer;
    }

    @Override
    public String getSubmitAnswer() {
        return RepositoryManager.getRepository(SingleRepository.class).submitAnswer;
    }

    @Override
    public void setResultAnswer(String answer) {
        RepositoryManager.getRepository(SingleRepository.class).setResultAnswer(answer);
    }

    @Override
    public String getCurrentAnswer() {
        // showVoteResult reads this and shows the result report only when it is non-empty.
        return RepositoryManager.getRepository(SingleRepository.class).getCurrentAnswer();
    }

    @Override
    public void submitChoice() {
        RepositoryManager.getRepository(SingleRepository.class).submitChoice(new SingleRepository.OnSubmitChoiceCallback() {
            @Override
            public void onSuccess(DoVoteResultBean.DataBean bean) {
                // Marks the result as the user's own submit, so showVoteResult also updates the
                // coin and calls switchPrerogative; requestResult does not set this flag.
                bean.updateAnswerResult = true;
                presenter.onSubmitResult(bean);
            }

            @Override
            public void onError(int errorCode, String message) {
                // The numeric code is passed on so the presenter can act on specific codes; for
                // example, 1205 hides the interaction panel.
                presenter.onVoteError(errorCode, message);
            }
        });
    }

    @Override
    public void requestResult() {
        // Only onSuccess is implemented here, so a failed result request makes no presenter call
        // from this model.
        RepositoryManager.getRepository(SingleRepository.class).requestResult(new SingleRepository.OnRequestResultCallback() {
            @Override
            public void onSuccess(VoteResultBean bean) {
                presenter.showVoteResult(bean.getData());
            }
        });
    }

    @Override
    public void finishVote() {
        // Ends the vote in the repository; onVoteFinish calls it after resetVote, and onVoteReset
        // calls it alone.
        RepositoryManager.getRepository(SingleRepository.class).finish();
    }

    @Override
    public Keyboard getKeyboard() {
        return RepositoryManager.getRepository(CommonRepository.class).keyboardConfig;
    }

    @Override
    public void setCoin(int coin) {
        // The coin count is stored as avoidErrorCoin without any range check.
        RepositoryManager.getRepository(CommonRepository.class).avoidErrorCoin = coin;
    }
}
