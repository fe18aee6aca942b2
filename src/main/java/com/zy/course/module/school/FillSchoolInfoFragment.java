/*
 * Hosts a ScreenFillSchoolInfo view as the fragment's content and forwards one launch flag to it.
 * The screen is created in createEmptyView, so initData and onDestroyView rely on that having run
 * first; a "cargo" argument holding key 133 sets the screen's resultMode.
 */
package com.zy.course.module.school;

import android.os.Bundle;
import android.view.View;

import com.galvevio.base.model.Cargo;
import com.galvevio.course.module.main.screen.person.ScreenFillSchoolInfo;
import com.zy.course.base.BaseFragment;

public class FillSchoolInfoFragment extends BaseFragment{
    private ScreenFillSchoolInfo screen;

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
    protected void initData(Bundle savedInstanceState) {
        screen.reportPageScene();
        screen.checkStatistic();
        // SchoolGradeFragment fills this "cargo" argument when it opens this fragment for request
        // 10000.
        Cargo cargo = (Cargo) getArguments().getSerializable("cargo");
        if(cargo != null && cargo.containsKey(133)){
            screen.resultMode = (Boolean)cargo.get(133);

        }

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenFillSchoolInfo(getContext());
        return screen;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subscriptions are dropped when the view goes so callbacks do not reach a screen that is
        // no longer shown.
        screen.unsubscribeAll();
        screen.onHidden();
    }
}
