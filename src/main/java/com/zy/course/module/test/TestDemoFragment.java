package com.zy.course.module.test;

import android.os.Bundle;
import android.view.View;

import com.zy.course.base.BaseFragment;

/**
 * An empty page for trying things out in debug builds; ConstDef lets it open without login.
 */
public class TestDemoFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
