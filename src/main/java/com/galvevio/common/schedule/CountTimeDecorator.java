package com.galvevio.common.schedule;

import android.os.CountDownTimer;

/**
 * Drives a wrapped ICountTime with a CountDownTimer and forwards every callback and control call
 * to it.
 */
public class CountTimeDecorator implements ICountTime{

    private CountDownTimer timer;
    private ICountTime delegate;
    private long totalMillis;
    private long tickInterval;

    public CountTimeDecorator(ICountTime delegate){
        this.delegate = delegate;
        // The default is a 60 000 ms countdown that ticks every 1000 ms.
        this.totalMillis = 1000 * 60;
        this.tickInterval = 1000;
        createTimer();
    }

    public CountTimeDecorator(ICountTime delegate, long totalMillis, long tickInterval){
        this.delegate = delegate;
        this.totalMillis = totalMillis;
        this.tickInterval = tickInterval;
        createTimer();
    }

    /**
     * Stops the running countdown, which fires onCountdownFinish, and builds a new timer. The new timer is
     * not started.
     */
    public void setTotalMillis(long totalMillis){
        this.totalMillis = totalMillis;
        stop();
        createTimer();
    }

    private void createTimer(){
        timer = new CountDownTimer(totalMillis, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                onCountdownTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
    }

    @Override
    public void onCountdownTick(long millisUntilFinished) {
        delegate.onCountdownTick(millisUntilFinished);
    }

    @Override
    public void onCountdownFinish() {
        delegate.onCountdownFinish();
    }

    @Override
    public void start() {
        // The delegate starts first. timer.start() always counts from the full totalMillis.
        delegate.start();
        timer.start();
    }

    @Override
    public void stop() {
        delegate.stop();
        // onFinish is invoked by hand so the delegate gets onCountdownFinish on a manual stop too.
        // cancel() alone would not deliver it.
        timer.onFinish();
        timer.cancel();
    }
}
