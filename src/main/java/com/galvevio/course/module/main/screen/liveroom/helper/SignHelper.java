/*
 * Runs the live-room sign-in flow. showSignChallenge opens a challenge dialog for the current
 * class plan, and the dialog's confirm callback posts an attendance sign request on a pool thread,
 * then handles the reply on the Android main thread. The reply's status chooses between a bonus
 * dialog and a late-income view, and any returned card type is pushed into PrerogativeHelper. The
 * success, error and failure paths all call recordSignEnd, which reads the same
 * TempRepository.clazzPlanId that the dialog and the request use.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.AttendanceRecordResponseBean;
import com.galvevio.course.service.net.bean.AttendanceSignRequestBean;
import com.galvevio.course.service.net.bean.AttendanceSignResponseBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.SignRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.live.widget.dialog.SignBonusDialog;
import com.zy.course.module.live.widget.dialog.SignChallengeDialog;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.widget.toast.CommonToast;

import rx.android.schedulers.AndroidSchedulers;

public class SignHelper {

    public static void showSignChallenge(AttendanceRecordResponseBean bean) {

        // Both values are required: the plan id goes to the dialog and is later parsed for the
        // request, and the context hosts the dialog.
        if (TempRepository.clazzPlanId == null || LiveCommonHelper.getContext() == null) {
            return;
        }
        SignRepository.signIndex = 0;
        SignChallengeDialog dialog = new SignChallengeDialog(LiveCommonHelper.getContext(), TempRepository.clazzPlanId, bean, signChallengeDialog -> {
            // The callback dismisses the challenge before sending the request. The outcome is then
            // shown in new dialogs or toasts, not in this dialog.
            signChallengeDialog.dismiss();

            AttendanceSignRequestBean sign = new AttendanceSignRequestBean();
            // clazzPlanId is sent as the numeric class plan id, so it must hold a decimal
            // integer; Integer.valueOf throws NumberFormatException on anything else.
            sign.setClazz_plan_id(Integer.valueOf(TempRepository.clazzPlanId));
            NetService.getInstance().getBusinessService().attendanceSign(sign)
                    .subscribeOn(SchedulersUtil.getThreadPoolScheduler())           // 耗时操作运行在线程池
                    .observeOn(AndroidSchedulers.mainThread())     // UI操作运行在Android主线程
                    .subscribe(new NetworkSubscriber("attendance/sign", null) {
                        @Override
                        protected void onSuccess(@NonNull ResultBean result) {
                            // The cast assumes the attendanceSign reply is an
                            // AttendanceSignResponseBean; any other type throws
                            // ClassCastException.
                            AttendanceSignResponseBean attendanceSignResponseBean = (AttendanceSignResponseBean) result;
                            handleSignResult(attendanceSignResponseBean);
                        }

                        protected void handleSignResult(@NonNull AttendanceSignResponseBean bean) {
                            // sign_end is recorded before any result UI, so it is logged even when
                            // the status is unknown or a later step throws.
                            recordSignEnd();
                            // A card in the reply updates the prerogative model with its type and
                            // 0. When there is no card, updateModel is not called.
                            if (bean.getData().getCard_data() != null) {
                                PrerogativeHelper.updateModel(bean.getData().getCard_data().getType(), 0);
                            }
                            // map the status string to a result code; unknown values stay -1
                            int status = -1;
                            // getStatus() must not be null, because a switch on a null String
                            // throws NullPointerException. For example, "2" maps to 2, while "5"
                            // stays -1 and reaches the default branch, which shows nothing.
                            switch (bean.getData().getStatus()) {
                                case "0":
                                    status = 0;
                                    break;
                                case "1":
                                    status = 1;
                                    break;
                                case "2":
                                    status = 2;
                                    break;
                                case "3":
                                    status = 3;
                                    break;
                            }
                            // Status 3 depends on getLater(). A positive value such as 5 shows the
                            // late-income view, as status 2 does. A value of 0 or less shows the
                            // bonus dialog, as statuses 0 and 1 do.
                            switch (status) {
                                case 3:
                                    if (bean.getData().getLater() > 0) {
                                        PrerogativeHelper.showLateIncome(LiveCommonHelper.getContext(), bean);
                                    } else {
                                        new SignBonusDialog(LiveCommonHelper.getContext(), TempRepository.clazzPlanId, bean, view -> PrerogativeHelper.showAnimDialog(LiveCommonHelper.getContext())).show();
                                    }
                                    break;
                                // Every bonus dialog here opens PrerogativeHelper's animation
                                // dialog from its click listener.
                                case 0:
                                case 1:
                                    (new SignBonusDialog(LiveCommonHelper.getContext(), TempRepository.clazzPlanId, bean, view -> PrerogativeHelper.showAnimDialog(LiveCommonHelper.getContext()))).show();
                                    break;
                                case 2:
                                    PrerogativeHelper.showLateIncome(LiveCommonHelper.getContext(), bean);
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // After the base handling, the error path records sign_end and shows
                            // the fixed failure text only while a context is still available.
                            super.onError(throwable);
                            throwable.printStackTrace();
                            recordSignEnd();
                            if (LiveCommonHelper.getContext() != null) {
                                new CommonToast(LiveCommonHelper.getContext()).showText("打卡失败！");
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            // Like the other outcomes, the failure path records sign_end, then
                            // shows the same fixed failure text that the error path uses.
                            recordSignEnd();
                            (new CommonToast(LiveCommonHelper.getContext())).showText("打卡失败！");
                        }
                    });

        });
        // Only the challenge is shown at this point; the network request waits for the dialog's
        // callback.
        dialog.show();

    }


    /**
     * Records a sign_end event carrying the current class plan id, and does nothing when there is
     * no plan id. The anonymous builder reads clazzPlanId when build is invoked, not when the
     * builder is created.
     */
    public static void recordSignEnd() {
        if (TempRepository.clazzPlanId == null)
            return;
        SszStatisticsManager.Event().build(new Builder<EventObject.live.sign.sign_end>() {
            @Override
            public EventObject.live.sign.sign_end build(EventObject.live.sign.sign_end event) {
                return fillSignEnd(event);
            }

            public EventObject.live.sign.sign_end fillSignEnd(EventObject.live.sign.sign_end since) {
                since.clazz_plan_id = TempRepository.clazzPlanId;
                return since;
            }
        }).record();
    }
}
