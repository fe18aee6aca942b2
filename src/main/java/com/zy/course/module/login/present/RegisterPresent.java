/*
 * Handles registration and phone binding: requesting a voice or text code, requesting a bind code,
 * binding a phone with wxCode, and registering. Each request runs on the pool scheduler, is
 * observed on the main thread and shows the inherited progress dialog in onStart. Each path also
 * hides that dialog again on success, on failure or on completion. Failures reach IRegisterView as
 * a Cargo holding the server code at key 70 and the message at key 40, or -1 and a fixed fallback
 * text when an exception is thrown. Successful bind and register calls hand off to LoginManager
 * instead of the view.
 */
package com.zy.course.module.login.present;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.util.TextUtil;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.main.dialog.LoginReActivstionAccountDialog;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.LastVerifyRequestBean;
import com.galvevio.course.service.net.bean.LoginResultBean;
import com.galvevio.course.service.net.bean.RegisterMsgCodeBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.SendBindSmsResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.statistics.utils.ChannelUtil;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.manager.LoginManager;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;

public class RegisterPresent extends BasePresent {
    /**
     * Called without null checks in every callback, so it must be non-null.
     */
    private IRegisterView registerView;

    public RegisterPresent(BaseFragmentActivity activity, IRegisterView registerView) {
        super(activity);
        this.registerView = registerView;
    }

    /**
     * Calls the same endpoint as sendSmsCode but passes 1 instead of 0 as the third argument. On
     * success it records the request and shows a toast with the caller number, instead of moving
     * on to verification.
     */
    public void sendVoiceCode(String phone) {
        NetService.getInstance().getBusinessService().registerSms(phone, "3", 1, "app", ChannelUtil.channel)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The success bean is cast to RegisterMsgCodeBean, so this endpoint must
                        // return that type.
                        handleVoiceCodeSent((RegisterMsgCodeBean) resultBean);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                        showLoading("获取验证码...");
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // The success path has no hideLoading of its own and relies on this one.
                        hideLoading();
                    }

