/*
 * Uploads tracked action records to Aliyun Log Service. A lazily created singleton fetches a
 * short-lived write token from the app's API with a blocking HTTP call. It builds a LOGClient from
 * the endpoint, project, store and STS credentials in that response. uploadLogs rebuilds the
 * client when it is missing or the cached token fails isExpiration(). Each record becomes one Log,
 * with empty fields written as "0", and all records go into one LogGroup posted asynchronously.
 * Because token fetching blocks, the first getInstance call and any uploadLogs call that rebuilds
 * the client block the calling thread.
 */
package com.galvevio.course.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.SLSTokenResultBean;
import com.galvevio.course.statistic.aspect.AspectStorageManager;
import com.galvevio.statistics.LogUtil;
import com.zy.mvvm.function.database.entity.ActionEntity;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SLSUtil {

    /**
     * Created by the first getInstance call; the second null check inside the class lock makes
     * concurrent first calls build only one instance.
     */
    private static SLSUtil instance;

    /**
     * Stays null while token fetching or setup fails; uploadLogs treats null as a reason to
     * rebuild.
     */
    private LOGClient client;
    private String projectName;
    private String logStoreName;
    /**
     * Cached token response. fetchToken stores only beans that have both tokenInfo and storeInfo,
     * and sets it to null on any failure.
     */
    private SLSTokenResultBean.SLSTokenBean tokenBean;

    public final String tag = AspectStorageManager.getInstance().TAG;

    private SLSUtil() {
        initClient();
    }

    public static SLSUtil getInstance() {
        if (instance == null) {
            synchronized (SLSUtil.class) {
                if (instance == null) {
                    instance = new SLSUtil();
                }
            }
        }
        return instance;
    }

    private void initClient() {
        try {
            ClientConfiguration conf = new ClientConfiguration();
            // Sets 15-second connect and socket timeouts, up to 5 concurrent requests, 2 retries,
            // no local caching and the WIFI_ONLY network policy.
            conf.setConnectionTimeout(15 * 1000);
            conf.setSocketTimeout(15 * 1000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            conf.setCachable(false);
            conf.setConnectType(ClientConfiguration.NetworkPolicy.WIFI_ONLY);
            SLSLog.enableLog();
            // A null bean means the token request failed, so the client is left unset.
            SLSTokenResultBean.SLSTokenBean bean = this.fetchToken();
            if (bean == null) {
                LogUtil.info(tag, "初始化LOGClient失败，获取token返回空");
                return;
            }
            // getStoreInfo cannot be null here, because fetchToken only returns beans that have
            // storeInfo.
            SLSTokenResultBean.StoreInfoBean.ClientAutoMineBean clientAutoMineBean = bean.getStoreInfo().getClientAutoMine();
            if (clientAutoMineBean != null) {
                String endPoint = clientAutoMineBean.getEndPoint();
                projectName = clientAutoMineBean.getProjectName();
                logStoreName = clientAutoMineBean.getLogStoreName();
                SLSTokenResultBean.TokenInfoBean tokenInfoBean = bean.getTokenInfo();
                // uploadLogs rebuilds the client once these credentials expire.
                StsTokenCredentialProvider provider = new StsTokenCredentialProvider(
                        tokenInfoBean.getAccessKeyId(), tokenInfoBean.getAccessKeySecret(),
                        tokenInfoBean.getSecurityToken());
                client = new LOGClient(LiveApplicationLike.application, endPoint, provider, conf);
            } else {
                LogUtil.info(tag, "初始化LOGClient失败，storeInfo中clientAutoMine为空");
            }
        } catch (Throwable e) {
            // Any setup failure is printed, and the client keeps its previous value.
            e.printStackTrace();
        }
    }

    private SLSTokenResultBean.SLSTokenBean fetchToken() {
        // The cached token is reused while it is valid: isExpiration() is true until the token
        // expires.
        if ((tokenBean != null) && (tokenBean.getTokenInfo() != null) && tokenBean.getTokenInfo().isExpiration()) {
            LogUtil.info(tag, "token 没有过期，直接返回");
            return tokenBean;
        }
        LogUtil.info(tag, "token 过期，重新获取");
        OkHttpClient httpClient = NetService.getInstance().createClientBuilder().build();

        // Asks apiHost for a token lasting 3600 seconds.
        String url = ConstDef.apiHost + "/api/1/auth/get_sls_write_token?duration_seconds=3600";
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();

        final Request request = new Request.Builder().url(urlBuilder.build()).get().build();

        try {
            // execute is synchronous, so the request runs on the calling thread.
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String result = response.body().string();
                CustomGson instance = CustomGson.getInstance();

                SLSTokenResultBean resultBean = instance.fromJson(result, SLSTokenResultBean.class);

                if (resultBean != null && resultBean.getData() != null) {
                    SLSTokenResultBean.SLSTokenBean bean = resultBean.getData();
                    if (bean.getTokenInfo() != null && bean.getStoreInfo() != null) {
                        // The accepted bean is cached for later calls and checked again on each
                        // uploadLogs.
                        tokenBean = bean;
                    } else {
                        LogUtil.info(tag, "获取token api 返回结果 tokenInfo或storeInfo为空");
                        tokenBean = null;
                    }
                } else {
                    LogUtil.info(tag, "获取token api 返回结果 data为空");
                    tokenBean = null;
                }
            } else {
                LogUtil.info(tag, "获取token api 返回结果失败");
                tokenBean = null;
            }
        } catch (Throwable e) {
            LogUtil.error(tag, "", e);
            tokenBean = null;
        }
        return tokenBean;
    }

    public void uploadLogs(@NonNull List<ActionEntity> logs, CompletedCallback<PostLogRequest, PostLogResult> completed) {
        // isExpiration() turns false once the token has expired, and the client is then rebuilt.
        if (client == null || tokenBean == null || !tokenBean.getTokenInfo().isExpiration()) {
            // The client is cleared before the rebuild, so a failed initClient leaves it null. The
            // check below then returns without posting and without calling completed.
            client = null;
            initClient();
            if (client == null) {
                LogUtil.info(tag, "发送日志失败，LOGClient初始化失败");
                return;
            }
        }

        // All records go into one group, so each call sends a single request.
        LogGroup group = new LogGroup("client_auto_track", "Android");

        for (ActionEntity log : logs) {
            group.PutLog(buildLog(log));
        }
        LogUtil.info(tag, "准备发送日志 " + logs.size() + " 条");
        PostLogRequest request = new PostLogRequest(projectName, logStoreName, group);
        try {
            // asyncPostLog reports its result through completed. Exceptions thrown synchronously
            // also reach completed.onFailure, and any throwable that is not a LogException is
            // wrapped in a generic one.
            client.asyncPostLog(request, completed);
        } catch (LogException e) {
            LogUtil.error(tag, "", e);
            completed.onFailure(request, e);
        } catch (Throwable e) {
            LogUtil.error(tag, "", e);
            completed.onFailure(request, new LogException("未知code", "未知message", e, "未知requestId"));
        }
    }

    private Log buildLog(ActionEntity data) {
        Log log = new Log();
        // id and time are written as decimal strings, and formatTime comes from
        // TimeUtil.formatMillis with a null second argument.
        log.PutContent("_id", String.valueOf(data.id));
        log.PutContent("time", String.valueOf(data.time));
        log.PutContent("formatTime", TimeUtil.formatMillis(data.time, null));
        log.PutContent("uid", data.uid);
        log.PutContent("platform", data.platform);
        log.PutContent("udid", data.udid);
        log.PutContent("session_id", data.session_id);
        log.PutContent("version", data.version);
        log.PutContent("action", data.action);
        log.PutContent("action_id", defaultIfEmpty(data.action_id));
        // info is left out when empty, unlike the fields below, which fall back to "0".
        if (!TextUtils.isEmpty(data.info)) {
            log.PutContent("info", data.info);
        }
        log.PutContent("view_type", defaultIfEmpty(data.view_type));
        log.PutContent("owner_id", defaultIfEmpty(data.owner_id));
        log.PutContent("owner_type", defaultIfEmpty(data.owner_type));
        log.PutContent("page_id", defaultIfEmpty(data.page_id));
        log.PutContent("clazz_id", defaultIfEmpty(data.clazz_id));
        log.PutContent("clazz_plan_id", defaultIfEmpty(data.clazz_plan_id));
        log.PutContent("_location", defaultIfEmpty(data.location));
        return log;
    }

    private String defaultIfEmpty(String text) {
        // Null or empty text becomes "0".
        return TextUtils.isEmpty(text) ? "0" : text;
    }
}
