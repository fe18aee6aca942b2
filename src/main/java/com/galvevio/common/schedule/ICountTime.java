/*
 * Countdown callbacks and controls; CountTimeDecorator implements this and forwards every call to
 * a delegate.
 */
package com.galvevio.common.schedule;

public interface ICountTime {

    void onCountdownTick(long millisUntilFinished);

    void onCountdownFinish();

    void start();

    void stop();
}
