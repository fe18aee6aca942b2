/*
 * Passes a raw reply string to callBack.onSuccess(String) and wraps any error in a new Exception
 * for callBack.onError. With no callBack, both are dropped.
 */
package com.galvevio.course.manage;

import rx.Subscriber;

class RequestSubscriber extends Subscriber<String> {
    NATSManager.RequestCallBack callBack;

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (callBack != null && e != null) {
            callBack.onError(new Exception(e));
        }
    }

    @Override
    public void onNext(String resultJson) {
        deliverSuccess(resultJson);
    }

    public void deliverSuccess(String result) {
        if (callBack != null) {
            callBack.onSuccess(result);
        }
    }
}
