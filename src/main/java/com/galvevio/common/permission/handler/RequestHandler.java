/*
 * Base for handlers that keep one request, its callback and its request code, and receive the
 * results through ActivityPermissionResultListener.
 */
package com.galvevio.common.permission.handler;

import com.galvevio.common.permission.listener.ActivityPermissionResultListener;
import com.galvevio.common.permission.listener.BasePermissionRequestCallback;
import com.galvevio.common.permission.request.Request;

public abstract class RequestHandler implements ActivityPermissionResultListener {
    protected Request request;
    protected BasePermissionRequestCallback callback;
    protected int requestCode;

    /**
     * Must run before dispatchRequest, which calls check on the stored request.
     */
    public void bind(Request request, BasePermissionRequestCallback callback, int requestCode) {
        this.request = request;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    public void dispatchRequest() {//派发请求
        request.check();
    }

}
