/*
 * Shows web picture content in a fragment: createEmptyView builds the screen, initData reports the
 * page scene and statistic and passes the title and url arguments to updateContent, and
 * onDestroyView unsubscribes the screen and hides it.
 */
package com.zy.course.module.setting;

import android.os.Bundle;
import android.view.View;

import com.galvevio.course.module.main.screen.loadwebpic.ScreenLoadWebPic;
import com.zy.course.base.BaseFragment;

public class LoadWebPicFragment extends BaseFragment {
    private ScreenLoadWebPic loadWebPicScreen;

    @Override
    protected void initViews(View view) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadWebPicScreen.reportPageScene();
        loadWebPicScreen.checkStatistic();
        // Both arguments are read as strings; an absent key gives null, which is passed on as is.
        loadWebPicScreen.updateContent(getArguments().getString("title"), getArguments().getString("url"));
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createEmptyView() {
        loadWebPicScreen = new ScreenLoadWebPic(getContext());
        return loadWebPicScreen;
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
        loadWebPicScreen.unsubscribeAll();
        loadWebPicScreen.onHidden();
    }
}
