/*
 * Runs the account page's network work and reports back only through messages, never by calling
 * the fragment. bindWechat and unbindWechat subscribe on a thread-pool scheduler and observe on
 * the Android main thread. Each success calls loadProfile, so the page redraws from a fresh
 * profile. loadProfile posts the fetched profile as a UserMessage.Response on the default
 * EventBus, where AccountFragment's subscriber picks it up. Toast and loading messages are built
 * tagged with AccountFragment.class, and each loading show is matched by a hide in both
 * onCompleted and onError.
 */
package com.zy.course.module.personal.module.account;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.course.event.LoadingMessage;
import com.zy.course.event.ToastMessage;
import com.zy.course.event.UserMessage;
import com.zy.mvvm.function.network.NetworkSubscriber;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class AccountPresenter implements AccountContract.IPresenter
{
    @Override
    public void bindWechat(String code)
    {
        // The code argument is the WeChat authorization code taken from the login-response
        // broadcast.
        NetService.getInstance().getBusinessService().bindWechat(code)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>()
                {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result)
                    {
                        new ToastMessage().setText("绑定成功").setPageClass(AccountFragment.class);
                        // Reloading the profile is what updates the row to bound; the bind
                        // response itself is not read.
                        loadProfile();
                    }

                    @Override
                    protected void onFail(int code, String msg)
                    {
                        // onFail carries a code and message, but both are ignored and a fixed
                        // failure text is used.
                        new ToastMessage().setText("绑定失败").setPageClass(AccountFragment.class);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Calling super first keeps the base subscriber's error handling before
                        // the network-specific toast is built.
                        super.onError(e);
                        new ToastMessage().setText("绑定失败，请检查网络").setPageClass(AccountFragment.class);
                    }
                });
    }

    @Override
    public void unbindWechat()
    {
        new LoadingMessage().show().setPageClass(AccountFragment.class);
        NetService.getInstance().getBusinessService().unbindWechat()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>()
                {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result)
                    {
                        new ToastMessage().setText("解绑成功").setPageClass(AccountFragment.class);
                        loadProfile();
                    }

                    @Override
                    protected void onFail(int code, String msg)
                    {
                        new ToastMessage().setText("解绑失败").setPageClass(AccountFragment.class);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);
                        new ToastMessage().setText("解绑失败，请检查网络").setPageClass(AccountFragment.class);
                        // RxJava 1 ends a stream with either onCompleted or onError, never both,
                        // so the loading message must be hidden in each path.
                        new LoadingMessage().hide().setPageClass(AccountFragment.class);
                    }

                    @Override
                    public void onCompleted()
                    {
                        super.onCompleted();
                        new LoadingMessage().hide().setPageClass(AccountFragment.class);
                    }
                });
    }

    @Override
    public void loadProfile()
    {
        new LoadingMessage().show().setPageClass(AccountFragment.class);
        // No schedulers are set here, so the threads used come from the observable that
        // fetchProfile returns.
        PersonManager.getInstance().fetchProfile().subscribe(new BaseSubscriber<ProfileBean>()
        {
            @Override
            public void onNext(ProfileBean profileBean)
            {
                // Each emitted profile is posted separately, so the page updates once for every
                // emission.
                postProfile(profileBean);
            }

            @Override
            public void onCompleted()
            {
                new LoadingMessage().hide().setPageClass(AccountFragment.class);
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                new LoadingMessage().hide().setPageClass(AccountFragment.class);
            }

            // Wraps the profile in a UserMessage.Response and posts it on the default EventBus,
            // where AccountFragment.onMessageEvent receives it.
            public void postProfile(ProfileBean profile)
            {
                EventBus.getDefault().post(new UserMessage.Response(profile));
            }
        });
    }
}
