/*
 * Requests a code and then updates the user's phone number. Each request runs on the pooled thread
 * scheduler and is observed on the Android main thread. Results go back through the
 * IModifyPhoneView passed to the constructor, which may be null; every view call is guarded, so a
 * null view simply drops the result. changePhone also brackets its request with EventBus
 * ModifyMessage posts: 48 when it starts and 49 once it succeeds, fails or errors.
 */
package com.zy.course.module.login.present;

import androidx.annotation.NonNull;

import com.galvevio.base.util.TextUtil;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.event.ModifyMessage;
import com.zy.course.module.personal.module.account.AccountFragment;
import com.zy.mvvm.function.network.NetworkSubscriber;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class ModifyPhonePresent {
    /**
     * May be null; every use below checks it first.
     */
    private IModifyPhoneView modifyPhoneView;

    public ModifyPhonePresent(IModifyPhoneView modifyPhoneView){
        this.modifyPhoneView = modifyPhoneView;
    }


    /**
     * Passes "3" as the second argument, as does every service call in the presenters of this
     * package.
     */
    public void sendSmsCode(String phone){
        // Work runs on the pool scheduler, and observeOn brings every callback back to the main
        // thread, where the view methods are called.
        NetService.getInstance().getBusinessService().updatePhoneSms(phone,"3")
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>(){


                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        notifySmsSent();
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        showTip(TextUtil.valueOrDefault(msg, msg));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handling runs first; the view then gets a fixed fallback text
                        // instead of the throwable's message.
                        super.onError(e);
                        showTip("客户端未知异常");
                    }
                });
    }

    /**
     * Null-safe forward to the view, used by both failure paths of sendSmsCode.
     */
    private void  showTip(String msg){
        if(modifyPhoneView!=null) {
            modifyPhoneView.showTip(msg);
        }
    }


    private void  notifySmsSent(){
        if(modifyPhoneView!=null) {
            modifyPhoneView.onSmsSent();
        }
    }


    /**
     * The activity is captured by the success callback so it can pop the back stack.
     */
    public void changePhone(BaseFragmentActivity activity, String phone) {
        NetService.getInstance().getBusinessService().updatePhone(phone, "3")
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // 48 marks the start of the request; the success, failure and error paths
                        // each post 49, so listeners always see the request end.
                        EventBus.getDefault().post(new ModifyMessage(48));

                    }

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        showToastTip("手机号修改成功");
                        // The back stack is popped until AccountFragment before 49 is posted.
                        activity.popBackStackUntil(AccountFragment.class);
                        EventBus.getDefault().post(new ModifyMessage(49));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // 49 is posted before the null check, so listeners learn the request ended
                        // even when there is no view.
                        EventBus.getDefault().post(new ModifyMessage(49));
                        if(modifyPhoneView!=null) {
                            modifyPhoneView.showPhoneUpdateError(TextUtil.valueOrDefault(msg,msg));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        EventBus.getDefault().post(new ModifyMessage(49));
                        if(modifyPhoneView!=null) {
                            modifyPhoneView.showPhoneUpdateError("客户端未知异常");
                        }
                    }
                });
    }
}
