/*
 * Shows a ScreenSetting as the fragment's content and forwards lifecycle to it: create then show
 * in initData, hide then destroy in onDestroyView.
 */
package com.zy.course.module.setting;

import android.os.Bundle;
import android.view.View;

import com.galvevio.course.module.main.screen.ScreenSetting;
import com.zy.course.base.BaseFragment;

public class SettingFragment extends BaseFragment{

    private ScreenSetting settingScreen;

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected void initData(Bundle arguments) {
        // settingScreen exists here only because createEmptyView built it.
        settingScreen.onScreenCreate();
        settingScreen.onScreenShow();
    }

    @Override
    protected View createEmptyView() {
        settingScreen = new ScreenSetting(getContext());
        return settingScreen;
    }

    protected void setupListeners() {
    }

    @Override
    protected int getLayoutId() {
        // Zero is never a valid resource id; the content is the screen built in createEmptyView.
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hide runs before destroy, the reverse of the create-then-show order in initData.
        settingScreen.onScreenHide();
        settingScreen.onScreenDestroy();
    }

}
