package com.galvevio.course.service.net.interceptor;

import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.manage.PersonManager;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs every request so the server can verify it came from the app. The app key, the platform
 * and a timestamp (seconds) are sent as headers, and "sign" is PersonManager.buildSignature over
 * "name=value" pairs joined by "&", sorted by name, of the query and form parameters plus those
 * three values.
 */
public class RequestVerifyInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        Map<String, String> params = new TreeMap<>();
        HttpUrl url = request.url();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        if (request.body() instanceof FormBody) {
            FormBody formBody = (FormBody) request.body();
            for (int i = 0; i < formBody.size(); i++) {
                params.put(formBody.name(i), formBody.value(i));
            }
        }
        params.put("app_key", ConstDef.appKey);
        params.put("platform", ConstDef.platform);
        params.put("timestamp", timestamp);

        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }

        Request signed = request.newBuilder()
                .header("app-key", ConstDef.appKey)
                .header("platform", ConstDef.platform)
                .header("timestamp", timestamp)
                .header("sign", PersonManager.getInstance().buildSignature(builder.toString()))
                .build();
        return chain.proceed(signed);
    }
}
