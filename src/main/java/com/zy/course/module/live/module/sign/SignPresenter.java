/*
 * Decides how a live class signs in and reacts to the sign-in results. handleSignData picks
 * challenge or common sign-in from the class type, SignModel runs the request, and its callbacks
 * come back here to drive SignViewManager dialogs and toasts. Some results are forwarded to
 * PrerogativePresenter through LiveRouter. The constructor builds its own model, so creating the
 * presenter is enough to wire the model to it.
 */
package com.zy.course.module.live.module.sign;

import com.galvevio.course.service.net.bean.AttendanceRecordResponseBean;
import com.galvevio.course.service.net.bean.AttendanceSignResponseBean;
import com.galvevio.course.service.net.bean.ClazzPlanDetailBean;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.prerogative.PrerogativePresenter;
import com.zy.course.module.video.BasePresenter;

/**
 * <p>Description  : Presenter。</p>
 */
public class SignPresenter extends BasePresenter<SignViewManager> implements SignContract.IPresenter {

    private SignContract.IModel model;

    public SignPresenter(SignViewManager viewManager) {
        super(viewManager);

        model = new SignModel(this);
    }

    /**
     * Sign-in starts only while isHasSignIn is false; a class that has already signed in skips the
     * request and the start event but still runs the second switch.
     */
    public void handleSignData(ClazzPlanDetailBean.DataBean dataBean) {
        if (!dataBean.isHasSignIn()) {
            SignStatistics.getInstance().recordSignStart();

            // 这几类班级走挑战签到，其余走普通签到
            switch (dataBean.getClazzPlan().getClazz().getType()) {
                case 1:
                case 2:
                case 8:
                case 9:
                    // No dialog is shown here; it opens from showChallenge only after this request
                    // succeeds.
                    model.requestChallenge();
                    break;
                default:
                    viewManager.showCommonDialog();
                    // The click event for this dialog is recorded later, in SignModel.commonSign.
                    SignStatistics.getInstance().recordCommonDialogShow();
                    break;
            }
        }

        // Runs whether or not the class has signed in, e.g. a type 8 class that has already signed
        // in sends no request but still gets bindClick.
        switch (dataBean.getClazzPlan().getClazz().getType()) {
            case 1:
            case 2:
            case 8:
            case 9:
                LiveRouter.resolve(new LiveRouter.Target<PrerogativePresenter>() {
                    @Override
                    public void onResult(PrerogativePresenter presenter) {
                        presenter.bindClick();
                    }
                });
                break;
            default:
                break;
        }
    }

    public void showChallenge(String url, AttendanceRecordResponseBean responseBean) {
        viewManager.showChallengeDialog(url, responseBean);
    }

    public void showToast5(String msg) {
        viewManager.showToast(msg);
    }

    @Override
    public void challengeSign() {
        model.challengeSign();
    }

    public void onSignResult(String url, AttendanceSignResponseBean message) {
        // The challenge dialog is closed first, so it is not left open behind the bonus dialog or
        // the prerogative handling.
        viewManager.dismissChallengeDialog();
        // When card_data is present, its type is saved on PrerogativePresenter with 0 as the
        // second argument, before the status branch runs.
        if (message.getData().getCard_data() != null) {
            LiveRouter.resolve(new LiveRouter.Target<PrerogativePresenter>() {
                @Override
                public void onResult(PrerogativePresenter presenter) {
                    presenter.saveState(message.getData().getCard_data().getType(), 0);
                }
            });
        }
        // Status is matched as a string; a status other than 0 to 3 gets nothing beyond the
        // dismissal and card save above, and a null status throws NullPointerException here.
        switch (message.getData().getStatus()) {
            case "0":
            case "1":
                viewManager.showBonusDialog(url, message);
                break;
            case "2":
                LiveRouter.resolve(new LiveRouter.Target<PrerogativePresenter>() {
                    @Override
                    public void onResult(PrerogativePresenter presenter) {
                        presenter.onSignResponse(message);
                    }
                });
                break;
            case "3":
                // With status 3, later 5 sends the result to onSignResponse, while later 0 or
                // below shows the bonus dialog as status 0 or 1 would.
                if (message.getData().getLater() > 0) {
                    LiveRouter.resolve(new LiveRouter.Target<PrerogativePresenter>() {
                        @Override
                        public void onResult(PrerogativePresenter presenter) {
                            presenter.onSignResponse(message);
                        }
                    });
                } else {
                    viewManager.showBonusDialog(url, message);
                }
                break;
        }
    }

    public void onSignFailed(String msg) {
        // A failed sign-in also closes the challenge dialog, so it does not stay open after the
        // error toast.
        viewManager.dismissChallengeDialog();
        viewManager.showToast(msg);
    }

    @Override
    public void commonSign() {
        model.commonSign();
    }

    public void onCommonSignSuccess() {
    }

    public void onCommonSignFailed(String msg) {
        viewManager.showToast(msg);
    }
}
