/*
 * Passes the registration Cargo from the arguments to the register screen, first copying entry 136
 * into the screen's thirdPartyFlag. Without a cargo, the screen gets neither.
 */
package com.zy.course.module.login;

import android.os.Bundle;
import android.view.View;

import com.galvevio.base.model.Cargo;
import com.galvevio.course.module.main.screen.register.ScreenRegister;
import com.zy.course.base.BaseFragment;

public class RegisterFragment extends BaseFragment {
    private ScreenRegister screen;

    @Override
    protected void initData(Bundle savedInstanceState) {
        screen.reportPageScene();
        screen.checkStatistic();
        Cargo cargo = (Cargo) getArguments().getSerializable("cargo");
        if (cargo != null) {
            // A failed lookup or cast, such as a value that is not a Boolean, is swallowed:
            // thirdPartyFlag keeps its previous value and onRegisterDataReceived still runs.
            try {
                screen.thirdPartyFlag = (Boolean) cargo.get(136);
            } catch (Exception ignored) {

            }
            screen.onRegisterDataReceived(cargo);
        }
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenRegister(getContext());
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
