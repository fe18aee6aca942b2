package com.galvevio.course.service.net.interceptor;

import android.text.TextUtils;

import com.galvevio.course.service.net.NetService;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lets the endpoints that ask for it ("Cache-Control" on the request) be read from the disk cache
 * while offline. Added both as an application interceptor, where an offline request is forced to
 * the cache, and as a network interceptor, where the request's Cache-Control is written on the
 * response so that OkHttp stores it.
 */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String cacheControl = request.header("Cache-Control");
        if (TextUtils.isEmpty(cacheControl)) {
            return chain.proceed(request);
        }
        if (!NetService.getInstance().isNetworkAvailable()) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        Response response = chain.proceed(request);
        if (chain.connection() != null) {
            return response.newBuilder()
                    .header("Cache-Control", cacheControl)
                    .removeHeader("Pragma")
                    .build();
        }
        return response;
    }
}
