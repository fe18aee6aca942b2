/*
 * Retry policy for RxJava's retryWhen: each error from the source either schedules a
 * resubscription after a fixed delay or, once the limit is used up, is passed on as the final
 * error.
 */
package com.galvevio.course.service.net;

import com.galvevio.statistics.LogUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class RetryWithDelay implements Func1 {

    private final int maxRetries;
    private final int delayMillis;
    /**
     * Never reset, so a single instance counts errors across all its uses and resubscriptions.
     */
    private int retryCount;

    @Override
    public Object call(Object o) {
        // Adapts the raw Func1 interface by casting the argument to the stream of errors that
        // retryWhen supplies.
        return retryOnError((Observable<? extends Throwable>) o);
    }

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;

    }

    public Observable<?> retryOnError(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                // Example with maxRetries 3: errors 1 to 3 each emit a timer after delayMillis,
                // which triggers a resubscription. The 4th error is emitted as the final error.
                if (++retryCount <= maxRetries) {
                    LogUtil.info("OkHttp", "get error, it will try after " + delayMillis
                            + " millisecond, retry count " + retryCount);
                    return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                }
                // Max retries hit. Just pass the error along.
                return Observable.error(throwable);
            }
        });
    }
}
