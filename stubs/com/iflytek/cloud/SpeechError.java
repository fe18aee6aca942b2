// Stand-in for the iFlytek MSC speech evaluation SDK (com.iflytek.cloud); the real SDK needs libmsc.so and the iFlytek service.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode) {
        super("(错误码:" + errorCode + ")");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
