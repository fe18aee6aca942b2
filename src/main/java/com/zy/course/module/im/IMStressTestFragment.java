package com.zy.course.module.im;

import android.os.Bundle;
import android.view.View;

import com.zy.course.base.BaseFragment;
import com.zy.course.module.im.imstress.ScreenIMText;

/**
 * Hosts ScreenIMText. It never calls the screen's create or show steps, only release.
 */
public class IMStressTestFragment extends BaseFragment {

    private ScreenIMText screen;

    @Override
    protected void initView(View contentView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected View createContentView() {
        screen = new ScreenIMText(getContext());
        return screen;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void setupListeners() {

    }

    /**
     * The screen is released on detach, which comes after onDestroyView. This relies on
     * createContentView having set screen.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        screen.release();
    }
}
