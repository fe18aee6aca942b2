/*
 * Hosts a full-screen ScreenLiveInteractPermissionCheck built in code. createEmptyView creates the
 * screen and stores it in the field. initData then asks it to report the page scene and check
 * statistics. onDestroyView unsubscribes it and marks it hidden.
 */
package com.zy.course.module.setting;

import android.os.Bundle;
import android.view.View;

import com.galvevio.course.module.main.screen.ScreenLiveInteractPermissionCheck;
import com.zy.course.base.BaseFragment;

/**
 * Hosts ScreenLiveInteractPermissionCheck: the camera and microphone check before a class.
 */
public class LiveInteractPermissionCheckFragment extends BaseFragment {

    private ScreenLiveInteractPermissionCheck screen;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Relies on createEmptyView having already set screen; if initData ran first, screen would
        // still be null here.
        screen.reportPageScene();
        screen.checkStatistic();
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenLiveInteractPermissionCheck(getContext());
        return screen;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView, so the screen stops its subscriptions and gets its
        // hidden callback once the fragment's view is gone.
        screen.unsubscribeAll();
        screen.onHidden();
    }
}
