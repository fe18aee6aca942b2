/*
 * Prepares the step that verifies the current phone number before it is changed. initData takes
 * the Cargo from the arguments, or an empty one, puts the user's phone from PersonManager under
 * entry 1 and passes the cargo to the screen.
 */
package com.zy.course.module.login;

import android.os.Bundle;
import android.view.View;

import com.galvevio.base.model.Cargo;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.screen.person.ScreenVerifyOldPhone;
import com.zy.course.base.BaseFragment;

/**
 * 修改手机号-验证原手机号
 *
 */
public class VerifyOldPhoneFragment extends BaseFragment {

    private ScreenVerifyOldPhone screen;

    @Override
    protected void initData(Bundle savedInstanceState) {
        screen.reportPageScene();
        screen.checkStatistic();
        Cargo cargo = (Cargo) getArguments().getSerializable("cargo");
        cargo = cargo == null ? Cargo.create() : cargo;
        // Entry 1 is always overwritten, so any value a caller put there is replaced by the phone
        // PersonManager holds.
        cargo.put(1, PersonManager.getInstance().getPhone());
        screen.receiveParams(cargo);
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenVerifyOldPhone(getContext());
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
