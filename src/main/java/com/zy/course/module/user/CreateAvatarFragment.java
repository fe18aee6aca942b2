/*
 * Wraps ScreenCreateAvatar as the fragment's whole view. createEmptyView builds the screen and
 * keeps it in a field. initData and onDestroyView then drive it: they report the scene and check
 * statistics on start, and unsubscribe and hide it on teardown.
 */
package com.zy.course.module.user;

import android.os.Bundle;
import android.view.View;

import com.galvevio.course.module.main.screen.person.ScreenCreateAvatar;
import com.zy.course.base.BaseFragment;

/**
 * Hosts ScreenCreateAvatar, shown after registering: the user picks and uploads an avatar, then
 * goes on to AboutMeFragment.
 */
public class CreateAvatarFragment extends BaseFragment {

    private ScreenCreateAvatar screen;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Uses the screen stored by createEmptyView, so that method must have run before initData.
        screen.reportPageScene();
        screen.checkStatistic();
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenCreateAvatar(getContext());
        return screen;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the screen's subscriptions and sends it the hidden callback after the fragment's
        // own view teardown.
        screen.unsubscribeAll();
        screen.onHidden();
    }
}
