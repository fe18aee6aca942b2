// Stand-in for the Aliyun Log Service Android SDK (com.aliyun.sls.android.sdk); the real service is not reachable here.
package com.aliyun.sls.android.sdk;

/**
 * Each setter only stores its value and no getter reads it back, unlike the SDK, whose client
 * applies these settings.
 */
public class ClientConfiguration {

    private int connectionTimeout = 15 * 1000;
    private int socketTimeout = 15 * 1000;
    private int maxConcurrentRequest = 5;
    private int maxErrorRetry = 2;
    private Boolean cachable = false;
    private NetworkPolicy connectType = NetworkPolicy.WWAN_OR_WIFI;

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }

    public void setCachable(Boolean cachable) {
        this.cachable = cachable;
    }

    public void setConnectType(NetworkPolicy connectType) {
        this.connectType = connectType;
    }

    public enum NetworkPolicy {
        WWAN_OR_WIFI, WIFI_ONLY
    }
}
