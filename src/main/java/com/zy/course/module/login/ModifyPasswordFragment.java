/*
 * Runs the change-password screen: initData fills in the user's phone from PersonManager and
 * registers for EventBus, and ModifyMessage events toggle the screen's loading state. The
 * subscription lasts until onDestroy, longer than the view itself.
 */
package com.zy.course.module.login;

import android.os.Bundle;
import android.view.View;

import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.screen.person.ScreenModifyPassword;
import com.zy.course.base.BaseFragment;
import com.zy.course.event.ModifyMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改密码
 *
 */
public class ModifyPasswordFragment extends BaseFragment {
    private ScreenModifyPassword screen;

    @Override
    protected void initData(Bundle savedInstanceState) {
        screen.reportPageScene();
        screen.checkStatistic();
        // The phone is read once, when the data is set up; later changes in PersonManager are not
        // picked up here.
        screen.setPhone(PersonManager.getInstance().getPhone());
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenModifyPassword(getContext());
        return screen;
    }

    /**
     * Code 48 turns loading on and 49 turns it off; any other code leaves the screen as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ModifyMessage event) {
        if (event.getCode() == 48) {
            screen.setLoading(true);
        } else if (event.getCode() == 49) {
            screen.setLoading(false);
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

}
