/*
 * Downloads a URL into a file on a background task and records the outcome as a statistics event.
 * downloadByType and download both end in downloadToFile. It picks a file name, either the one
 * given or the URL's last path segment without its query, and deletes any existing file of that
 * name. It then streams the response body into the file, calling DownloadCallback for start,
 * progress, success or failure. Results go through reportResult. Each download builds its own
 * OkHttp client, which shares OkHttpDns and OKHttpCookieJar and uses a TLS factory whose trust
 * manager delegates to the platform default.
 */
package com.zy.course.module.download;

import android.text.TextUtils;
import android.util.Log;

import com.galvevio.common.pool.ThreadPoolManager;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager
{
    /**
     * downloadByType passes these constants on by name(); NULL is an ordinary constant, not Java
     * null.
     */
    public enum DownloadTypeName {
        /*键盘*/
        keyboard,
        /*native游戏，*/
        native_game_run,
        /*水果大战*/
        native_fruit_war,
        /*托拽游戏*/
        native_drag_game,
        /*声网*/
        agora_rtc_sdk,
        /*老cocos2djs*/
        cocos2djs,
        /*暂时没有的，或不是意料之外的*/
        NULL
    }

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    protected static volatile DownloadManager instance;//实例类

    private DownloadManager()
    {
    }


    public static DownloadManager getInstance()
    {
        if (instance == null)
        {
            synchronized (DownloadManager.class)
            {
                // Second check stops two threads that both saw null outside the lock from each
                // creating an instance.
                if (instance == null)
                {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void downloadByType(DownloadTypeName type,String downLoadUrl,  String filePath, String saveFileName,DownloadCallback callback)
    {
        // name() yields the constant's identifier, so keyboard becomes the type string "keyboard"
        // in the recorded event.
        downloadToFile(type.name(),downLoadUrl, filePath, saveFileName, callback);
    }

    public void download(String type,String url,  String fileName, DownloadCallback callback)
    {
        // The third argument is passed as the directory and the name is left empty, so the saved
        // file's name always comes from the URL.
        downloadToFile(type,url, fileName, "", callback);
    }

    /**
     * 文件下载
     * @param type  下载类型
     * @param url   下载的URL
     * @param filePath 下载地址
     * @param filename  文件名称
     * @param callback  回调
     */
    public void downloadToFile(String type,String url, String filePath, String filename, DownloadCallback callback) {

        // An empty URL or directory returns silently, with no callback and no event.
        if (TextUtils.isEmpty(url)  || TextUtils.isEmpty(filePath) ) {
            return;
        }
        String file = filename;
        if ( TextUtils.isEmpty(filename)) {
            file = url.substring(url.lastIndexOf("/") + 1);
            if (TextUtils.isEmpty(file)) {
                reportResult(type,url,false,0,0,"url not contain /");
                return;
            }

            // A segment that starts with "?" becomes empty and is reported as a failure.
            if (file.indexOf("?") != -1) {
                file = file.substring(0, file.indexOf("?"));
                if (TextUtils.isEmpty(file)) {
                    reportResult(type,url,false,0,0,"url not contain ?");
                    return;
                }
            }
        }
        FileUtil.ensureDirectory(filePath);

        // The old file is removed because RandomAccessFile in "rw" mode does not truncate, so
        // bytes from a longer earlier file would remain after a shorter write.
        final File temp = new File(filePath, file);
        if (temp.exists()) {
            temp.delete();
        }

        // A one-element array lets the anonymous Runnable update the length from inside, and lets
        // the catch block report the length the server announced.
        final long[] serverFileLength = {0};
        // downloadToFile returns before any network work starts; every callback below is made from
        // inside this Runnable.
        ThreadPoolManager.getInstance().postToHandler(new Runnable() {

            @Override
            public void run() {

                if (callback != null) {
                    // The target path is announced with size 0 before the request is sent.
                    callback.onStart(temp.getAbsolutePath(), 0);
                }
                // HTTP/1.1 only, 60 s connect and write timeouts, 100 s read timeout, and a pool
                // of up to 32 idle connections kept for 5 minutes.
                OkHttpClient client = new OkHttpClient.Builder()
                        .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                        .connectTimeout(60, TimeUnit.SECONDS).readTimeout(100, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS).retryOnConnectionFailure(true)
                        .dns(OkHttpDns.getInstance())
                        .connectionPool(new ConnectionPool(32, 5L, TimeUnit.MINUTES))
                        .cookieJar(OKHttpCookieJar.getInstance())
                        .sslSocketFactory(createSslSocketFactory())
                        .build();

                RandomAccessFile randomAccessFile = null;
                try {

                    Request request = new Request.Builder().url(url).build();
                    // execute() blocks this task until the response headers arrive or a timeout
                    // throws.
                    Response response = client.newCall(request).execute();
                    if (response == null || !response.isSuccessful()) {
                        callback.onFailed();
                        reportResult(type,url,false,0,0,response==null?"response is null":"response is no success");

                        return;
                    }
                    // OkHttp reports -1 when the length is unknown, for example with chunked
                    // encoding, so the check below fails such responses before anything is
                    // written.
                    serverFileLength[0] = response.body().contentLength();
                    if (serverFileLength[0] <= 0)
                    {
                        callback.onFailed();
                        reportResult(type,url,false,serverFileLength[0],0,"local file size larger than the server file");
                        response.body().close();
                        response.close();
                        return;
                    }
                    long downFileLength = 0;
                    InputStream is = response.body().byteStream();
                    //随机访问文件，可以指定断点续传的起始位置
                    randomAccessFile = new RandomAccessFile(temp, "rw");
                    //设置开始写文件的位置
                    randomAccessFile.seek( 0);
                    // 4096-byte read buffer (1024 << 2).
                    byte[] buffer = new byte[1024 << 2];
                    int length = -1;

                    //如果超过预计结束位置或者总长度跳出
                    while ((downFileLength < serverFileLength[0]) && ((length = is.read(buffer)) != -1) ) {
                        downFileLength = downFileLength + length;
                        randomAccessFile.write(buffer, 0, length);
                        callback.onProgress(temp.getAbsolutePath(), downFileLength, serverFileLength[0]);

                    }
                    // Reached whenever the loop exits normally, including when the stream ends
                    // before the announced length; currentSize against totalSize tells the two
                    // apart.
                    callback.onSuccess(temp.getAbsolutePath(),  downFileLength,serverFileLength[0]);

                    reportResult(type,url,true,serverFileLength[0],downFileLength,"");

                    response.body().close();
                    response.close();
                } catch (Throwable e) {
                    callback.onFailed();
                    CrashReport.postCatchedException(e);
                    reportResult(type,url,false,serverFileLength[0],0,"Throwable e :" + Log.getStackTraceString(e));
                } finally {
                    // Runs on every exit path so the file handle is released even after a failure.
                    FileUtils.closeQuietly(randomAccessFile);
                }
            }
        });
    }

    private void reportResult(final String type,final String url,final boolean isSuccess, final long serverFileLength, final long downFileLength, final String errorMessage)
    {
        // Builds one public_download event from the captured arguments and records it immediately.
        SszStatisticsManager .Event().build(new Builder<EventObject.download.h5.public_download>()
                {
                    @Override
                    public EventObject.download.h5.public_download build(EventObject.download.h5.public_download publicDownload)
                    {

                        return fillEvent(publicDownload);
                    }

                    public EventObject.download.h5.public_download fillEvent(EventObject.download.h5.public_download publicDownload)
                    {
                        publicDownload.type = type;
                        publicDownload.url = url;
                        publicDownload.is_success = isSuccess;
                        publicDownload.serverFileLength =serverFileLength;
                        publicDownload.downFileLength =downFileLength;
                        publicDownload.error_message = errorMessage;

                        return publicDownload;
                    }
                }).record();
    }

    /**
     * On any failure while building the TLS context, the exception is reported and null is
     * returned.
     */
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            X509TrustManager[] xtmArray = new X509TrustManager[]{new SszTrustManager()};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, xtmArray, new SecureRandom());
            sSLSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
        return sSLSocketFactory;
    }


    /**
     * onStart comes first, then onProgress after each chunk written, then onSuccess or onFailed.
     * onFailed carries no reason; the reason goes only to the statistics event.
     */
    public interface DownloadCallback {
        void onStart(String tempPath, long currentSize);
        void onSuccess(String path,long currentSize, long totalSize);
        void onProgress(String path, long currentSize, long totalSize);
        void onFailed();
    }

    /**
     * 使用系统默认的证书校验
     */
    public class SszTrustManager implements X509TrustManager {

        private final X509TrustManager defaultTrustManager;

        /**
         * Passing a null KeyStore to the factory selects the platform's installed CA store. The
         * first X509TrustManager it offers is kept; if none is offered, the KeyStoreException is
         * caught by createSslSocketFactory.
         */
        public SszTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    found = (X509TrustManager) trustManager;
                    break;
                }
            }
            if (found == null) {
                throw new KeyStoreException("no default X509TrustManager");
            }
            defaultTrustManager = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s)
                throws CertificateException {
            // All three methods forward unchanged to the platform trust manager.
            defaultTrustManager.checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s)
                throws CertificateException {
            defaultTrustManager.checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }
}
