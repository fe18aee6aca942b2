/*
 * Hosts the about screen inside a fragment: createEmptyView builds a ScreenAbout and returns it as
 * the fragment's view, initData reports the page scene and statistic and then queries cache
 * readiness, and onDestroyView unsubscribes the screen and hides it.
 */
package com.zy.course.module.setting;

import android.os.Bundle;
import android.view.View;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.main.screen.about.ScreenAbout;
import com.galvevio.course.service.storage.StorageService;
import com.zy.course.base.BaseFragment;

@Deprecated
public class AboutFragment extends BaseFragment {
    private ScreenAbout aboutScreen;

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        aboutScreen.reportPageScene();
        aboutScreen.checkStatistic();
        checkCacheReady();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createEmptyView() {
        // The only place aboutScreen is assigned, so initData and onDestroyView depend on this
        // having run first.
        aboutScreen = new ScreenAbout(getContext());
        return aboutScreen;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        aboutScreen.unsubscribeAll();
        aboutScreen.onHidden();
    }

    private void checkCacheReady() {
        if (!StorageService.getInstance(LiveApplicationLike.application).getCacheFileService().isReady()){
            return;
        }
    }
}
