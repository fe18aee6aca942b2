/*
 * Receives countdown ticks and, on each one, has the layout redraw its countdown from the stored
 * end time. The ticked value itself is ignored.
 */
package com.zy.course.module.video.ui.widget;

import rx.Observer;

 class CountDownObserver implements Observer {
    VideoAssistLayout layout;
    long endTime;

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(Object o) {
        onTick((Long) o);
    }

    public void onTick(Long remain) {
        layout.updateCountDown(endTime);
    }
};
