// Stand-in for XBanner (com.github.xiaohaibin:XBanner, androidx branch) OnDoubleClickListener, which
// no registry serves: a click listener that drops clicks coming within a second of the last one.
package com.stx.xhb.androidx;

import android.view.View;

public abstract class OnDoubleClickListener implements View.OnClickListener {

    private int mThrottleFirstTime = 1000;
    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime > mThrottleFirstTime) {
            mLastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
