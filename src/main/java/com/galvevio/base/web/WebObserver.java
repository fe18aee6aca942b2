/*
 * Callback contract through which WebComponent passes page events and finished loads.
 */
package com.galvevio.base.web;

import com.galvevio.base.model.IContainer;

public interface WebObserver {
    /**
     * Returning true marks the event as handled; WebComponent passes the value back to the bridge.
     */
    boolean onWebEvent(int event, IContainer cargo, IContainer result);
    void onPageFinished(String url);
}
