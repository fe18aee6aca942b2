package com.galvevio.course.service.net.interceptor;

import com.galvevio.course.statistic.SszStatisticsManager;

import java.io.IOException;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor that records one connection event per network exchange: the url, the
 * remote address the connection resolved to and whether a response came back.
 */
public class StatisticsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String url = request.url().toString();
        String dnsAddress = "";
        Connection connection = chain.connection();
        if (connection != null && connection.socket() != null
                && connection.socket().getRemoteSocketAddress() != null) {
            dnsAddress = connection.socket().getRemoteSocketAddress().toString();
        }

        Response response = chain.proceed(request);

        SszStatisticsManager.Network().Connection()
                .setUrl(url)
                .setDnsAddress(dnsAddress)
                .setStatus(response != null ? 1 : 0)
                .record();
        return response;
    }
}
