/*
 * Handles password reset: requesting a voice or text code, then resetting the password and logging
 * in with the new one. Requests run on the pool scheduler and report back on the main thread. The
 * two code requests show and hide the inherited progress dialog, and sendResetSms reports a
 * failure to IRetrievePasswordView as a Cargo with the code at key 70 and the message at key 40.
 * resetPassword instead brackets its request with EventBus LoginMessage posts, 48 at the start and
 * 49 on completion or error, and on success logs in through LoginManager.
 */
package com.zy.course.module.login.present;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.util.TextUtil;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.LastVerifyRequestBean;
import com.galvevio.course.service.net.bean.MsgCodeBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.event.LoginMessage;
import com.zy.course.manager.LoginManager;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class RetrievePasswordPresent extends BasePresent {
    /**
     * Called without null checks, so it must be non-null.
     */
    private IRetrievePasswordView retrievePasswordView;

    public RetrievePasswordPresent(BaseFragmentActivity activity, IRetrievePasswordView retrievePasswordView) {
        super(activity);
        this.retrievePasswordView = retrievePasswordView;
    }


    /**
     * Voice variant: passes 1 where sendResetSms passes 0. On success it stores the last verify
     * request and shows a toast with the caller number, using the application as the toast
     * context.
     */
    public void sendResetVoiceCode(String phone) {
        NetService.getInstance().getBusinessService().resetPasswordSms(phone, "3", 1)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {


                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The success bean is cast to MsgCodeBean, so this endpoint must return
                        // that type.
                        handleVoiceCodeSent((MsgCodeBean) resultBean);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                        showLoading("获取验证码...");
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        hideLoading();
                    }

                    protected void handleVoiceCodeSent(@NonNull MsgCodeBean resultBean) {
                        StorageService.getInstance(LiveApplicationLike.application).getUserPreferences()
                                .setLastVerifyRequest(new LastVerifyRequestBean(phone, System.currentTimeMillis(), resultBean.getCode(), TextUtil.valueOrDefault(resultBean.getMsg(), "客户端未知异常")));
                        retrievePasswordView.onSmsSent();
                        // getData() is used without a null check, so the bean's data must be
                        // present on success.
                        ToastUtil.Temp.make(LiveApplicationLike.application, String.format("语音验证码已发送\n请留意电话%s", resultBean.getData().getCaller()), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        hideLoading();

                        // This failure is shown as a toast instead of going to the view.
                        showToastTip(TextUtil.valueOrDefault(msg, msg));
                    }
                });
    }

    /**
     * Text variant with 0 as the third argument; on success the view moves on to verification
     * without reading the bean's contents.
     */
    public void sendResetSms(String phone) {
        NetService.getInstance().getBusinessService().resetPasswordSms(phone, "3", 0)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {


                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleSmsCodeSent((MsgCodeBean) resultBean);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                        showLoading("获取验证码...");
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Hides the dialog on the success path, whose handler does not hide it.
                        hideLoading();
                    }

                    protected void handleSmsCodeSent(@NonNull MsgCodeBean resultBean) {
                        retrievePasswordView.onVerifySuccess();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        hideLoading();
                        Cargo requestData = Cargo.create();
                        requestData.put(70, code);
                        requestData.put(40, msg);
                        retrievePasswordView.onSmsFailed(requestData);
                    }
                });
    }

    /**
     * The service takes pwd before validateCode, the same order as this method's parameters.
     */
    public void resetPassword(String phone, String pwd, String validateCode) {

        NetService.getInstance().getBusinessService().resetPassword(phone, "3", pwd, validateCode)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // 48 marks the start of the reset; 49 follows from onCompleted or onError.
                        EventBus.getDefault().post(new LoginMessage(48));
                    }

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {

                        // Keys 1 and 2 match those register uses for the follow-up login; no key
                        // 136 is set here.
                        Cargo requestData = Cargo.create();
                        requestData.put(1, phone);
                        requestData.put(2, pwd);
                        LoginManager.getInstance(activity).loginFromContainer(requestData);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        hideLoading();
                        Cargo requestData = Cargo.create();
                        requestData.put(70, code);
                        requestData.put(40, msg);
                        // Reset failures go to onResetFailed with the usual key 70 and key 40
                        // layout.
                        retrievePasswordView.onResetFailed(requestData);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Posted on normal completion; onError posts it too, since RxJava does not
                        // call onCompleted after an error.
                        EventBus.getDefault().post(new LoginMessage(49));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        EventBus.getDefault().post(new LoginMessage(49));
                    }
                });

    }
}
