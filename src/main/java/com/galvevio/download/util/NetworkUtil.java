/*
 * Reads the active network from the ConnectivityManager system service and sorts it into the three
 * codes of getNetworkType.
 */
package com.galvevio.download.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 0 when not connected, 1 on Wi-Fi, 2 on any other network.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = getConnectivityManager(context);
        // A missing service is treated like having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Mobile, Ethernet and every other non-Wi-Fi type give 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
