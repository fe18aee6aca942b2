package com.galvevio.course.statistic.action;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.galvevio.course.function.screenshot.ScreenshotManager;
import com.galvevio.course.function.screenshot.core.ScreenshotObserver;
import com.galvevio.course.statistic.utils.SszStatisticsTimeUtil;

/**
 * Records a "screenshot" event each time the user takes a screenshot while the listener runs
 * (between onStartListener and onStopListener). The time of the screenshot goes under k1.
 */
public class ActionScreenshot extends BaseAction<ActionScreenshot> {

    private boolean allowUpload;
    private ScreenshotObserver observer;

    public ActionScreenshot() {
        setEventAction("screenshot");
    }

    /**
     * Whether detected screenshots are recorded and so sent to the statistics server.
     */
    public ActionScreenshot allowUpload(boolean allowUpload) {
        this.allowUpload = allowUpload;
        return this;
    }

    public ActionScreenshot onStartListener(Activity activity) {
        if (observer == null) {
            observer = ScreenshotManager.createObserver();
        }
        observer.start(activity.getApplicationContext(), new ScreenshotObserver.ObserverCallback() {
            @Override
            public void onScreenshot(String source, @Nullable String path, long dateAddedMs) {
                if (allowUpload) {
                    setKey1("screenshot_time", SszStatisticsTimeUtil.getScreenshotTime()).record();
                }
            }
        });
        return this;
    }

    public void onStopListener() {
        if (observer != null) {
            observer.stop();
        }
    }
}
