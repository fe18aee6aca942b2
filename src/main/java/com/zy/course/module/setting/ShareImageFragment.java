/*
 * Shows an image to share and passes share outcomes to it. initData registers on EventBus, reports
 * the page scene and statistic, and passes the title, url and from_where arguments to the screen.
 * Each ShareStatusMessage then goes to handleShareStatus on the main thread until onDestroyView
 * unregisters and tears the screen down.
 */
package com.zy.course.module.setting;

import android.os.Bundle;
import android.view.View;

import com.galvevio.course.module.main.screen.main.ScreenShareImage;
import com.zy.course.base.BaseFragment;
import com.zy.course.event.ShareStatusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareImageFragment extends BaseFragment {
    private ScreenShareImage shareImageScreen;

    @Override
    protected void initViews(View view) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registration must stay paired with the unregister in onDestroyView, or the fragment
        // keeps receiving events after its view is gone.
        EventBus.getDefault().register(this);
        shareImageScreen.reportPageScene();
        shareImageScreen.checkStatistic();
        shareImageScreen.setShareData(getArguments().getString("title"), getArguments().getString("url"), getArguments().getString("from_where"));
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createEmptyView() {
        shareImageScreen = new ScreenShareImage(getContext());
        return shareImageScreen;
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
        EventBus.getDefault().unregister(this);
        shareImageScreen.unsubscribeAll();
        shareImageScreen.onHidden();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShareStatusMessage shareStatusMessage) {
        // Passes the message on unchanged; delivery on the main thread lets the screen update its
        // views directly.
        shareImageScreen.handleShareStatus(shareStatusMessage);
    }
}
