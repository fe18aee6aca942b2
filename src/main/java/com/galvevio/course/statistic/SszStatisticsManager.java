package com.galvevio.course.statistic;

import android.app.Activity;
import android.content.Context;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.statistic.action.ActionClick;
import com.galvevio.course.statistic.action.ActionError;
import com.galvevio.course.statistic.action.ActionJson;
import com.galvevio.course.statistic.action.ActionMap;
import com.galvevio.course.statistic.action.ActionPage;
import com.galvevio.course.statistic.action.ActionScan;
import com.galvevio.course.statistic.action.ActionScreenshot;
import com.galvevio.course.statistic.action.ActionScroll;
import com.galvevio.course.statistic.event.EventStorage;
import com.galvevio.statistics.Statistics;
import com.galvevio.statistics.utils.ChannelUtil;
import com.zy.mvvm.utils.SystemUtil;

/**
 * Entry point of the app's statistics. The static factories return a new builder per event;
 * record() on a builder queues the event in {@link Statistics}, which sends batches to
 * SERVER_URL. The statistics SDK is set up on the first getsInstance() once the application
 * context exists.
 */
public class SszStatisticsManager {

    /**
     * Replaced by the statistic host from the client config (PersonManager.applyStoredHosts).
     * Statistics keeps the url it was set up with.
     */
    public static String SERVER_URL = "https://log.company.example/log";

    private static final String PRODUCT_ID = "course";

    private static volatile SszStatisticsManager sInstance;

    private Context context;

    private SszStatisticsManager() {
    }

    public static SszStatisticsManager getsInstance() {
        if (sInstance == null) {
            synchronized (SszStatisticsManager.class) {
                if (sInstance == null) {
                    sInstance = new SszStatisticsManager();
                }
            }
        }
        sInstance.ensureInit();
        return sInstance;
    }

    private synchronized void ensureInit() {
        if (context != null || LiveApplicationLike.appContext == null) {
            return;
        }
        context = LiveApplicationLike.appContext;
        ChannelUtil.init(context);
        Statistics.getInstance()
                .init(context, SERVER_URL, SystemUtil.getUniqueDeviceId(context))
                .setProductId(PRODUCT_ID);
    }

    public Context getContext() {
        return context;
    }

    public void onStart(Activity activity) {
        if (Statistics.getInstance().isInitialized()) {
            Statistics.getInstance().onStart(activity);
        }
    }

    public void onStop() {
        if (Statistics.getInstance().isInitialized()) {
            Statistics.getInstance().onStop();
        }
    }

    /**
     * Sessions follow onStart/onStop; a resumed activity only needs the SDK set up, which
     * getsInstance() has done.
     */
    public void onResume() {
    }

    public SszStatisticsManager setUserId(int userId) {
        Statistics.getInstance().setUserId(String.valueOf(userId));
        return this;
    }

    /**
     * Version of the React Native bundle, sent with every event.
     */
    public SszStatisticsManager setRNV(String rnv) {
        Statistics.getInstance().setRnv(rnv);
        return this;
    }

    public void recordEvent(com.galvevio.statistics.Event event) {
        Statistics.getInstance().recordEvent(event);
    }

    public static Event Event() {
        return new Event();
    }

    public static ActionClick Click() {
        return new ActionClick();
    }

    public static ActionPage Page() {
        return new ActionPage();
    }

    public static ActionScan Scan() {
        return new ActionScan();
    }

    public static ActionScroll Scroll() {
        return new ActionScroll();
    }

    public static ActionScreenshot Screenshot() {
        return new ActionScreenshot();
    }

    public static ActionError Error() {
        return new ActionError();
    }

    public static ActionJson Json() {
        return new ActionJson();
    }

    public static ActionMap Map() {
        return new ActionMap();
    }

    public static EventErrorReport ErrorReport() {
        return new EventErrorReport();
    }

    public static EventNats Nats() {
        return new EventNats();
    }

    public static EventLive Live() {
        return new EventLive();
    }

    public static EventNetwork Network() {
        return new EventNetwork();
    }

    public static EventPerformance Performance() {
        return new EventPerformance();
    }

    public static EventStorage EventStorage() {
        return EventStorage.getInstance();
    }
}
