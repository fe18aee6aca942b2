// Stand-in for the Aliyun phone number one-click login SDK (com.mobile.auth.gatewayauth); the real SDK talks to the mobile carriers.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
