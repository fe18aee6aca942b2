/*
 * Sends SMS and voice verification-code requests for the login fragment and reports each outcome
 * back to it on the Android main thread. Both requests run on a thread-pool scheduler, show a
 * loading state when subscribed and hide it on every outcome. A successful send is saved as the
 * last verify request with the phone and current time, which the fragment's startCountdown reads
 * to resume its countdown. Once detachView clears the fragment reference, every callback returns
 * without touching the UI.
 */
package com.zy.course.module.login.module.code;

import androidx.annotation.NonNull;

import com.galvevio.base.util.TextUtil;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.LastVerifyRequestBean;
import com.galvevio.course.service.net.bean.MsgCodeBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.statistics.utils.ChannelUtil;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class LoginVerifyCodePresenter implements LoginVerifyCodeContract.IPresenter {
    /**
     * Set to null by detachView; every callback checks it before touching the UI.
     */
    private LoginVerifyCodeFragment view;

    public LoginVerifyCodePresenter(LoginVerifyCodeFragment view) {
        this.view = view;
    }

    @Override
    public void requestSmsCode(String phone) {
        // Asks the business service for a code with 0 as the fourth argument; requestVoiceCode
        // makes the same call with 1 there.
        NetService.getInstance().getBusinessService()
                .getVerifyCode(phone, "", "", 0, "app", ChannelUtil.channel)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleSmsCodeSuccess((MsgCodeBean) resultBean);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (view == null) {
                            return;
                        }
                        view.showLoading("");
                    }

                    // Saves the phone and the current time, with the server's code and its message
                    // (defaulted through TextUtil), so a reopened screen can resume the countdown,
                    // then marks the code as sent. The cast in onSuccess requires the result to be
                    // a MsgCodeBean.
                    protected void handleSmsCodeSuccess(@NonNull MsgCodeBean bean) {
                        if (view == null) {
                            return;
                        }
                        view.hideLoading();
                        StorageService.getInstance(LiveApplicationLike.application).getUserPreferences()
                                .setLastVerifyRequest(new LastVerifyRequestBean(phone, System.currentTimeMillis(), bean.getCode(), TextUtil.valueOrDefault(bean.getMsg(), "")));
                        view.markCodeSent();
                    }

                    // Server-reported failures reach showVerifyError with their own code, so 1001
                    // and 1011 get their special handling there.
                    @Override
                    protected void onFail(int code, String msg) {
                        if (view == null) {
                            return;
                        }
                        view.hideLoading();
                        view.showVerifyError(code, msg);
                    }

                    // Errors raised by the stream are passed on as code -1. showVerifyError treats
                    // that as a general failure that shows the message and stops the countdown.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view == null) {
                            return;
                        }
                        view.hideLoading();
                        view.showVerifyError(-1, "");
                    }
                });
    }

    @Override
    public void requestVoiceCode(String phone) {
        NetService.getInstance().getBusinessService()
                .getVerifyCode(phone, "", "", 1, "app", ChannelUtil.channel)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleVoiceCodeSuccess((MsgCodeBean) resultBean);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (view == null) {
                            return;
                        }
                        view.showLoading("");
                    }

                    // Stores the request time as the SMS path does, so a voice send also restarts
                    // the resume window. It then updates the voice label and shows a toast with
                    // the caller from the response data.
                    protected void handleVoiceCodeSuccess(@NonNull MsgCodeBean bean) {
                        if (view == null) {
                            return;
                        }
                        view.hideLoading();
                        StorageService.getInstance(LiveApplicationLike.application).getUserPreferences()
                                .setLastVerifyRequest(new LastVerifyRequestBean(phone, System.currentTimeMillis(), bean.getCode(), TextUtil.valueOrDefault(bean.getMsg(), "")));
                        view.showVoiceCodeSent();
                        view.showToastMessage(String.format("", bean.getData().getCaller()));
                    }

                    // Unlike the SMS path, a failed voice request only shows a toast and leaves
                    // the running countdown alone.
                    @Override
                    protected void onFail(int code, String msg) {
                        if (view == null) {
                            return;
                        }
                        view.hideLoading();
                        view.showToastMessage(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view == null) {
                            return;
                        }
                        view.hideLoading();
                        view.showVerifyError(-1, "");
                    }
                });
    }

    /**
     * Called from the fragment's onDetach. Requests already sent still complete, but their
     * callbacks then return early.
     */
    @Override
    public void detachView() {
        view = null;
    }
}
