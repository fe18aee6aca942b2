package com.galvevio.course.service.net.interceptor;

import android.text.TextUtils;

import com.galvevio.course.constant.ConstDef;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request to another host than the API host when its endpoint carries the
 * "header_host_replace" header: "sell_api" selects ConstDef.sellApiHost. The header itself is not
 * sent.
 */
public class HostReplaceInterceptor implements Interceptor {

    private static final String HEADER_HOST_REPLACE = "header_host_replace";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String hostName = request.header(HEADER_HOST_REPLACE);
        if (TextUtils.isEmpty(hostName)) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder().removeHeader(HEADER_HOST_REPLACE);
        HttpUrl host = null;
        if ("sell_api".equals(hostName)) {
            host = HttpUrl.parse(ConstDef.sellApiHost);
        }
        if (host != null) {
            builder.url(request.url().newBuilder()
                    .scheme(host.scheme())
                    .host(host.host())
                    .port(host.port())
                    .build());
        }
        return chain.proceed(builder.build());
    }
}
