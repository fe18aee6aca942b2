// Stand-in for the Aliyun phone number one-click login SDK (com.mobile.auth.gatewayauth); the real SDK talks to the mobile carriers.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {

    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
