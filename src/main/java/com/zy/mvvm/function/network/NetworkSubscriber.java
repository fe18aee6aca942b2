/*
 * Reads each Retrofit response body as a ResultBean and routes it to the subclass's onSuccess or
 * onFail, recording one network statistics event per response that has a body. A body code other
 * than OK or 2200 leads to onFail. Code -7 also triggers the app-update prompt, through the view
 * model's command channel or through a dialog. Constructors fill the inherited mApi and
 * mLiveInteractionId that go into the event. Transport errors still go through the base class's
 * onError.
 */
package com.zy.mvvm.function.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.model.Cargo;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.main.controller.MainToastFactory;
import com.galvevio.course.module.main.dialog.AppUpdateDialogForAPI;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.statistic.EventNetwork;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.mvvm.BaseMvvmViewModel;
import com.zy.mvvm.IBaseMvvmCommand;

import retrofit2.Response;

public abstract class NetworkSubscriber<T extends ResultBean> extends BaseNetworkSubscriber<T> implements IBaseMvvmCommand {

    /**
     * Only the view-model constructors set this; when it is null, appVersionLow shows the dialog
     * directly.
     */
    private BaseMvvmViewModel mViewModel;

    public NetworkSubscriber() {

    }

    public NetworkSubscriber(String api) {
        this(api, null);
    }

    public NetworkSubscriber(String api, String liveInteractionId) {
        this.mApi = api;
        this.mLiveInteractionId = liveInteractionId;
    }

    public NetworkSubscriber(BaseMvvmViewModel viewModel) {
        this(viewModel, null);
    }

    public NetworkSubscriber(BaseMvvmViewModel viewModel, String api) {
        this(viewModel, api, null);
    }

    public NetworkSubscriber(BaseMvvmViewModel viewModel, String api, String liveInteractionId) {
        this.mViewModel = viewModel;
        this.mApi = api;
        this.mLiveInteractionId = liveInteractionId;
    }

    /**
     * Takes a command receiver but keeps nothing from it, so mApi, mLiveInteractionId and
     * mViewModel stay null.
     */
    public NetworkSubscriber(ICommandReceiver defaultHelper) {

    }

    /**
     * A missing response or body gives onFail(-1, ...) with no statistics. isOk gives onSuccess
     * and event value "0". Code 2200 also goes to onSuccess but leaves the event value unset. Any
     * other code goes to onFail with event value "2" plus the server code and message. For
     * example, code 403 with message "x" calls onFail(403, "x"), and the same code with an empty
     * message calls onFail(-1, ...).
     */
    @Override
    public void onNext(Response<T> response) {
        T result = null;
        if (response == null || response.body() == null) {
            onFail(-1, "服务器异常");
        } else {
            EventNetwork.Request request = SszStatisticsManager.Network().Request();
            if (response.body().isOk()) {
                result = response.body();
                onSuccess(result);
                request.setEventValue("0");
            } else if (response.body().getCode() == 2200) {
                onSuccess(response.body());
            } else {
                // The update prompt is shown before onFail, and the subclass always receives the
                // fixed code -7 here.
                if (response.body().getCode() == -7) {
                    appVersionLow(response.body().getMsg());
                    onFail(-7, "app版本过低");
                } else {
                    if (!TextUtils.isEmpty(response.body().getMsg())) {
                        onFail(response.body().getCode(), response.body().getMsg());
                    } else {
                        onFail(-1, "服务器异常");
                    }
                }
                request.setEventValue("2").setServerCode(response.body().getCode()).setServerMessage(response.body().getMsg());
            }

            // HTTP status, time since onStart and the X-Response-Time header are added for every
            // response with a body.
            request.setCode(response.code())
                    .setTimeSpan(String.valueOf(System.currentTimeMillis() - mStartTime))
                    .setServerTimeSpan(response.headers().get("X-Response-Time"));
            // Reading the raw request can fail; the catch lets the event be recorded without a URL
            // or params.
            try {
                request.setUrl(response.raw().request().url().toString())
                        .setParams(response.raw().request().body());
            } catch (Exception e) {
            }
            if (TempRepository.clazzPlanId != null) {
                request.setClazzPlanId(TempRepository.clazzPlanId);
            }
            if (!TextUtils.isEmpty(mLiveInteractionId)) {
                request.setId(mLiveInteractionId);
            }
            request.record();
        }
    }


    @Override
    public void onCompleted() {

    }

    /**
     * 请求成功回调
     */
    protected abstract void onSuccess(@NonNull T result);

    /**
     * 请求失败回调
     */
    protected abstract void onFail(int code, String msg);

    /**
     * With a view model, posts a Cargo holding -2 under key 0 and the message under key 4 for the
     * view layer to handle. Without one, shows the update dialog on
     * FragmentContainerActivity.instance.
     */
    protected void appVersionLow(String msg) {
        if (mViewModel != null) {
            Cargo cargo = Cargo.create();
            cargo.put(0, -2);
            cargo.put(4, msg);
            mViewModel.postCommand(cargo);
        } else {
            AppUpdateDialogForAPI.getInstance(FragmentContainerActivity.instance, msg).show();
        }
    }

    /**
     * Shows the message through the shared toast factory, built on the application object.
     */
    protected void showToastTip(String msg) {
        MainToastFactory.getInstance(LiveApplicationLike.application).getToast().withText(msg).show();
    }

}
