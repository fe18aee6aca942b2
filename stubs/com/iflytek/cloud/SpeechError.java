// Stand-in for the iFlytek MSC speech evaluation SDK (com.iflytek.cloud); the real SDK needs libmsc.so and the iFlytek service.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    /** The SDK's ErrorCode.ERROR_NO_NETWORK. */
    static final int ERROR_NO_NETWORK = 20001;

    private final int errorCode;

    public SpeechError(int errorCode) {
        super((errorCode == ERROR_NO_NETWORK ? "无有效的网络连接." : "") + "(错误码:" + errorCode + ")");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
