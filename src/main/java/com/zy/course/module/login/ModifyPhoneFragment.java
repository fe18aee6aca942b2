/*
 * Uses a ScreenModifyPhone built in createEmptyView as the fragment's whole view, with no layout
 * resource. initData reports the page scene and statistics. onDestroyView unsubscribes the screen
 * and hides it.
 */
package com.zy.course.module.login;

import android.os.Bundle;
import android.view.View;

import com.galvevio.course.module.main.screen.person.ScreenModifyPhone;
import com.zy.course.base.BaseFragment;

/**
 * 修改手机号-绑定新手机号
 */
public class ModifyPhoneFragment extends BaseFragment {

    private ScreenModifyPhone screen;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // screen is only set in createEmptyView, so that method must run before this one.
        screen.reportPageScene();
        screen.checkStatistic();
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenModifyPhone(getContext());
        return screen;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        screen.unsubscribeAll();
        screen.onHidden();
    }
}
