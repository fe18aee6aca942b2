/*
 * Hosts the ScreenIMText view with no data loading of its own. Its only lifecycle duty is stopping
 * the screen's send timer when the fragment detaches.
 */
package com.zy.course.module.chat;

import android.os.Bundle;
import android.view.View;

import com.zy.course.base.BaseFragment;
import com.zy.course.module.chat.imstress.ScreenIMText;

public class IMStressTestFragment extends BaseFragment {

    private ScreenIMText screen;

    @Override
    protected void initViews(View targetView) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenIMText(getContext());
        return screen;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The timer is stopped only at detach, so it can keep running after the view is destroyed
        // until the fragment leaves its activity.
        screen.stopSendTimer();
    }
}
