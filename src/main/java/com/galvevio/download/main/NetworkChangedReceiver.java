/*
 * Turns connectivity broadcasts into NetworkChangeListener calls: NetworkUtil's network type 0
 * goes to onNetworkDisconnected, 1 to onWifiConnected and 2 to onMobileConnected, and any other
 * value is ignored. Listeners are held in a plain list, so each registration, duplicates included,
 * gets its own call in registration order.
 */
package com.galvevio.download.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvevio.download.main.listener.NetworkChangeListener;
import com.galvevio.download.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangedReceiver extends BroadcastReceiver {

    /**
     * Created in the constructor, so registerListener never meets a null list; this class offers
     * no way to remove a listener.
     */
    private List<NetworkChangeListener> listeners;

    public NetworkChangedReceiver() {
        super();
        listeners = new ArrayList<>();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The result of the action check is not used; every broadcast is handled.
        "android.net.conn.CONNECTIVITY_CHANGE".equals(action);
        int networkType = NetworkUtil.getNetworkType(context);
        switch (networkType) {
            case 0:
                for (NetworkChangeListener l : listeners) {
                    l.onNetworkDisconnected();
                }
                break;
            case 1:
                for (NetworkChangeListener l : listeners) {
                    l.onWifiConnected();
                }
                break;
            case 2:
                for (NetworkChangeListener l : listeners) {
                    l.onMobileConnected();
                }
                break;
            default:
                break;
        }
    }

    public void registerListener(NetworkChangeListener listener) {
        listeners.add(listener);
    }
}
