/*
 * Reports failures of a Retrofit/RxJava request subscriber to crash reporting and to network
 * statistics. onStart stamps the start time, and onError passes the throwable to errorStatistics.
 * errorStatistics fills an EventNetwork request record and an ActionEntity from mApi,
 * mLiveInteractionId and the shared TempRepository.clazzPlanId, then records the event and stores
 * the action. Subclasses set those fields, and they must call super.onError so that this reporting
 * still runs.
 */
package com.zy.mvvm.function.network;

import android.text.TextUtils;

import androidx.annotation.CallSuper;

import com.galvevio.base.controler.SszThrowable;
import com.galvevio.course.statistic.EventNetwork;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.aspect.AspectStorageManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.mvvm.function.database.entity.ActionEntity;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * 包装Subscriber，定制错误信息
 */

public abstract class BaseNetworkSubscriber<T> extends Subscriber<Response<T>> {

    /**
     * Optional identifier attached to the statistics record as its id; it is skipped when empty.
     */
    protected String mLiveInteractionId;
    /**
     * Elapsed times are measured from this wall-clock value: a start of 1000 ms and an error at
     * 1350 ms give a time span of "350".
     */
    protected long mStartTime;
    protected String mApi;

    @Override
    public void onStart() {
        super.onStart();
        mStartTime = System.currentTimeMillis();
    }

    @CallSuper
    @Override
    public void onError(Throwable e) {
        errorStatistics(e);
    }

    /**
     * Every non-null error goes to ExceptionUtil first, and a NullPointerException stops there
     * without statistics. Three branches then fill the record: HttpException adds the HTTP code,
     * URL, body and server time header. SszThrowable adds its description as the URL, its code as
     * params and its wrapped cause's text. Anything else adds only the message.
     */
    private void errorStatistics(Throwable e) {
        if (e == null)
            return;
        ExceptionUtil.report(e);

        if (e instanceof NullPointerException) {
            return;
        }

        // Event value "1" and URL "un_catch" are defaults. The HttpException and SszThrowable
        // branches overwrite the URL when they can read one.
        EventNetwork.Request request = SszStatisticsManager.Network().Request();

        request.setEventValue("1").setUrl("un_catch");
        ActionEntity actionEntity = new ActionEntity();
        actionEntity.action = "network_response";
        if (!TextUtils.isEmpty(mApi)) {
            request.setApi(mApi);
        }
        if (TempRepository.clazzPlanId != null) {
            request.setClazzPlanId(TempRepository.clazzPlanId);
        }
        if (!TextUtils.isEmpty(mLiveInteractionId)) {
            request.setId(mLiveInteractionId);
        }

        if (e instanceof HttpException) {
            HttpException error = (HttpException) e;
            request.setCode(error.code()).setErrorMessage(error.toString());
            actionEntity.info = error.toString();
            // Walking response().raw().request() can throw when a part is absent. The empty catch
            // keeps the code and message already set, so the event is still recorded.
            try {
                request.setUrl(error.response().raw().request().url().toString())
                        .setParams(error.response().raw().request().body())
                        .setServerTimeSpan(error.response().headers().get("X-Response-Time"));

                actionEntity.action_id = error.response().raw().request().url().toString();
            } catch (Exception e2) {
            }
            // Only the two typed branches set a time span; the generic branch records without one.
            request.setTimeSpan(String.valueOf(System.currentTimeMillis() - mStartTime)).record();
        } else if (e instanceof SszThrowable) {
            SszThrowable sszThrowable = (SszThrowable) e;
            request.setUrl(sszThrowable.getDescription())
                    .setParams(sszThrowable.getCode())
                    .setErrorMessage(sszThrowable.getWrappedCause().toString());
            actionEntity.action_id = sszThrowable.getDescription();
            actionEntity.info = sszThrowable.getWrappedCause().toString();
            // When the wrapped cause is an HTTP error, its status code and X-Response-Time header
            // are added as well.
            if (sszThrowable.getWrappedCause() instanceof HttpException) {
                HttpException error = (HttpException) sszThrowable.getWrappedCause();
                request.setCode(error.code());
                try {
                    request.setServerTimeSpan(error.response().headers().get("X-Response-Time"));
                } catch (Exception e2) {
                }
            }
            request.setTimeSpan(String.valueOf(System.currentTimeMillis() - mStartTime)).record();
        } else {
            request.setErrorMessage(e.toString()).record();
            actionEntity.info = e.toString();
        }

        // Storing the action is guarded so that a storage failure is reported instead of escaping
        // from onError.
        try {
            AspectStorageManager.getInstance().saveAction(actionEntity);
        } catch (Throwable throwable) {
            ExceptionUtil.report(throwable);
        }
    }

}
