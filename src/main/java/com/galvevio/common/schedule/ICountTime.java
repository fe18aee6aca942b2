package com.galvevio.common.schedule;

/**
 * Countdown callbacks plus start and stop controls.
 */
public interface ICountTime {

    void onTick2(long millisUntilFinished);

    void onFinish2();

    void start();

    void stop();
}
