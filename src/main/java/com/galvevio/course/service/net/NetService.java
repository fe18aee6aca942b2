/*
 * Builds the app's shared OkHttp/Retrofit networking: a lazily created Retrofit-backed
 * BusinessService, client builders whose TLS checks go to the platform trust store, and helpers
 * for uploading files to OSS. Every call through a createClientBuilder client passes
 * ErrorInterceptor, which times the request and feeds recordAccess. That method keeps the last
 * five results and, when failures or slow responses pile up, clears the history and notifies the
 * weakly held NetworkQualityObserver list. setContext must be called before isNetworkAvailable can
 * inspect connectivity. uploadToOss gets temporary credentials on demand through a provider that
 * also rewrites the static host settings in ConstDef.
 */
package com.galvevio.course.service.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.galvevio.base.controler.SszThrowable;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.oss.CredentialsBean;
import com.galvevio.common.oss.GetOssTokenResultBean;
import com.galvevio.common.oss.OSSManager;
import com.galvevio.common.pool.ThreadPoolManager;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.service.net.api.BusinessService;
import com.galvevio.course.service.net.bean.GetUploadAnswerPictureResultBean;
import com.galvevio.course.service.net.interceptor.CacheInterceptor;
import com.galvevio.course.service.net.interceptor.HostReplaceInterceptor;
import com.galvevio.course.service.net.interceptor.RequestVerifyInterceptor;
import com.galvevio.course.service.net.interceptor.StatisticsInterceptor;
import com.galvevio.course.service.net.interceptor.TokenInterceptor;
import com.galvevio.course.service.net.interceptor.UserAgentInterceptor;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.AppUtil;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.mvvm.utils.StorageUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Connection;
import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class NetService {

    private static volatile NetService instance;

    /**
     * Set through setContext. Until then isNetworkAvailable hits a NullPointerException, catches
     * it and reports the network as available.
     */
    private Context context;

    private BusinessService businessService;

    /**
     * The history window holds 5 results. After a failure, 3 consecutive problem results mean a
     * poor network. After a slow success, 2 are enough. Slow means more than 15000 ms.
     */
    private final static int MAX_ACCESS_COUNT = 5;
    private final static int POOR_ACCESS_THRESOLD = 3;
    private final static long SLOW_ACCESS_IN_MS = 15000;
    private final static int SLOW_ACCESS_THRESOLD = 2;

    interface TIMEOUT {
    }

    public interface NetworkQualityObserver {
        void onNetworkUnavailable();

        void onNetworkPoor();
    }

    /**
     * Outcome of one request as seen by ErrorInterceptor: a status (1 succeeded, anything else
     * failed) and a duration in milliseconds.
     */
    private class NetworkAccessInfo {

        private int statusCode; //0: 网络请求失败; 1: 网络请求成功
        private long durationMs;

        public NetworkAccessInfo() {
            statusCode = 0;
            durationMs = 0;
        }

        public NetworkAccessInfo setStatus(int status) {
            this.statusCode = status;
            return this;
        }

        public NetworkAccessInfo setDurationMs(long durationMs) {
            this.durationMs = durationMs;
            return this;
        }

        /**
         * A fresh instance keeps status 0 and so counts as failed until setStatus(1) is called.
         */
        public boolean isFailed() {
            return statusCode != 1;
        }

        /**
         * The comparison is strict: exactly 15000 ms is not slow, 15001 ms is.
         */
        public boolean isSlow() {
            return durationMs > SLOW_ACCESS_IN_MS;
        }

        public boolean isProblematic() {
            return (isFailed() || isSlow());
        }
    }

    /**
     * Holds at most MAX_ACCESS_COUNT entries, oldest at the head. recordAccess evicts the head
     * before adding when the queue is full.
     */
    private ArrayBlockingQueue<NetworkAccessInfo> recentAccesses = new ArrayBlockingQueue<>(MAX_ACCESS_COUNT);

    /**
     * Observers are held weakly, so registering does not keep them alive. Cleared references stay
     * in the list and are skipped when notifying.
     */
    private List<WeakReference<NetworkQualityObserver>> qualityObservers = new ArrayList<>();

    private Retrofit retrofit;

    private NetService() {
    }

    /**
     * Drops both the access history and every observer registration.
     */
    public void reset() {
        recentAccesses.clear();
        qualityObservers.clear();
    }

    /**
     * The field is volatile, so another thread never sees a half-built instance through the
     * double-checked locking.
     */
    public static NetService getInstance() {
        if (instance == null) {
            synchronized (NetService.class) {
                if (instance == null) {
                    instance = new NetService();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Built once, on first use. Its only caller, getBusinessService, is synchronized, which keeps
     * two threads from building it at the same time.
     */
    private Retrofit getRetrofit() {

        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(createClientBuilder().build())
                    .addConverterFactory(GsonConverterFactory.create(CustomGson.getInstance().getGson()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .callbackExecutor(ThreadPoolManager.getInstance().getExecutor())
                    .baseUrl(ConstDef.apiHost)
                    .build();
        }

        return retrofit;
    }

    /**
     * Returns a builder rather than a client so callers can adjust it. Each call creates new
     * interceptors, a new SSL socket factory and a new Cache object.
     */
    public OkHttpClient.Builder createClientBuilder() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only HTTP/1.1 is negotiated. The pool keeps up to 32 idle connections for 5 minutes, and
        // failed connections are retried.
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .connectionPool(new ConnectionPool(32, 5, TimeUnit.MINUTES));

        // Hostname checks go straight to the platform's default HTTPS verifier.
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });

        // createSslSocketFactory returns null when TLS setup failed; the builder then keeps
        // OkHttp's default socket factory.
        SSLSocketFactory sslSocketFactory = createSslSocketFactory();
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory);
        }

        // Network interceptors run for each request that actually goes to the network. Application
        // interceptors, added below, run once per call in the order added. CacheInterceptor is
        // registered in both roles.
        builder.addNetworkInterceptor(new StatisticsInterceptor());
        builder.addNetworkInterceptor(new CacheInterceptor());

        builder.addInterceptor(new HostReplaceInterceptor());
        builder.addInterceptor(new TokenInterceptor());
        builder.addInterceptor(new UserAgentInterceptor(AppUtil.getUserAgent(LiveApplicationLike.appContext)));
        builder.addInterceptor(new CacheInterceptor());
        builder.addInterceptor(new RequestVerifyInterceptor());

        // Added last, ErrorInterceptor is the innermost application interceptor. Its timing covers
        // the network interceptors and the network call, but not the application interceptors
        // added before it.
        builder.addInterceptor(new ErrorInterceptor());

        // 10 MiB HTTP cache under the "NetworkCache" cache path. If creating it throws, the error
        // is reported and the client works without a cache.
        try {
            builder.cache(
                    new Cache(
                            FileUtil.prepareParentDirs(
                                    StorageUtil.getCachePath(
                                            LiveApplicationLike.appContext,
                                            "NetworkCache"
                                    )
                            ),
                            10 * 1024 * 1024
                    )
            );
        } catch (Throwable e) {
            ExceptionUtil.report(e);
        }

        return builder;
    }

    /**
     * Lighter client with no interceptors, no HTTP cache and default protocols. It resolves names
     * through SszDns and uses the same hostname and TLS checks as the main client.
     */
    public OkHttpClient.Builder createDnsClientBuilder() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dns(new SszDns())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);

        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });

        SSLSocketFactory sslSocketFactory = createSslSocketFactory();
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory);
        }

        return builder;
    }

    /**
     * Returns null when any step of TLS setup throws, including SszTrustManager finding no
     * platform trust manager. Callers must keep the default factory in that case.
     */
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory result = null;
        try {

            X509TrustManager x509TrustManager = new SszTrustManager();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{x509TrustManager}, new SecureRandom());
            result = sslContext.getSocketFactory();

        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
        return result;
    }

    /**
     * Passes every certificate check to the first X509TrustManager that the platform's default
     * TrustManagerFactory offers.
     */
    public class SszTrustManager implements X509TrustManager {

        private final X509TrustManager defaultTrustManager;

        public SszTrustManager() throws GeneralSecurityException {
            // delegate to the platform's default certificate checks
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted CA store.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    found = (X509TrustManager) trustManager;
                    break;
                }
            }
            if (found == null) {
                throw new KeyStoreException("No default X509TrustManager");
            }
            defaultTrustManager = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * Example of the failure path on a connected device: the history is [ok, slow, fail, fail] and
     * a new failure arrives. Counting back from the newest gives fail, fail, fail, slow, which is
     * 4 ≥ 3, so observers hear onNetworkPoor. A slow success needs only 2 trailing problems.
     * Either notification clears the history, so the next alert must be built from fresh results.
     */
    private void recordAccess(NetworkAccessInfo info) {

        // offer() on a full ArrayBlockingQueue returns false and drops the new item, so the oldest
        // entry is removed first to keep the window current.
        if (recentAccesses.size() == MAX_ACCESS_COUNT) {
            recentAccesses.remove();
        }

        recentAccesses.offer(info);

        if (info.isFailed()) {
            // A failure while the device has no usable connection is reported as unavailable
            // rather than poor, whatever the history holds.
            if (!isNetworkAvailable()) {
                notifyNetworkUnavailable();
            } else {
                List<NetworkAccessInfo> accessInfos = getRecentAccesses();
                //get last continuous access issue
                int problematicCount = 0;
                // Counts only the unbroken run of problem entries ending at the newest one. The
                // first good entry stops the count.
                for (int index = accessInfos.size() - 1; index >= 0; index--) {
                    if (accessInfos.get(index).isProblematic()) {
                        problematicCount++;
                    } else {
                        break;
                    }
                }

                if (problematicCount >= POOR_ACCESS_THRESOLD) {
                    notifyNetworkPoor();
                }
            }
        } else if (info.isSlow()) {
            List<NetworkAccessInfo> accessInfos = getRecentAccesses();
            //get last continuous access issue
            int problematicCount = 0;
            for (int index = accessInfos.size() - 1; index >= 0; index--) {
                if (accessInfos.get(index).isProblematic()) {
                    problematicCount++;
                } else {
                    break;
                }
            }

            if (problematicCount >= SLOW_ACCESS_THRESOLD) {
                notifyNetworkPoor();
            }
        }
    }

    /**
     * Copy of the queue in iteration order, oldest to newest, so index size()-1 is the latest
     * access.
     */
    public List<NetworkAccessInfo> getRecentAccesses() {
        List<NetworkAccessInfo> accesses = new ArrayList<>();
        for (NetworkAccessInfo recentAccess : recentAccesses) {
            accesses.add(recentAccess);
        }
        return accesses;
    }

    /**
     * Starts from true and only turns false for airplane mode, a missing ConnectivityManager or no
     * available active network. Any exception, such as a null context, leaves it true.
     */
    public boolean isNetworkAvailable() {
        boolean result = true;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            boolean isAirplaneModeOn = Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) == 1;
            if (isAirplaneModeOn) {
                result = false;
            } else if (connectivity == null) {
                result = false;
            } else {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info == null || !info.isAvailable()) {
                    result = false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Clears the history before notifying, so these same records cannot trigger another alert.
     */
    private void notifyNetworkUnavailable() {
        recentAccesses.clear();

        for (WeakReference<NetworkQualityObserver> observer : qualityObservers) {
            NetworkQualityObserver value = observer.get();
            if (value != null) {
                value.onNetworkUnavailable();
            }
        }
    }

    private void notifyNetworkPoor() {
        recentAccesses.clear();

        for (WeakReference<NetworkQualityObserver> observer : qualityObservers) {
            NetworkQualityObserver value = observer.get();
            if (value != null) {
                value.onNetworkPoor();
            }
        }
    }

    /**
     * Duplicates are allowed; each add produces one more callback per notification.
     */
    public void addObserver(NetworkQualityObserver observer) {
        qualityObservers.add(new WeakReference(observer));
    }

    /**
     * Drops every registration of the observer.
     */
    public void removeObserver(NetworkQualityObserver observer) {
        // Walks backwards so removing an element does not shift entries that are still to be
        // checked.
        for (int i = qualityObservers.size() - 1; i >= 0; i--) {
            if (qualityObservers.get(i).get() == observer) {
                qualityObservers.remove(i);
            }
        }
    }

    /**
     * Plain system resolution of every address for the host. A null hostname becomes an
     * UnknownHostException instead of reaching InetAddress.
     */
    private class SszDns implements Dns {

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            if (hostname == null) throw new UnknownHostException("hostname == null");

            return Arrays.asList(InetAddress.getAllByName(hostname));
        }
    }

    /**
     * Records the URL, the remote socket address and a status of 1 when proceed returns a
     * response. Any exception from proceed propagates before anything is recorded.
     */
    private class NetPerformanceInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();

            String url = "";
            try {
                url = request.url().toString();
            } catch (Exception e) {
            }

            String dnsAddress = "";
            // OkHttp returns a connection only to network interceptors. For an application
            // interceptor this is null, and dnsAddress stays empty.
            Connection connection = chain.connection();
            if (connection != null && connection instanceof RealConnection) {
                if (connection.socket() != null && connection.socket().getRemoteSocketAddress() != null) {
                    dnsAddress = connection.socket().getRemoteSocketAddress().toString();
                }
            }

            Response response = chain.proceed(request);
            int status = 0;
            if (response != null) {
                status = 1;
            }

            SszStatisticsManager.Network().Connection()
                    .setUrl(url)
                    .setDnsAddress(dnsAddress)
                    .setStatus(status)
                    .record();
            return response;
        }
    }


    /**
     * Wraps each call to report failures with context and to feed recordAccess with the outcome
     * and duration of every request.
     */
    private class ErrorInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = null;

            Request request = chain.request();

            StringBuilder stringBuilder = new StringBuilder();

            long startTimeInMs = System.currentTimeMillis();
            String url = "";
            try {
                url = request.url().toString();
                String method = request.method();
                // For form POSTs, builds "&name=value" pairs from the encoded fields. For example,
                // fields a=1 and b=2 give "&a=1&b=2". Other bodies and methods leave it empty.
                if (method.equals("POST")) {
                    RequestBody body = request.body();
                    if (body instanceof FormBody) {
                        FormBody formBody = (FormBody) body;
                        int size = formBody.size();
                        for (int i = 0; i < size; i++) {
                            stringBuilder.append("&");
                            stringBuilder.append(formBody.encodedName(i));
                            stringBuilder.append("=");
                            stringBuilder.append(formBody.encodedValue(i));
                        }
                    }
                }
            } catch (Exception e) {
            }

            try {
                response = chain.proceed(request);
            } catch (Throwable e) {
                SszThrowable wrapThrowable = new SszThrowable();
                wrapThrowable.setDescription(url);
                wrapThrowable.setCode(stringBuilder.toString());
                wrapThrowable.setWrappedCause(e);
                long duration = (System.currentTimeMillis() - startTimeInMs);
                recordAccess(new NetworkAccessInfo().setStatus(0).setDurationMs(duration));
                throw wrapThrowable;
            }

            long server_response_duration = 0;
            int access_result = 1;
            // A missing response or missing headers counts as a failed access.
            if (response == null || response.headers() == null) {
                access_result = 0;
            } else {
                try {
                    // A missing or non-numeric X-Response-Time header leaves the server time at 0.
                    server_response_duration = Long.parseLong(response.headers().get("X-Response-Time"));
                } catch (Exception e) {
                }
            }

            long client_response_duration = (System.currentTimeMillis() - startTimeInMs);
            // The recorded duration is the client-side time minus the server-reported time. For
            // example, 16000 ms on the client with a header of 3000 gives 13000, which is not
            // slow. Without the header, the whole elapsed time counts.
            server_response_duration = client_response_duration - server_response_duration;
            recordAccess(new NetworkAccessInfo().setStatus(access_result).setDurationMs(server_response_duration));

            return response;
        }
    }

    /**
     * Synchronized lazy creation, so every caller gets the same BusinessService built from the
     * shared Retrofit.
     */
    public synchronized BusinessService getBusinessService() {
        if (businessService == null) {
            businessService = getRetrofit().create(BusinessService.class);
        }

        return businessService;
    }

    /**
     * Same service as getBusinessService.
     */
    public BusinessService getApi() {
        return getBusinessService();
    }

    /**
     * Same service as getBusinessService.
     */
    public BusinessService getApiService() {
        return getBusinessService();
    }

    public Observable<GetUploadAnswerPictureResultBean> uploadAnswerPicture(String lessonId,
                                                                            String questionId,
                                                                            String picturePath,
                                                                            boolean isFinal) {

        // isFinal is sent as 1 or 0.
        return getBusinessService()
                .uploadStudentAnswer(lessonId, questionId, picturePath, isFinal ? 1 : 0);
    }

    /**
     * Uploads the file under objectKey and blocks until done, so call it off the main thread.
     * Returns false when the upload fails.
     */
    public boolean uploadFile(String objectKey, String filePath) {
        try {
            // objectKey is passed as both of the first two arguments. Any exception is reported
            // and turned into false.
            return OSSManager.getInstance().uploadFile(objectKey, objectKey, filePath, null);
        } catch (Exception e) {
            ExceptionUtil.report(e);
            return false;
        }
    }

    /**
     * Uploads asynchronously through OSSManager and reports progress and results through listener.
     * Temporary credentials are fetched only when the OSS client asks the provider for them. A
     * failure to read the file for its MD5 throws here, before any upload starts.
     */
    public void uploadToOss(String objectKey, String appId, String filePath, OSSManager.UploadListener listener) {
        OSSFederationCredentialProvider getTokenCallable
                = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {

                String accessKey = "";
                String secretKey = "";
                String token = "";
                String expiration = "";

                // Each token fetch builds a fresh client from createClientBuilder, so the request
                // goes through the same interceptors as API calls.
                OkHttpClient.Builder builder = createClientBuilder();
                OkHttpClient okHttpClient = builder.build();

                HttpUrl.Builder httpUrlBuilder
                        = HttpUrl.parse(ConstDef.apiHost + "/api/1/auth/get_upload_token").newBuilder();
                HttpUrl httpUrl = httpUrlBuilder.build();
                Request request = new Request.Builder().url(httpUrl).get().build();

                try {
                    Response response = okHttpClient.newCall(request).execute();
                    // A non-success status leaves all four fields empty, which leads to the
                    // exception below.
                    if (response.isSuccessful()) {

                        GetOssTokenResultBean resultBean = CustomGson.getInstance()
                                .fromJson(response.body().string(), GetOssTokenResultBean.class);

                        if (resultBean != null && resultBean.getData() != null) {
                            GetOssTokenResultBean.DataBean data = resultBean.getData();

                            if (data != null && data.getBucket() != null && data.getEndpoint() != null) {
                                // Bucket and endpoint are updated only when both are present.
                                // Later reads of ConstDef.staticHost and staticHostAlias see the
                                // new values.
                                ConstDef.staticHostAlias = data.getBucket();
                                ConstDef.staticHost = data.getEndpoint();
                            }

                            if (data != null && data.getTokenInfo() != null && data.getTokenInfo().getCredentials() != null) {
                                CredentialsBean credentials = data.getTokenInfo().getCredentials();

                                accessKey = credentials.getAccessKeyId();
                                secretKey = credentials.getAccessKeySecret();
                                token = credentials.getSecurityToken();
                                expiration = credentials.getExpiration();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception during the fetch or parse is replaced by a RuntimeException
                    // with a fixed message.
                    throw new RuntimeException("OSS 获取token 失败");
                }

                // All four credential parts must be non-empty, or the provider throws instead of
                // returning a partial token.
                if (TextUtils.isEmpty(accessKey)
                        || TextUtils.isEmpty(secretKey)
                        || TextUtils.isEmpty(token)
                        || TextUtils.isEmpty(expiration)) {
                    throw new RuntimeException("OSS 获取token 失败");
                }

                return new OSSFederationToken(accessKey, secretKey, token, expiration);
            }
        };

        ObjectMetadata objectMetadata = new ObjectMetadata();

        try {
            // The Base64 MD5 of the file is set as Content-MD5 before the upload. An IOException
            // while reading the file becomes a RuntimeException for the caller.
            objectMetadata.setContentMD5(BinaryUtil.calculateBase64Md5(filePath));
        } catch (IOException e) {
            throw new RuntimeException("OSS 设置文件MD5失败");
        }

        // ConstDef.staticHost is read before initClient runs, so an endpoint stored by the
        // provider during this call only takes effect for later uploads.
        OSSManager.getInstance()
                .initClient(ConstDef.staticHost, getTokenCallable)
                .uploadAsync(objectKey, ConstDef.staticHostAlias, appId, filePath, listener, objectMetadata);
    }
}
