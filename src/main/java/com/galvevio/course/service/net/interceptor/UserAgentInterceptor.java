/*
 * OkHttp interceptor that sets the User-Agent header to the string given at construction,
 * replacing any value already on the request.
 */
package com.galvevio.course.service.net.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's user agent (see AppUtil.getUserAgent) with every request.
 */
public class UserAgentInterceptor implements Interceptor {

    private final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A null or empty agent leaves the request, and its own User-Agent, unchanged.
        if (!TextUtils.isEmpty(userAgent)) {
            request = request.newBuilder().header("User-Agent", userAgent).build();
        }
        return chain.proceed(request);
    }
}
