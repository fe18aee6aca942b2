/*
 * Button face for a countdown driven through ICountTime: each tick rewrites the label with the
 * seconds left, and the finish callback restores the enabled label.
 */
package com.galvevio.common.component.verifycode;

import android.content.Context;
import android.util.AttributeSet;

import com.galvevio.common.R;
import com.galvevio.common.component.CustomButton;
import com.galvevio.common.schedule.ICountTime;

/**
 * Countdown button. start() disables it, and only onCountdownFinish() enables it again, so the button
 * stays unusable until the countdown finishes.
 */
public class VerifyCodeButton extends CustomButton implements ICountTime {

    public VerifyCodeButton(Context context) {
        super(context);
    }

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCountdownTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 59,999 ms shows as 59 and the last partial
        // second shows as 0.
        setText(String.format(getResources().getString(R.string.verify_code_button_disable_text),
                millisUntilFinished / 1000));
    }

    @Override
    public void onCountdownFinish() {
        setEnabled(true);
        setText(getResources().getString(R.string.verify_code_button_enable_text));
    }

    @Override
    public void start() {
        setEnabled(false);
    }

    @Override
    public void stop() {

    }
}
