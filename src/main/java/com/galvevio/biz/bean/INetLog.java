/*
 * Exposes one network call's URL, request body, status code and response body as text.
 */
package com.galvevio.biz.bean;

public interface INetLog {
    String getRequestUrl();
    String getRequestBody();
    String getStatusCode();
    String getResponseBody();
}
