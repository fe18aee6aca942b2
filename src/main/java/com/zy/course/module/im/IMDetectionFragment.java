/*
 * Hosts a ScreenIMDetection built in createEmptyView. initData reports the page scene and
 * statistic on it, and onDestroyView unsubscribes it and marks it hidden.
 */
package com.zy.course.module.im;

import android.os.Bundle;
import android.view.View;

import com.galvevio.course.module.main.screen.imdetection.ScreenIMDetection;
import com.zy.course.base.BaseFragment;

public class IMDetectionFragment extends BaseFragment {

    /**
     * Set in createEmptyView, which must run before initData and onDestroyView use this field.
     */
    private ScreenIMDetection screen;

    @Override
    protected void initViews(View contentView) {

    }

    /**
     * Relies on createEmptyView having set screen first.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        screen.reportPageScene();
        screen.checkStatistic();
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenIMDetection(getContext());
        return screen;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    protected void setupListeners() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subscriptions are cancelled before the screen is marked hidden.
        screen.unsubscribeAll();
        screen.onHidden();
    }
}
