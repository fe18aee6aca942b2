/*
 * Asks the user to claim the item identified by dialogId in the live room. show records an
 * impression event. Each button records its own click event tagged with the class plan id and
 * dialogId. Cancel then dismisses, and OK calls requestReceive. requestReceive runs the request on
 * a thread-pool scheduler and handles the result on the main thread. Success hands the data to the
 * Listener and failure hands it an error built from the message, and in both cases the dialog then
 * dismisses.
 */
package com.galvevio.course.module.main.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvevio.common.component.CustomButton;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.GetSmallTeacherOrImageResult;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class SmallTeacherReceiveDialog extends BaseDialog<DialogGroup.Live.TeacherPatrol> {

    @BindView(R.id.bg)
    ImageView mBg;

    @BindView(R.id.tv1)
    TextView mTv1;

    @BindView(R.id.tv2)
    TextView mTv2;

    @BindView(R.id.tv3)
    TextView mTv3;

    @BindView(R.id.btnOK)
    CustomButton mBtnOK;

    @BindView(R.id.btnCancel)
    TextView mBtnCancel;

    /**
     * Sent as "id" with every statistics event and as the argument of the claim request.
     */
    private int dialogId;

    /**
     * Optional. When it is null the result is dropped, but the dialog still dismisses.
     */
    private Listener listener;

    @Override
    public void show() {
        // super.show runs first, so the impression event is recorded only after show returns
        // normally.
        super.show();
        SszStatisticsManager.Page().setEventClass("liveroom")
                .setEventName("steacher_shenfen_windows_income")
                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                .put("id", String.valueOf(dialogId))
                .record();
    }

    @OnClick({ R.id.btnCancel, R.id.btnOK })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                SszStatisticsManager.Click().setEventClass("liveroom")
                        .setEventName("steacher_shenfen_windows_cancel")
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                        .put("id", String.valueOf(dialogId))
                        .record();
                dismiss();
                break;
            case R.id.btnOK:
                SszStatisticsManager.Click().setEventClass("liveroom")
                        .setEventName("steacher_shenfen_windows_receive")
                        .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                        .put("id", String.valueOf(dialogId))
                        .record();
                // The dialog stays open while the request is in flight and is dismissed from the
                // subscriber callbacks.
                requestReceive();
                break;
        }
    }

    private void requestReceive() {
        // The network call runs on the thread-pool scheduler, and observeOn moves the callbacks to
        // the main thread, so the listener and dismiss run there.
        NetService.getInstance().getBusinessService().getSmallTeacherOrImage(dialogId).subscribeOn(SchedulersUtil.getThreadPoolScheduler()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new NetworkSubscriber("xuntang/receive", String.valueOf(dialogId)) {
                @Override
                protected void onSuccess(@NonNull ResultBean resultBean) {
                    // The cast relies on the service returning a GetSmallTeacherOrImageResult for
                    // this call.
                    handleResult((GetSmallTeacherOrImageResult) resultBean);
                }

                protected void handleResult(@NonNull GetSmallTeacherOrImageResult bean) {
                    if (listener != null) {
                        listener.onReceived(bean.getData());
                    }
                    dismiss();
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    if (listener != null) {
                        // Only the error message reaches the listener, wrapped in a
                        // RuntimeException. errCode is not passed on.
                        listener.onError(new RuntimeException(errMsg));
                    }
                    dismiss();
                }
        });
    }

    protected SmallTeacherReceiveDialog() {
        super(null);
    }

    /**
     * Both callbacks run on the main thread, followed directly by dismiss.
     */
    public interface Listener {
        void onReceived(GetSmallTeacherOrImageResult.Data data);
        void onError(Throwable t);
    }

}
