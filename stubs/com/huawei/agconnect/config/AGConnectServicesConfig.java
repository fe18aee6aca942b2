// Stand-in for Huawei Mobile Services push (HMS Core); the real SDK needs the HMS Core app and its service.
// Reads nothing: the app ships no agconnect-services.json, so every value is null.
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {

    private AGConnectServicesConfig() {
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        return null;
    }
}
