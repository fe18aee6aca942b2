/*
 * Stores each incoming banner in its model and passes its entrance image to the view at once.
 * While no timer is set up, it also schedules the banner itself to be shown on the main thread 30
 * seconds later, and records a display event at that point. After that runnable has run, the
 * handler and runnable fields stay set, so later showBanner calls only update the data and the
 * entrance until stopDismissTimer clears them. The view manager reads the banner back through
 * getBanner for its click handlers.
 */
package com.zy.course.module.video.module.audition.module.operation;

import android.os.Handler;
import android.os.Looper;

import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.video.BasePresenter;

public class OperationPresenter extends BasePresenter<OperationViewManager> implements OperationContract.IPresenter {
    private OperationContract.IModel model;
    private Handler handler;
    private Runnable hideRunnable;
    /**
     * 30 seconds, the wait between the first showBanner call and the banner appearing.
     */
    private long delayMillis = 30 * 1000;

    public OperationPresenter(OperationViewManager viewManager) {
        super(viewManager);
        model = new OperationModel(this);
    }

    public void showBanner(LiveReplayBean.DataBean.LeftBanner banner) {
        if (banner == null) {
            return;
        }
        model.setBanner(banner);
        viewManager.setEntranceText(banner.getEntranceImage());
        // The banner itself is shown once, after the delay
        if (handler == null && hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    // The banner is read when the runnable runs, not when it is posted, so a
                    // banner stored by a later showBanner call within the 30 seconds is the one
                    // shown.
                    if (getBanner() == null) {
                        return;
                    }
                    viewManager.updateBanner(getBanner());
                    SszStatisticsManager.Event().build(new Builder<EventObject.demo.activity.demo_banner_page>() {

                        @Override
                        public EventObject.demo.activity.demo_banner_page build(EventObject.demo.activity.demo_banner_page demo_banner_page) {
                            demo_banner_page.banner_id = String.valueOf(getBanner().getId());
                            return demo_banner_page;
                        }
                    }).record();
                }
            };
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(hideRunnable, delayMillis);
        }
    }

    @Override
    public LiveReplayBean.DataBean.LeftBanner getBanner() {
        return model.getBanner();
    }

    public void openRoute(RouteJsonBean route) {
        viewManager.openRoute(route);
    }

    /**
     * Acts only while both fields are set; nulling them lets the next showBanner schedule a fresh
     * delayed show.
     */
    public void stopDismissTimer() {
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
            hideRunnable = null;
            handler = null;
        }
    }
}
