/*
 * Fetches the client configuration from the server on a background handler, saves the raw response
 * text in StorageService under the key "SettingConfig", and then records a statistics event with
 * the outcome. refreshConfig is the form of downloadConfig that takes no callback. An optional
 * callback runs after the response is stored, on the same background thread. The singleton also
 * sets configLoaded once a successful response has been read.
 */
package com.zy.course.manager;

import com.galvevio.common.net.NetManager;
import com.galvevio.common.pool.ThreadPoolManager;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.download.OKHttpCookieJar;
import com.zy.course.module.live.repository.TempRepository;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class SettingConfigManager {

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a reference to a partly constructed object.
     */
    private volatile static SettingConfigManager instance;
    /**
     * Becomes true once a successful response body has been read, and is never reset.
     */
    private boolean configLoaded = false;

    private SettingConfigManager() {
        //预留私有构造
    }

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating an instance.
     */
    public static SettingConfigManager getInstance() {
        if (instance == null) {
            synchronized (SettingConfigManager.class) {
                if (instance == null) {
                    instance = new SettingConfigManager();
                }
            }
        }
        return instance;
    }

    public void refreshConfig() {
        downloadConfig(null);
    }

    /**
     * The outcome reported to recordDownloadResult works like this: a non-2xx response gives
     * false; an exception before the body is stored gives false; an exception after that point,
     * for example thrown by the callback, still gives true. The callback runs on the handler
     * thread, not necessarily the UI thread.
     */
    public void downloadConfig(ConfigDownloadCallback callback) {
        ThreadPoolManager.getInstance().postToHandler(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = true;
                // 收到配置后即视为成功，之后的异常不再影响上报结果
                boolean responseReceived = false;
                try {
                    // A new client is built on every call, with HTTP/1.1 only, 30-second timeouts
                    // and the shared cookie jar.
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .connectionPool(new ConnectionPool(32, 5, TimeUnit.MINUTES))
                            .cookieJar(OKHttpCookieJar.getInstance())
                            .build();
                    // HttpUrl.parse returns null for a malformed base URL, so newBuilder then
                    // throws; the catch below reports that as a failed download.
                    HttpUrl requestUrl = HttpUrl.parse(NetManager.getInstance().getBaseUrl() + "/api/1/config/client_config");
                    HttpUrl.Builder builder = requestUrl.newBuilder()
                            .addQueryParameter("app",""+ ConstDef.retryCount)
                            .addQueryParameter("platform",ConstDef.platform)
                            .addQueryParameter("version","138")
                            .addQueryParameter("user_id",""+ PersonManager.getInstance().getUserId());
                    HttpUrl url = builder.build();
                    Request request = new Request.Builder().url(url).get().build();
                    Response response = okHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String responseString = response.body().string();
                        response.body().close();
                        // Both flags are set before storing, so a failure in storage or in the
                        // callback is still counted as success.
                        configLoaded = true;
                        responseReceived = true;
                        StorageService.getInstance(LiveApplicationLike.application).put("SettingConfig", responseString);
                        if (callback != null) {
                            callback.onConfigDownloaded();
                        }
                    } else {
                        isSuccess = false;
                    }
                } catch (Exception e) {
                    ExceptionUtil.report(e);
                    // For example, if the storage put throws after a 200 response,
                    // responseReceived is already true and the event records "true".
                    isSuccess = responseReceived;
                }
                recordDownloadResult(isSuccess);
            }
        });
    }

    /**
     * The parameter is final so the anonymous builder can capture it; the event also carries the
     * current TempRepository.clazzPlanId.
     */
    public void recordDownloadResult(final boolean isSuccess) {
        SszStatisticsManager.Event().build(new Builder<EventObject.download.h5.hot_config>() {
            @Override
            public EventObject.download.h5.hot_config build(EventObject.download.h5.hot_config hot_config) {
                hot_config.clazz_plan_id = TempRepository.clazzPlanId;
                hot_config.type = "SettingConfig";
                hot_config.is_success = String.valueOf(isSuccess);
                return hot_config;
            }
        }).record();
    }

    /**
     * Called only after a successful response has been stored.
     */
    public interface ConfigDownloadCallback {
        void onConfigDownloaded();
    }
}
