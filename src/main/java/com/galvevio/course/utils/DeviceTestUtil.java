/*
 * Builds a cold Observable that pings the stored live URL on a thread-pool thread and emits one
 * quality flag. Each subscription reruns the ping. The emitted value is 1 only when LDNetPing
 * returns exactly 1, and 0 otherwise; the stream then completes.
 */
package com.galvevio.course.utils;

import android.text.TextUtils;

import com.example.ping.service.LDNetPing;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.storage.StorageService;

import rx.Observable;
import rx.Subscriber;

public class DeviceTestUtil {

    public static Observable<Integer> testNetwork() {
        Observable<Integer> observable = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    String ip_proxy = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getLiveUrl();
                    // An empty or missing live URL becomes an error instead of an emission, so
                    // subscribers must handle onError.
                    if (!TextUtils.isEmpty(ip_proxy)) {
                        LDNetPing ldNetPing = new LDNetPing(new LDNetPing.LDNetPingListener() {
                            @Override
                            public void OnNetPingFinished(String log) {

                            }
                        }, 4);

                        int quality = ldNetPing.exec("ping 网校拉流", ip_proxy, false);
                        if (quality == 1) {
                            subscriber.onNext(1);
                        } else {
                            subscriber.onNext(0);
                        }
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new RuntimeException("网校拉流为空"));
                    }
                } catch (Exception e) {
                    // Exceptions from storage or the ping go to onError rather than being thrown
                    // to the scheduler.
                    subscriber.onError(e);
                }

            }
        });

        // subscribeOn keeps the blocking ping off the caller's thread; results arrive on the pool
        // thread unless the caller adds observeOn.
        return observable
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler());
    }

}
