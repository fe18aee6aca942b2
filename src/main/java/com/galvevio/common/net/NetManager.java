package com.galvevio.common.net;

import android.text.TextUtils;

import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.oss.GetOssTokenResultBean;
import com.galvevio.common.rn.NetRNBundleConfigResultBean;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP access for the common modules (OSS token, RN bundle config, config downloads). The app sets
 * the base url, the access token and the upload token path once the user is known.
 */
public class NetManager {

    private static volatile NetManager instance;

    private String baseUrl;

    private String accessToken;

    private String tokenPath;

    private NetManager() {
    }

    public static NetManager getInstance() {
        if (instance == null) {
            synchronized (NetManager.class) {
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Path, under the base url, of the request that hands out OSS upload tokens.
     */
    public void setTokenPath(String tokenPath) {
        this.tokenPath = tokenPath;
    }

    /**
     * A client that sends the current access token in the "access-token" header.
     */
    public OkHttpClient.Builder createClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (!TextUtils.isEmpty(accessToken)) {
                    request = request.newBuilder().header("access-token", accessToken).build();
                }
                return chain.proceed(request);
            }
        });
        return builder;
    }

    /**
     * Fetches an OSS upload token. Blocks, so call it off the main thread. Returns null on any
     * failure.
     */
    public GetOssTokenResultBean getOssToken() {
        try {
            HttpUrl url = HttpUrl.parse(baseUrl + tokenPath);
            if (url == null) {
                return null;
            }
            return get(url, GetOssTokenResultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches the RN bundle config for this app, channel and app version; bundleVersion is the
     * version already held, null for none. Blocks, so call it off the main thread. Returns null on
     * any failure.
     */
    public NetRNBundleConfigResultBean getRnBundleConfig(int appType, String channel, String appVersion, String bundleVersion) {
        try {
            HttpUrl url = HttpUrl.parse(baseUrl + "/api/1/config/rn_bundle_config");
            if (url == null) {
                return null;
            }
            HttpUrl.Builder urlBuilder = url.newBuilder()
                    .addQueryParameter("app_type", String.valueOf(appType))
                    .addQueryParameter("channel", channel)
                    .addQueryParameter("app_version", appVersion);
            if (bundleVersion != null) {
                urlBuilder.addQueryParameter("version", bundleVersion);
            }
            return get(urlBuilder.build(), NetRNBundleConfigResultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private <T> T get(HttpUrl url, Class<T> type) throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        Response response = createClientBuilder().build().newCall(request).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return CustomGson.getInstance().fromJson(response.body().string(), type);
        } finally {
            response.close();
        }
    }
}
