package com.galvevio.common.oss;

/**
 * Why an OSS upload failed: errorCode is "client" or "server"; a server error also carries the
 * request and host ids.
 */
public class OSSExceptionBean {

    private String errorCode;
    private String errorMessage;
    private String requestId;
    private String hostId;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }
}
