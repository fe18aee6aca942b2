// Stand-in for the Aliyun Log Service Android SDK (com.aliyun.sls.android.sdk); the real service is not reachable here.
package com.aliyun.sls.android.sdk;

public class SLSLog {

    private static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }
}
