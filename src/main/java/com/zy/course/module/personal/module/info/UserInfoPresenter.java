/*
 * Drives the user-info screen's edits and reports progress only by posting LoadingMessage and
 * ToastMessage objects for UserInfoFragment and a UserMessage.Response on EventBus. Each
 * successful change ends by calling setNoDisturbing(true), which refetches the profile through
 * PersonManager and broadcasts it. The screen is therefore refreshed from the server rather than
 * from local state. The four single-field setters share submitUserInfo, which wraps a one-key JSON
 * object in a request body for updateUserInfo. Loading is shown before each request and hidden on
 * completion or error.
 */
package com.zy.course.module.personal.module.info;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.galvevio.base.util.TextUtil;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.zy.course.event.LoadingMessage;
import com.zy.course.event.ToastMessage;
import com.zy.course.event.UserMessage;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class UserInfoPresenter implements UserInfoContract.IPresenter {

    /**
     * Refetches the profile and posts it on EventBus together with noDisturbing, which is passed
     * through unchanged; every caller in this class passes true after a successful update.
     */
    @Override
    public void setNoDisturbing(boolean noDisturbing) {
        new LoadingMessage().show().setPageClass(UserInfoFragment.class);
        PersonManager.getInstance().fetchProfile().subscribe(new BaseSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                // The observable is typed Object, so the value is cast, and an emission that is
                // not a ProfileBean would throw ClassCastException here.
                handleProfile((ProfileBean) o);
            }

            protected void handleProfile(ProfileBean profileBean) {
                EventBus.getDefault().post(new UserMessage.Response(profileBean, noDisturbing));
            }

            @Override
            public void onCompleted() {
                new LoadingMessage().hide().setPageClass(UserInfoFragment.class);
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs first, so BaseSubscriber's own error handling still happens
                // before the loading is hidden and the failure toast is shown.
                super.onError(e);
                new LoadingMessage().hide().setPageClass(UserInfoFragment.class);
                new ToastMessage().setText("数据请求失败，请重试").setPageClass(UserInfoFragment.class);
            }
        });
    }

    @Override
    public void setIdentity(String identity) {
        new LoadingMessage().show().setPageClass(UserInfoFragment.class);
        // Passes identity to uploadAndUpdateAvatar, and a plain rx Subscriber handles the result,
        // so an error only hides loading and shows the failure toast.
        PersonManager.getInstance().uploadAndUpdateAvatar(identity).subscribe(new Subscriber<UserInfoResultBean>() {
            @Override
            public void onCompleted() {
                new LoadingMessage().hide().setPageClass(UserInfoFragment.class);
            }

            @Override
            public void onError(Throwable e) {
                new LoadingMessage().hide().setPageClass(UserInfoFragment.class);
                new ToastMessage().setText("更改头像失败").setPageClass(UserInfoFragment.class);
            }

            @Override
            public void onNext(UserInfoResultBean resultBean) {
                handleResult(resultBean);
            }

            private void handleResult(UserInfoResultBean resultBean) {
                // An ok result refreshes the profile through setNoDisturbing(true), which shows
                // its own loading again; a non-ok result only shows the same failure toast as
                // onError.
                if (resultBean.isOk()) {
                    setNoDisturbing(true);
                } else {
                    new ToastMessage().setText("更改头像失败").setPageClass(UserInfoFragment.class);
                }
            }
        });
    }

    /**
     * jsonContent becomes the whole request body, and title is used only to build the two failure
     * toasts, so each setter's label names the field that failed.
     */
    private void submitUserInfo(String jsonContent, final String title) {
        new LoadingMessage().show().setPageClass(UserInfoFragment.class);
        final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonContent);
        // The request runs on the shared thread-pool scheduler, and callbacks are delivered on the
        // Android main thread, where the loading and toast messages are posted.
        NetService.getInstance().getBusinessService().updateUserInfo(requestBody)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The ResultBean from NetworkSubscriber is cast to UserInfoResultBean, but
                        // its content is not read, because the profile is reloaded instead.
                        handleUserInfo((UserInfoResultBean) resultBean);
                    }

                    protected void handleUserInfo(@NonNull UserInfoResultBean resultBean) {
                        setNoDisturbing(true);
                    }

                    @Override
                    protected void onFail(int errorCode, String msg) {
                        // Passes the server's msg and a fallback text built from title to
                        // TextUtil.valueOrDefault.
                        new ToastMessage().setText(TextUtil.valueOrDefault(msg, title + "修改失败，请重试"))
                                .setPageClass(UserInfoFragment.class);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        new LoadingMessage().hide().setPageClass(UserInfoFragment.class);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        new LoadingMessage().hide().setPageClass(UserInfoFragment.class);
                        new ToastMessage().setText("网络异常，" + title + "修改失败")
                                .setPageClass(UserInfoFragment.class);
                    }
                });
    }

    @Override
    public void setGrade(int grade) {
        // Example: setGrade(2) sends the body {"sex":2}, and the value is passed on unchanged with
        // no range check.
        HashMap<String, Object> param = new HashMap<>();
        param.put("sex", grade);
        submitUserInfo(new Gson().toJson(param), "性别");
    }

    @Override
    public void setUserId(long userId) {
        // A long is written as a JSON number, so setUserId(12345) sends {"birthday":12345}.
        HashMap<String, Object> param = new HashMap<>();
        param.put("birthday", userId);
        submitUserInfo(new Gson().toJson(param), "生日");
    }

    @Override
    public void setStatus(int status) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Sends {"grade": status} through the same submit path, building a new map and Gson on
        // each call.
        param.put("grade", status);
        submitUserInfo(new Gson().toJson(param), "年级");
    }

    @Override
    public void setPage(int page) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Sends {"identity": page}, and as with the other setters a successful response triggers a
        // profile refetch.
        param.put("identity", page);
        submitUserInfo(new Gson().toJson(param), "身份");
    }

}
