// Stand-in for the Aliyun phone number one-click login SDK (com.mobile.auth.gatewayauth); the real SDK talks to the mobile carriers.
// Read from the SDK's JSON result string with Gson.
package com.mobile.auth.gatewayauth.model;

public class TokenRet {

    private String vendorName;
    private String code;
    private String msg;
    private String token;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
