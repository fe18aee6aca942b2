/*
 * Opens the retrieve-password screen and, when the arguments carry a "cargo" entry, passes it to
 * the screen's updatePhone; otherwise the screen keeps its initial state. The screen is built in
 * createEmptyView before initData uses it.
 */
package com.zy.course.module.login;

import android.os.Bundle;
import android.view.View;

import com.galvevio.base.model.Cargo;
import com.galvevio.course.module.main.screen.password.ScreenRetrievePassword;
import com.zy.course.base.BaseFragment;

/**
 * 找回密码
 *
 */
public class RetrievePasswordFragment extends BaseFragment {

    private ScreenRetrievePassword screen;

    @Override
    protected void initData(Bundle savedInstanceState) {
        screen.reportPageScene();
        screen.checkStatistic();
        // getArguments() must be non-null; only the "cargo" entry itself is optional.
        Cargo intentCargo = (Cargo) getArguments().getSerializable("cargo");
        if (intentCargo != null) {
            screen.updatePhone(intentCargo);
        }
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenRetrievePassword(getContext());
        return screen;
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        screen.unsubscribeAll();
        screen.onHidden();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
