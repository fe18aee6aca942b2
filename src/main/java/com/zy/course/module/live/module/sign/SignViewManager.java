/*
 * Puts the sign-in dialogs on screen and turns their button taps into presenter calls.
 * Constructing it creates SignPresenter, which in turn creates SignModel, so one view manager sets
 * up the whole sign-in chain. The challenge dialog is kept in a field so the presenter can close
 * it when the result or error arrives. The bonus and common dialogs exist only as locals of the
 * methods that show them.
 */
package com.zy.course.module.live.module.sign;

import android.content.Context;
import android.view.View;

import com.galvevio.course.service.net.bean.AttendanceRecordResponseBean;
import com.galvevio.course.service.net.bean.AttendanceSignResponseBean;
import com.zy.course.R;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.prerogative.PrerogativePresenter;
import com.zy.course.module.live.widget.dialog.SignBonusDialog;
import com.zy.course.module.live.widget.dialog.SignChallengeDialog;
import com.zy.course.module.live.widget.dialog.SignCommonDialog;
import com.zy.course.module.video.BaseViewManager;

/**
 * <p>Description  : ViewManager。</p>
 */
public class SignViewManager extends BaseViewManager implements SignContract.IView {

    /**
     * Typed as the contract interface, so taps here can only reach challengeSign and commonSign.
     */
    private SignContract.IPresenter presenter;

    /**
     * Set by showChallengeDialog and cleared by dismissChallengeDialog; it is null before the
     * first dialog and after a dismissal.
     */
    private SignChallengeDialog challengeDialog;

    public SignViewManager(Context context) {
        super(context);

        presenter = new SignPresenter(this);

        setup();
    }

    @Override
    protected void setup() {
    }

    public void showChallengeDialog(String url, AttendanceRecordResponseBean responseBean) {
        challengeDialog = new SignChallengeDialog(context, url, responseBean, new SignChallengeDialog.OnBtnClickListener() {
            @Override
            public void onBtnClick(SignChallengeDialog challengeDialog) {
                // The tap sends the challenge sign-in; the dialog stays open until the presenter
                // calls dismissChallengeDialog on success or failure.
                presenter.challengeSign();
            }
        });
        challengeDialog.show();
    }

    public void dismissChallengeDialog() {
        // The null check turns a second dismissal, or one made with no dialog shown, into a no-op.
        if (challengeDialog != null) {
            challengeDialog.dismiss();
            challengeDialog = null;
        }
    }

    public void showBonusDialog(String url, AttendanceSignResponseBean message) {
        SignBonusDialog bonusDialog = new SignBonusDialog(context, url, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bonus dialog's click opens the animation dialog on PrerogativePresenter;
                // this class keeps no reference to the bonus dialog.
                LiveRouter.resolve(new LiveRouter.Target<PrerogativePresenter>() {
                    @Override
                    public void onResult(PrerogativePresenter presenter) {
                        presenter.showAnimDialog();
                    }
                });
            }
        });
        bonusDialog.show();
    }

    public void showCommonDialog() {
        SignCommonDialog dialog = new SignCommonDialog(context, R.drawable.ic_live_dialog_top_sign_continuous, "签到", "立即签到");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent first and the dialog closes at once, without waiting for the
                // result.
                presenter.commonSign();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
