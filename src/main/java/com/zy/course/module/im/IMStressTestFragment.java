package com.zy.course.module.im;

import android.os.Bundle;
import android.view.View;

import com.zy.course.base.BaseFragment;
import com.zy.course.module.chat.imstress.ScreenIMText;

/**
 * Hosts ScreenIMText. The only teardown is stopping the screen's send timer.
 */
public class IMStressTestFragment extends BaseFragment {

    private ScreenIMText screen;

    @Override
    protected void initViews(View contentView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenIMText(getContext());
        return screen;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    protected void setupListeners() {

    }

    /**
     * The send timer is stopped on detach, which comes after onDestroyView. This relies on
     * createEmptyView having set screen.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        screen.stopSendTimer();
    }
}
