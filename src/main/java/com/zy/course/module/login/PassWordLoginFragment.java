/*
 * Sets up the account-and-password login screen. initData takes the Cargo from the arguments, or
 * an empty one, and fills entry 1 with the user id from PersonManager unless the caller supplied
 * it. It always sets entry 71 to true, hands the cargo to the screen, and registers for EventBus
 * so LoginMessage failures reach the screen until onDestroyView unregisters.
 */
package com.zy.course.module.login;

import android.os.Bundle;
import android.view.View;

import com.galvevio.base.model.Cargo;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.screen.login.ScreenPassWordLogin;
import com.zy.course.base.BaseFragment;
import com.zy.course.event.LoginMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号密码登录页面
 *
 */
public class PassWordLoginFragment extends BaseFragment {


    private ScreenPassWordLogin screen;

    @Override
    protected void initData(Bundle savedInstanceState) {
        screen.reportPageScene();
        screen.checkStatistic();
        // getArguments() must be non-null here; only the "cargo" entry may be missing.
        Cargo cargo = (Cargo) getArguments().getSerializable("cargo");
        cargo = cargo == null ? Cargo.create() : cargo;
        // A caller-provided entry 1 wins: a cargo that already holds one keeps it, and
        // PersonManager is not consulted.
        if (!cargo.containsKey(1)) {
            cargo.put(1, PersonManager.getInstance().getUserId());
        }
        cargo.put(71, true);
        screen.applyArguments(cargo);
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenPassWordLogin(getContext());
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
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginMessage event) {
        Cargo cargo = (Cargo) event.getData();
        // Only code 12 is handled, and only while this fragment is the current one.
        if (event.getCode() == 12 && isCurrentFragment()) {
            screen.onLoginFailed(cargo);
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
