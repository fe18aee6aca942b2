/*
 * Sends the three sign-in requests through the shared SignRepository and passes each callback back
 * to SignPresenter. requestChallenge passes the response to showChallenge, challengeSign to
 * onSignResult or onSignFailed, and commonSign to onCommonSignSuccess or onCommonSignFailed.
 * Errors arrive as message strings that the presenter shows as toasts. SignStatistics events are
 * recorded around the challenge and common requests. The class-plan id from TempRepository is
 * handed to the presenter as its url argument.
 */
package com.zy.course.module.live.module.sign;

import com.galvevio.course.service.net.bean.AttendanceRecordResponseBean;
import com.galvevio.course.service.net.bean.AttendanceSignResponseBean;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.SignRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.video.BaseModel;

/**
 * <p>Description  : Model。</p>
 */
public class SignModel extends BaseModel<SignPresenter> implements SignContract.IModel {

    public SignModel(SignPresenter presenter) {
        super(presenter);
    }

    /**
     * The repository is looked up from RepositoryManager on every call, so the model keeps no
     * repository reference of its own.
     */
    private SignRepository signRepository() {
        return RepositoryManager.getRepository(SignRepository.class);
    }

    @Override
    public void requestChallenge() {
        signRepository().requestChallenge(new SignRepository.OnRequestChallengeCallback() {
            @Override
            public void onSuccess(AttendanceRecordResponseBean bean) {
                // Sets the static challengeState on SignRepository back to 0 before the challenge
                // dialog is shown; the field is shared by every reader of that class.
                SignRepository.challengeState = 0;
                presenter.showChallenge(TempRepository.clazzPlanId, bean);
            }

            @Override
            public void onError(String message) {
                presenter.showToast5(message);
            }
        });
    }

    @Override
    public void challengeSign() {
        signRepository().challengeSign(new SignRepository.OnChallengeSignCallback() {
            @Override
            public void onSuccess(AttendanceSignResponseBean bean) {
                // The end event is recorded on both success and error, so every challenge request
                // that returns closes the start event recorded in handleSignData.
                SignStatistics.getInstance().recordSignEnd();
                presenter.onSignResult(TempRepository.clazzPlanId, bean);
            }

            @Override
            public void onError(String message) {
                SignStatistics.getInstance().recordSignEnd();
                presenter.onSignFailed(message);
            }
        });
    }

    @Override
    public void commonSign() {
        // The click is recorded before the request is sent, so it is counted even when the request
        // later fails.
        SignStatistics.getInstance().recordCommonClick();
        signRepository().commonSign(new SignRepository.OnCommonSignCallback() {
            @Override
            public void onSuccess() {
                presenter.onCommonSignSuccess();
            }

            @Override
            public void onError(String message) {
                presenter.onCommonSignFailed(message);
            }
        });
    }
}
