/*
 * Shows the user's profile for editing and keeps it current through EventBus. initData registers
 * for events and asks UserInfoManager to refresh the profile, and onHiddenChanged asks again each
 * time the fragment becomes visible. Each UserMessage.Response then arrives on the main thread,
 * and its profile is passed to the screen. The registration is dropped in onDestroyView.
 */
package com.zy.course.module.login;

import android.os.Bundle;
import android.view.View;

import com.galvevio.course.module.main.screen.person.ScreenEditProfile;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.zy.course.base.BaseFragment;
import com.zy.course.event.UserMessage;
import com.zy.course.manager.UserInfoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑个人资料Fragment
 *
 */
@Deprecated
public class EditProfileFragment extends BaseFragment {

    private ScreenEditProfile screen;

    @Override
    protected void initData(Bundle savedInstanceState) {
        screen.reportPageScene();
        screen.checkStatistic();
        EventBus.getDefault().register(this);
        UserInfoManager.getInstance().refreshProfile();
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenEditProfile(getContext());
        return screen;
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to shown triggers a refresh; becoming hidden does nothing.
        if (!hidden) {
            UserInfoManager.getInstance().refreshProfile();
        }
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


    /**
     * Delivered on the main thread, so the screen can be updated directly from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserMessage.Response event) throws Throwable {
        ProfileBean profileBean = event.getProfile();
        screen.updateProfile(profileBean);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

}
