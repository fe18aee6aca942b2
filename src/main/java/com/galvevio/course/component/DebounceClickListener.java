/*
 * Forwards a click to onDebounceClick only when at least mInterval milliseconds (1000 by default)
 * have passed since the last forwarded click.
 */
package com.galvevio.course.component;

import android.view.View;

public abstract class DebounceClickListener implements View.OnClickListener {

    private long mInterval = 1000;
    private long mLastClickTime;

    protected DebounceClickListener() {
    }

    protected DebounceClickListener(long interval) {
        this.mInterval = interval;
    }

    @Override
    public void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();
        // Dropped clicks do not move mLastClickTime: clicks at T, T+400 and T+1000 fire only at T
        // and T+1000. The initial value of 0 lets the first click through.
        if (currentClickTime - mLastClickTime >= mInterval) {
            mLastClickTime = currentClickTime;
            onDebounceClick(v);
        }
    }

    protected abstract void onDebounceClick(View v);
}
