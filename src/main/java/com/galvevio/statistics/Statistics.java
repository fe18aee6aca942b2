/*
 * Collects app and device parameters into a shared map, stamps them onto each recorded Event,
 * queues events through EventQueue (backed by StatisticsStore) and hands built payloads to
 * ConnectionQueue. Sending happens on three paths: when a record call finds at least
 * StatisticsStore.batchSize queued events, when the last started activity stops, and every 120
 * seconds while at least one activity is started. init must run before onStart or onStop, and the
 * udid must be non-empty or recorded events are dropped. The single shared instance is reached
 * through getInstance.
 */
package com.galvevio.statistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galvevio.statistics.manager.StatisticsLogManager;
import com.galvevio.statistics.utils.ChannelUtil;
import com.galvevio.statistics.utils.TimeUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Statistics {
    public static final String TAG = "Statistics";
    /**
     * Static copy of the "sid" basic parameter, written only when a session id is generated.
     */
    public static String sessionId;
    protected static List<String> cachedEvents;
    private Context context;
    private boolean debug;
    private String productId;
    private Map<String, String> basicParams = new HashMap<>();
    private Map<Long, Event> eventsById = new HashMap<>();
    private EventQueue eventQueue;
    private ConnectionQueue connectionQueue = new ConnectionQueue();
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Count of onStart calls not yet matched by onStop; a session begins when it goes from 0 to 1
     * and ends when it goes from 1 to 0.
     */
    private int activityCount;


    Statistics() {
        // Runs on the scheduler's single thread, first 120 seconds after construction and then 120
        // seconds after each previous run finishes, so a slow send pushes the next run back.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                sendEventOnTimer();
            }
        }, 120, 120, TimeUnit.SECONDS);
    }

    public static Statistics getInstance() {
        return SingletonHolder.instance;
    }

    public boolean getDebug() {
        return debug;
    }

    /**
     * Accepts anything java.net.URL can parse; null and the empty string are rejected before
     * parsing.
     */
    static boolean isValidUrl(String url) {
        boolean valid = false;
        if (null != url && url.length() > 0) {
            try {
                new URL(url);
                valid = true;
            } catch (MalformedURLException e) {
                valid = false;
            }
        }
        return valid;
    }


    public Statistics init(Context context, String serverURL, String udid) {
        if (null == context) {
            throw new IllegalArgumentException("valid context is required");
        }
        if (!isValidUrl(serverURL)) {
            throw new IllegalArgumentException("valid serverURL is required");
        }

        // Calling init again with the same URL is allowed: the existing store and queues are kept,
        // while the context, udid and basic parameters below are refreshed.
        if (null != eventQueue) {
            if (!connectionQueue.getServerURL().equals(serverURL)) {
                throw new IllegalStateException("Statistics cannot be reinitialized with different values");
            }
        }

        if (null == eventQueue) {
            StatisticsStore store = new StatisticsStore(context);
            connectionQueue.setServerURL(serverURL);
            connectionQueue.setStatisticsStore(store);
            eventQueue = new EventQueue(store);
        }
        this.context = context;
        connectionQueue.setContext(context);
        setUdid(udid);
        // initBasicParams resets "uid" to "0", so setUserId only sticks if called after init.
        initBasicParams();
        return this;
    }

    public Statistics setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductId() {
        return this.productId;
    }

    public Statistics setUserId(String userId) {
        basicParams.put("uid", userId);
        return this;
    }

    /**
     * The first non-empty udid also creates the session id; a later udid change keeps the old
     * "sid" because ensureSessionId only generates when "sid" is empty.
     */
    public Statistics setUdid(String udid) {
        basicParams.put("udid", udid);
        ensureSessionId();
        return this;
    }

    public boolean hasGpsInfo() {
        return !TextUtils.isEmpty(basicParams.get("gi"));
    }

    public Statistics setGpsInfo(String gps) {
        basicParams.put("gi", gps);
        return this;
    }

    public Statistics setPage(String page) {
        basicParams.put("pg", page);
        return this;
    }

    public Statistics setReferer(String referer) {
        basicParams.put("referer", referer);
        return this;
    }

    public Statistics setRnv(String rnv) {
        basicParams.put("rnv", rnv);
        return this;
    }

    private void initBasicParams() {
        long time = System.currentTimeMillis();
        basicParams.put("ua", DeviceInfo.getUserAgent());
        basicParams.put("v", DeviceInfo.getVersionName(context));
        basicParams.put("vc", String.valueOf(DeviceInfo.getVersionCode(context)));
        basicParams.put("pl", DeviceInfo.getPlatform());
        basicParams.put("ch", ChannelUtil.channel);
        basicParams.put("uid", "0");
        basicParams.put("pi", DeviceInfo.getPageIndex(context));
        basicParams.put("mo", DeviceInfo.getModel());
        basicParams.put("bd", DeviceInfo.getBrand());

        basicParams.put("nk", String.valueOf(DeviceInfo.getNetworkType(context)));
        basicParams.put("nkop", String.valueOf(DeviceInfo.getNetworkOperator(context)));
        basicParams.put("imei", DeviceInfo.getImei(context));
        basicParams.put("imsi", DeviceInfo.getImsi(context));

        basicParams.put("mac", DeviceInfo.getMac());
        basicParams.put("os", DeviceInfo.getOs());
        basicParams.put("osv", DeviceInfo.getOsVersion());
        LogUtil.info(TAG, TAG + "--initBasicParams-- useTime:" + (System.currentTimeMillis() - time));
    }

    public boolean isInitialized() {
        return eventQueue != null;
    }

    /**
     * Example: two activities start, so the count goes 1 then 2 and only the first call records a
     * session begin event.
     */
    public void onStart(Activity activity) {
        if (!isInitialized()) {
            throw new IllegalStateException("init must be called before onStart");
        }
        activityCount++;
        if (activityCount == 1) {
            startSession();
        }
    }

    private void ensureSessionId() {
        if (TextUtils.isEmpty(basicParams.get("sid"))) {
            generateSessionId();
        }
    }

    private void generateSessionId() {
        String udid = basicParams.get("udid");
        if (!TextUtils.isEmpty(udid)) {
            // Example: udid "abc" gives a session id of "abc_" followed by the TimeUtil.getTime()
            // value.
            sessionId = udid + "_" + TimeUtil.getTime();
            basicParams.put("sid", sessionId);
        }
    }

    private void startSession() {
        Event event = new Event();
        event.setEventCategory("session");
        event.setEventAction("begin");
        this.recordEvent(event);
    }

    public void onStop() {
        if (!isInitialized()) {
            throw new IllegalStateException("init must be called before onStop");
        }

        // An unmatched onStop is ignored, so the count never goes negative and no second end event
        // is recorded.
        if (activityCount == 0) {
            return;
        }

        activityCount--;
        if (activityCount == 0) {
            endSession();
        }
    }

    private void endSession() {
        Event event = new Event();
        event.setEventCategory("session");
        event.setEventAction("end");
        this.recordEvent(event);
        // The end event is queued first so that it is part of the payload flushed here.
        sendEventsImmediately();
    }

    /**
     * 统计事件
     *
     * @param event Event
     */
    public void recordEvent(Event event) {
        // When not ready (debug on or no udid), the event is discarded rather than kept for later.
        if (isReadyToSend()) {
            injectBasicParams(event);
            event.setProduct(getProductId());
            long time = System.currentTimeMillis();
            this.eventQueue.add(event);
            StatisticsLogManager.getInstance().logRecordEvent(event, time);
        }
        sendEventsIfNeeded();
    }


    private boolean isReadyToSend() {
        return !getDebug() && !TextUtils.isEmpty(basicParams.get("udid"));
    }


    private void injectBasicParams(Event e) {
        if (null == e) {
            throw new IllegalArgumentException("injectBasicParams event not init");
        }
        // Signal strength is filled only when the caller left it empty; network type and operator
        // are read fresh per event, while the other fields come from the map built at init.
        if (TextUtils.isEmpty(e.getSignalStrength()) && context != null) {
            e.setSignalStrength(DeviceInfo.getSignalStrength(context));
        }
        e.setUserAgent(basicParams.get("ua"));
        e.setUdid(basicParams.get("udid"));
        e.setTime(TimeUtil.getTime());
        e.setDeviceType(TimeUtil.getTime());
        e.setDate(TimeUtil.getDate());
        e.setVersion(basicParams.get("v"));
        e.setVersionCode(basicParams.get("vc"));
        e.setPlatform(basicParams.get("pl"));
        e.setChannel(basicParams.get("ch"));
        e.setPage(basicParams.get("pg"));
        e.setReferer(basicParams.get("referer"));
        e.setUserId(basicParams.get("uid"));
        e.setSessionId(basicParams.get("sid"));
        e.setPageIndex(basicParams.get("pi"));
        e.setModel(basicParams.get("mo"));
        e.setBrand(basicParams.get("bd"));
        e.setGpsInfo(basicParams.get("gi"));
        e.setNetworkType(String.valueOf(DeviceInfo.getNetworkType(context)));
        e.setNetworkOperator(String.valueOf(DeviceInfo.getNetworkOperator(context)));
        e.setImei(basicParams.get("imei"));
        e.setImsi(basicParams.get("imsi"));
        e.setMac(basicParams.get("mac"));
        e.setOs(basicParams.get("os"));
        e.setOsVersion(basicParams.get("osv"));
        e.setRuntimeVersion(basicParams.get("rnv"));

        StatisticsLogManager.getInstance().logBasicParams(basicParams);
    }


    private void sendEventsIfNeeded() {
        if (isReadyToSend()) {
            long time = System.currentTimeMillis();
            List<String> queuedEvents = eventQueue.getEvents();
            // With batchSize 10, nine queued events send nothing; the record call that brings the
            // queue to ten sends them all in one payload.
            if (queuedEvents.size() >= StatisticsStore.batchSize) {
                String events = eventQueue.buildPayload(queuedEvents);
                connectionQueue.sendEvents(events);
                StatisticsLogManager.getInstance().logSendEventsIfNeeded(time);
            }
        }
    }


    private void sendEventsImmediately() {
        if (isReadyToSend()) {
            long time = System.currentTimeMillis();
            List<String> queuedEvents = eventQueue.getEvents();
            if (!queuedEvents.isEmpty()) {
                String events = eventQueue.buildPayload(queuedEvents);
                connectionQueue.sendEvents(events);
                StatisticsLogManager.getInstance().logSendEventsImmediately(time);
            }
        }
    }

    private void sendEventOnTimer() {
        // Unlike the other two send paths, this one does not consult isReadyToSend; it relies on
        // activityCount, which only grows after onStart's init check, so eventQueue is set by the
        // time it is read.
        final boolean hasUnsent = activityCount > 0;
        if (hasUnsent) {
            List<String> queuedEvents = eventQueue.getEvents();
            if (!queuedEvents.isEmpty()) {
                long time = System.currentTimeMillis();
                String events = eventQueue.buildPayload(queuedEvents);
                connectionQueue.sendEvents(events);
                StatisticsLogManager.getInstance().logSendEventOnTimer(time);
            }
        }
    }

    /**
     * The instance, and with it the 120-second scheduler, is created on the first getInstance
     * call; JVM class initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        static final Statistics instance = new Statistics();
    }


}
