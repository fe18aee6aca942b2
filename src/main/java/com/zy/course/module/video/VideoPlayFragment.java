/*
 * Shows a ScreenVideoPlay as the fragment's content. initData creates and shows it, then hands it
 * the Cargo argument, and onDestroyView hides and destroys it.
 */
package com.zy.course.module.video;

import android.os.Bundle;
import android.view.View;

import com.galvevio.base.model.Cargo;
import com.galvevio.course.module.main.screen.videoplay.ScreenVideoPlay;
import com.zy.course.base.BaseFragment;

public class VideoPlayFragment extends BaseFragment {

    private ScreenVideoPlay videoPlayScreen;

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected void initData(Bundle arguments) {
        videoPlayScreen.onScreenCreate();
        videoPlayScreen.onScreenShow();

        // getArguments must be non-null. The Cargo is passed on unchecked and may be null if
        // absent.
        Cargo cargo = (Cargo) getArguments().getSerializable("cargo");
        videoPlayScreen.handleCargo(cargo);
    }

    @Override
    protected View createEmptyView() {
        videoPlayScreen = new ScreenVideoPlay(getContext());
        return videoPlayScreen;
    }

    protected void setupListeners() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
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
        // Same hide-then-destroy order as the other screen-hosting fragments.
        videoPlayScreen.onScreenHide();
        videoPlayScreen.onScreenDestroy();
    }
}
