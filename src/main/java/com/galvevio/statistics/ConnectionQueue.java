package com.galvevio.statistics;

import android.content.Context;

import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;

/**
 * Stores each payload as a pending connection and starts a ConnectionProcessor on the statistics
 * executor to post the pending ones. Only one processor runs at a time; a payload queued while
 * one runs is picked up by that run, which re-reads the store on every pass.
 */
public class ConnectionQueue {
    private StatisticsStore store;
    private String serverURL;
    private Context context;
    private Future<?> processorFuture;

    String getServerURL() {
        return serverURL;
    }

    void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

    void setStatisticsStore(StatisticsStore store) {
        this.store = store;
    }

    Context getContext() {
        return context;
    }

    void setContext(Context context) {
        this.context = context;
    }

    void sendEvents(String events) {
        store.addConnection(events);
        tick();
    }

    private synchronized void tick() {
        if (!store.isConnectionsEmpty() && (processorFuture == null || processorFuture.isDone())) {
            processorFuture = ExecutorUtil.getExecutor().submit(new ConnectionProcessor(serverURL, store, sslContext()));
        }
    }

    /**
     * ConnectionProcessor posts over its own SSL context only while Statistics.cachedEvents is
     * set; otherwise it opens a plain connection and the context is not used.
     */
    private SSLContext sslContext() {
        if (Statistics.cachedEvents == null) {
            return null;
        }
        try {
            return SSLContext.getDefault();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.warn(Statistics.TAG, "No default SSL context", e);
            return null;
        }
    }
}
