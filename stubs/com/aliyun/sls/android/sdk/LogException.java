// Stand-in for the Aliyun Log Service Android SDK (com.aliyun.sls.android.sdk); the real service is not reachable here.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {

    private final String errorCode;
    private final String requestId;

    public LogException(String code, String message, Throwable cause, String requestId) {
        super(message, cause);
        this.errorCode = code;
        this.requestId = requestId;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
