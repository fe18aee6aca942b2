// Stand-in for Huawei Mobile Services push (HMS Core); the real SDK needs the HMS Core app and its service.
package com.huawei.hms.common;

public class ApiException extends Exception {

    private final int statusCode;

    /** Used by the stand-in's HMS classes. */
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
