/*
 * Runs the phone-verification screen: initData passes the "phone" and "bind_id" arguments to the
 * screen and registers for EventBus, and VerifyCodeMessage events with code 2700 show an error on
 * the screen. The subscription ends in onDestroyView.
 */
package com.zy.course.module.login;

import android.os.Bundle;
import android.view.View;

import com.galvevio.base.model.Cargo;
import com.galvevio.course.module.main.screen.register.ScreenVerifyPhone;
import com.zy.course.base.BaseFragment;
import com.zy.course.event.VerifyCodeMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 验证手机号
 *
 */
public class VerifyPhoneFragment extends BaseFragment {

    private ScreenVerifyPhone screen;

    @Override
    protected void initData(Bundle savedInstanceState) {
        screen.reportPageScene();
        screen.checkStatistic();
        // Either argument may be absent, in which case getString gives null to updateView;
        // getArguments() itself must be non-null.
        screen.updateView(getArguments().getString("phone"), getArguments().getString("bind_id"), true);
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenVerifyPhone(getContext());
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
    public void onMessageEvent(VerifyCodeMessage event) {
        Cargo cargo = (Cargo) event.getData();
        // Only 2700 is handled; for it, the cargo must hold an int under entry 70 and a string
        // under entry 40, which become the error code and reason shown.
        if (2700 == event.getCode()) {
            int code = (int) cargo.get(70);
            String reason = (String) cargo.get(40);
            screen.showError(code, reason);
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
