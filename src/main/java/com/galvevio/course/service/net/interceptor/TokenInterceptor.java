package com.galvevio.course.service.net.interceptor;

import android.text.TextUtils;

import com.galvevio.course.manage.PersonManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the signed-in user's access token in the "access-token" header, as the web views do.
 * Requests go without it while nobody is signed in.
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String accessToken = PersonManager.getInstance().getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            request = request.newBuilder().header("access-token", accessToken).build();
        }
        return chain.proceed(request);
    }
}
