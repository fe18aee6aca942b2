/*
 * Holds teacher details and request state as public mutable fields, and fetches teacher data for
 * the current requestId over the network. fetchTeacherImage runs the request on a pool scheduler
 * and delivers the result on the Android main thread. It passes the response data or an error
 * message to the caller's callback. Callers must set requestId first: while it is -1 the method
 * returns at once and the callback never runs.
 */
package com.zy.course.module.live.repository;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.GetSmallTeacherOrImageResult;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class TeacherRepository {
    public String teacherAvatar;
    public String teacherName;
    public int teacherType;
    public String teacherTitle;

    /**
     * -1 means no request is set, and fetchTeacherImage treats that as a no-op.
     */
    public int requestId = -1;
    public int defaultRequestId = -99;
    public int pageIndex = 1;

    public int displayState = -99;
    public int logId = -1;
    public String tip;
    public String exampleUrl;
    public String correctingImage;
    public int correctingEnabled = 1;

    public interface STATE_ENTRANCE {
    }

    public interface STATE_CORRECT {
    }

    public interface OnGetIdentityCallback {
        void onSuccess(GetSmallTeacherOrImageResult.Data data);
        void onFailure(String msg);
    }

    public void fetchTeacherImage(OnGetIdentityCallback onGetIdentityCallback) {
        // With no requestId, no request is sent and neither callback method runs, so a caller
        // waiting on the callback gets nothing.
        if (requestId == -1) return;

        NetService.getInstance()
                .getBusinessService()
                .getSmallTeacherOrImage(requestId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber("xuntang/receive", String.valueOf(requestId)) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The cast expects the service to return a GetSmallTeacherOrImageResult;
                        // any other ResultBean subtype throws ClassCastException here.
                        handleResult((GetSmallTeacherOrImageResult) resultBean);
                    }

                    protected void handleResult(@NonNull GetSmallTeacherOrImageResult getSmallTeacherOrImageResult) {
                        onGetIdentityCallback.onSuccess(getSmallTeacherOrImageResult.getData());
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // On a server-reported failure only the message reaches the caller; the
                        // error code is dropped.
                        onGetIdentityCallback.onFailure(errorMsg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A thrown error goes to the base handler first, and the caller then gets
                        // an empty message rather than the exception.
                        onGetIdentityCallback.onFailure("");
                    }
                });
    }
}
