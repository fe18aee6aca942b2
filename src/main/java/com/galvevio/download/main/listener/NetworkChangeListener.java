/*
 * Receives one callback per connectivity state that NetworkChangedReceiver detects.
 */
package com.galvevio.download.main.listener;

public interface NetworkChangeListener {
    void onWifiConnected();
    void onMobileConnected();
    void onNetworkDisconnected();
}