                    protected void handleVoiceCodeSent(@NonNull RegisterMsgCodeBean resultBean) {
                        // Saves the phone, the current time in milliseconds, and the bean's code
                        // and message as the last verify request in user preferences before the
                        // view is told. The message goes through TextUtil.valueOrDefault with a
                        // fixed fallback.
                        StorageService.getInstance(LiveApplicationLike.application).getUserPreferences()
                                .setLastVerifyRequest(new LastVerifyRequestBean(phone, System.currentTimeMillis(), resultBean.getCode(), TextUtil.valueOrDefault(resultBean.getMsg(), "客户端未知异常")));
                        registerView.onSmsSent();
                        // Reads getData().getCaller() without a null check, so the bean's data
                        // must be present here, unlike in handleSmsCodeSent.
                        // FragmentContainerActivity.instance is used as the toast context.
                        ToastUtil.Temp.make(FragmentContainerActivity.instance, String.format("语音验证码已发送\n请留意电话%s", resultBean.getData().getCaller()), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        hideLoading();
                        Cargo requestData = Cargo.create();
                        // Server code at key 70 and message at key 40, the layout that every
                        // failure Cargo in this class follows.
                        requestData.put(70, code);
                        requestData.put(40, msg);
                        registerView.onSmsFailed(requestData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // RxJava does not call onCompleted after onError, so the dialog has to be
                        // hidden here as well.
                        hideLoading();
                        Cargo requestData = Cargo.create();
                        // -1 stands in as the code when there is no server response.
                        requestData.put(70, -1);
                        requestData.put(40, "客户端未知异常");
                        registerView.onSmsFailed(requestData);
                    }
                });
    }


    /**
     * Text-code variant, with 0 as the third argument. Its success path goes on to verification,
     * possibly after a dialog.
     */
    public void sendSmsCode(String phone) {
        NetService.getInstance().getBusinessService().registerSms(phone, "3", 0, "app", ChannelUtil.channel)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {


                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleSmsCodeSent((RegisterMsgCodeBean) resultBean);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading("获取验证码...");
                    }

                    protected void handleSmsCodeSent(@NonNull RegisterMsgCodeBean resultBean) {
                        // Hidden here because this subscriber does not override onCompleted.
                        hideLoading();
                        // A null data object takes the else branch. When getIs_destroy_account()
                        // returns 1, the dialog is shown and onVerifySuccess runs only once it is
                        // dismissed; any other value calls onVerifySuccess at once.
                        if (resultBean.getData() != null && resultBean.getData().getIs_destroy_account() == 1) {
                            LoginReActivstionAccountDialog dialog = new LoginReActivstionAccountDialog(FragmentContainerActivity.instance);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    registerView.onVerifySuccess();
                                }
                            });
                            dialog.show();
                        } else {
                            registerView.onVerifySuccess();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        hideLoading();
                        Cargo requestData = Cargo.create();
                        requestData.put(70, code);
                        requestData.put(40, msg);
                        registerView.onSmsFailed(requestData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                        Cargo requestData = Cargo.create();
                        requestData.put(70, -1);
                        requestData.put(40, "客户端未知异常");
                        registerView.onSmsFailed(requestData);
                    }
                });
    }

    /**
     * Requests a code tied to the phone and wxCode; on success the view moves on to verification
     * without reading the bean's contents.
     */
    public void sendBindSms(String phone, String wxCode) {
        NetService.getInstance().getBusinessService().sendBindSms(phone, "3", wxCode)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {


                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleBindSmsSent((SendBindSmsResultBean) resultBean);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                        showLoading("获取验证码...");
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Covers the success path, which has no hideLoading of its own.
                        hideLoading();
                    }

                    protected void handleBindSmsSent(@NonNull SendBindSmsResultBean resultBean) {
                        registerView.onVerifySuccess();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        hideLoading();
                        Cargo requestData = Cargo.create();
                        requestData.put(70, code);
                        requestData.put(40, msg);
                        registerView.onSmsFailed(requestData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                        Cargo requestData = Cargo.create();
                        requestData.put(70, -1);
                        requestData.put(40, "客户端未知异常");
                        registerView.onSmsFailed(requestData);
                    }
                });
    }

    /**
     * Binds the phone using validateCode and wxCode. Success goes to LoginManager with true as the
     * second argument, and failures go to onRegisterFailed, not onSmsFailed.
     */
    public void bindPhone(String phone, String validateCode, String wxCode) {

        NetService.getInstance().getBusinessService().bindPhone(phone, "3", validateCode, wxCode)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleBindSuccess((LoginResultBean) resultBean);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading("绑定中...");
                    }


                    protected void handleBindSuccess(@NonNull LoginResultBean resultBean) {
                        hideLoading();
                        Cargo requestData = Cargo.create();
                        requestData.put(4, resultBean);
                        // LoginManager is obtained with the activity held by BasePresent.
                        LoginManager.getInstance(activity).handleLoginResult(resultBean, true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        hideLoading();
                        Cargo requestData = Cargo.create();
                        requestData.put(70, code);
                        requestData.put(40, msg);
                        registerView.onRegisterFailed(requestData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                        Cargo requestData = Cargo.create();
                        requestData.put(70, -1);
                        requestData.put(40, "客户端未知异常");
                        registerView.onRegisterFailed(requestData);

                    }
                });

    }




    /**
     * The service call takes verifyCode before pwd, the reverse of this method's parameter order.
     * isAutologin is not sent with the request; it is only passed on to the follow-up login.
     */
    public void register(String phone, String pwd, String verifyCode, String smsType, String userid, String channel, boolean isAutologin) {
        NetService.getInstance().getBusinessService().register(phone, "3", verifyCode, pwd,smsType, userid,"app",channel)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading("注册中...");
                    }

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // On success the same phone and password are put in a Cargo at keys 1 and
                        // 2, with isAutologin at key 136. LoginManager then logs in with them, so
                        // a successful registration ends in a login.
                        hideLoading();
                        Cargo requestData = Cargo.create();
                        requestData.put(1, phone);
                        requestData.put(2, pwd);
                        requestData.put(136, isAutologin);
                        LoginManager.getInstance(activity).loginFromContainer(requestData);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        hideLoading();
                        Cargo requestData = Cargo.create();
                        requestData.put(70, code);
                        requestData.put(40, msg);
                        // Register failures use the same Cargo layout as the code requests but go
                        // to onRegisterFailed.
                        registerView.onRegisterFailed(requestData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();

                        Cargo requestData = Cargo.create();
                        requestData.put(70, -1);
                        requestData.put(40, "客户端未知异常");
                        registerView.onRegisterFailed(requestData);
                    }
                });

    }


}
