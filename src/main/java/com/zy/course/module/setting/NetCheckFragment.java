/*
 * Shows network check results: initData reports the page scene and statistic and then passes the
 * optional Cargo argument to the screen, and onDestroyView unsubscribes the screen and hides it.
 */
package com.zy.course.module.setting;

import android.os.Bundle;
import android.view.View;

import com.galvevio.base.model.Cargo;
import com.galvevio.course.module.main.screen.net.ScreenNetCheck;
import com.zy.course.base.BaseFragment;

public class NetCheckFragment extends BaseFragment {
    private ScreenNetCheck netCheckScreen;


    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        netCheckScreen.reportPageScene();
        netCheckScreen.checkStatistic();
        Cargo cargo = (Cargo) getArguments().getSerializable("cargo");
        // Without a cargo argument updateResult is skipped and the screen stays as createEmptyView
        // built it.
        if (cargo != null)
            netCheckScreen.updateResult(cargo);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createEmptyView() {
        // The only assignment of the screen field, which initData and onDestroyView rely on.
        netCheckScreen = new ScreenNetCheck(getContext());
        return netCheckScreen;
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
        netCheckScreen.unsubscribeAll();
        netCheckScreen.onHidden();
    }

}
