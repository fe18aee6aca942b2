/*
 * Opens an image viewer. It reads an image list from the "cargo" argument under key -12 and an
 * optional start index under -13, then calls ScreenImageViewer.showImages. The lifecycle overrides
 * only release the screen's subscriptions when the view is destroyed.
 */
package com.zy.course.module.chat;

import android.os.Bundle;
import android.view.View;

import com.galvevio.base.model.Cargo;
import com.galvevio.course.module.main.screen.ScreenImageViewer;
import com.zy.course.base.BaseFragment;

import java.util.List;

public class ImageViewerFragment extends BaseFragment {

    private ScreenImageViewer screen;

    @Override
    protected void initViews(View targetView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        screen.reportPageScene();
        screen.checkStatistic();
        Cargo cargo = (Cargo) getArguments().getSerializable("cargo");
        // Without key -12 nothing is shown. The list is passed on as a raw List.
        if (cargo != null && cargo.containsKey(-12)) {
            List resList = (List) cargo.get(-12);
            // Defaults to the first image when key -13 is absent. The cast to int unboxes the
            // value, so -13 must hold a non-null Integer.
            int position = 0;
            if (cargo.containsKey(-13)) {
                position = (int) cargo.get(-13);
            }
            screen.showImages(resList, position);
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createEmptyView() {
        screen = new ScreenImageViewer(getContext());
        return screen;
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
}
