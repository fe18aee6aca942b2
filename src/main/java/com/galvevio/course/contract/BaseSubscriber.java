package com.galvevio.course.contract;

import com.galvevio.course.utils.ExceptionUtil;

import rx.Subscriber;

/**
 * Subscriber whose default onError reports the throwable; subclasses handle the items.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        ExceptionUtil.report(e);
    }
}
