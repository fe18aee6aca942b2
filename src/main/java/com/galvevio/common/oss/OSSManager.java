/*
 * Uploads files and bitmaps to an object storage bucket through the OSS Android SDK, and downloads
 * one config object to a local file. One shared instance is made by init and read by getInstance.
 * Its bucket and endpoint start from the constructor arguments and are overwritten from a token
 * fetched through NetManager: once at construction, and each time the credential provider is asked
 * for a token. The synchronous uploads rebuild the client on every call, while uploadAsync needs
 * initClient to have run first and reports to an UploadListener on the main thread. Files over
 * 102400 bytes go up in 102400-byte parts and smaller ones in one put; async tasks and multipart
 * upload ids are kept per task key so cancelUpload can stop them.
 */
package com.galvevio.common.oss;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.AbortMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PartETag;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.UploadPartRequest;
import com.alibaba.sdk.android.oss.model.UploadPartResult;
import com.orhanobut.logger.Logger;
import com.galvevio.base.util.NumberUtils;
import com.galvevio.common.net.NetManager;
import com.galvevio.common.pool.SchedulersUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 *   OSS的管理类
 */
public class OSSManager {

    /**
     * Replaced by initClient, which uploadFile, uploadFileAt and the bitmap uploads call each
     * time; uploadAsync and abortMultipart use whichever client was set last.
     */
    private OSSClient ossClient;
    /**
     * Kept to build OSSClient instances in initClient and downloadConfig.
     */
    private Context context;
    /**
     * Default bucket for the synchronous uploads; overwritten from the token response in
     * initBucketAndEndpoint and in the credential provider.
     */
    private String bucket;
    /**
     * Endpoint that the synchronous uploads pass to initClient; updated from the same token
     * responses as bucket.
     */
    private String endpoint;
    /**
     * Set once by init; getInstance returns null until then.
     */
    private static OSSManager instance;
    /**
     * Holds the SDK task of each async single put by task key so cancelTask can cancel it. It is
     * written on a pool thread and read from the subscriber, so the constructor wraps it in a
     * synchronized map.
     */
    private Map<String, OSSAsyncTask> uploadTasks;//所有的上传任务集合
    /**
     * Holds the init result of each multipart upload by task key; abortMultipart takes bucket,
     * object key and upload id from it, and getUploadState reports 3 while the key is present.
     */
    private Map<String, InitiateMultipartUploadResult> multipartResults;//所有的分片上传任务集合

    /**
     *   上传进度及结果回调：进度、成功、失败、取消
     */
    public interface UploadListener {

        /**
         * Receives a percent from 0 to 100 that has already passed through
         * NumberUtils.formatDecimal with 2.
         */
        void onProgress(float currentProgress);

        /**
         * uploadState is what getUploadState returned before the task key was removed: 1 for an
         * async single put, 3 for a multipart upload, 0 if neither map had the key.
         */
        void onSuccess(int uploadState);

        /**
         * message is getDetails for an UploadException, otherwise the throwable's toString, or
         * "empty-exception" when the error is null.
         */
        void onFailure(int uploadState, String message);

        /**
         * Called instead of onFailure when the UploadException is marked cancelled: a cancelled
         * SDK request on the single-put path, or a ServiceException with status 404.
         */
        void onCancel(int uploadState);
    }

    /**
     *   异常的包装
     */
    public class UploadException extends Throwable {

        //上传过程中抛出的Throwable
        private Throwable cause;
        /**
         * Set by the put callback in uploadAsync together with serviceException; either one may be
         * null.
         */
        private ClientException clientException;
        private ServiceException serviceException;
        /**
         * Read by the main-thread subscriber in uploadAsync to choose onCancel over onFailure.
         */
        public boolean cancelled = false;

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void setCause(Throwable cause) {
            this.cause = cause;
        }

        public void setClientException(ClientException clientException) {
            this.clientException = clientException;
        }

        public void setServiceException(ServiceException serviceException) {
            this.serviceException = serviceException;
        }

        /**
         * Joins each non-null part with its label and no separator. For example, when only a
         * client exception is set the result is "ClientException:" followed by its toString; with
         * nothing set it is empty.
         */
        public String getDetails() {

            StringBuilder result = new StringBuilder();
            if (cause != null) {
                result.append("Throwable:" + cause.toString());
            }
            if (clientException != null) {
                result.append("ClientException:" + clientException.toString());
            }
            if (serviceException != null) {
                result.append("ServiceException:" + serviceException.toString());
            }
            return result.toString();
        }
    }

    /**
     * Stores the arguments and starts the async bucket and endpoint lookup. The constructor
     * returns before that lookup ends, so calls made right after it may still see the arguments
     * passed here.
     */
    public OSSManager(Context context, String endpoint, String bucket) {

        this.context = context;
        // Both maps are synchronized because uploadAsync writes them on a pool thread and its
        // subscriber reads and clears them on other threads.
        uploadTasks = Collections.synchronizedMap(new HashMap<String, OSSAsyncTask>());
        multipartResults = Collections.synchronizedMap(new HashMap<String, InitiateMultipartUploadResult>());
        this.endpoint = endpoint;
        this.bucket = bucket;
        initBucketAndEndpoint();
    }

    /**
     *   做一下初始化
     * @param context
     * @param endpoint
     * @param bucket
     */
    public static void init(Context context, String endpoint, String bucket) {

        // Only the first call builds the instance; later calls are ignored, even if they pass a
        // different endpoint or bucket.
        if (null == instance) {
            instance = new OSSManager(context, endpoint, bucket);
        }
    }

    /**
     * Drops both the async task and the multipart record for the key; a key that is absent from a
     * map leaves that map unchanged.
     */
    private void removeTasks(String taskKey) {

        if (uploadTasks.containsKey(taskKey)) {
            uploadTasks.remove(taskKey);
        }
        if (multipartResults.containsKey(taskKey)) {
            multipartResults.remove(taskKey);
        }
    }

    public static OSSManager getInstance() {

        return instance;
    }

    /**
     * Replaces the client each time and does not update the endpoint field; returns this so calls
     * can be chained.
     */
    public OSSManager initClient(String endpoint, OSSCredentialProvider ossCredentialProvider) {

        ossClient = new OSSClient(context, endpoint, ossCredentialProvider);
        return this;
    }

    public String getBucket() {
        return bucket;
    }

    /**
     *   取消上传，包括分块上传
     * @param taskKey
     */
    public void cancelUpload(String taskKey) {

        // cancelTask handles async single puts held in uploadTasks, and abortMultipart handles
        // multipart uploads held in multipartResults; each does nothing if its map has no entry
        // for the key.
        cancelTask(taskKey);
        abortMultipart(taskKey);
    }

    /**
     * 取消上传
     */
    private void cancelTask(String taskKey) {
        // Empty or null keys are ignored, and a task that has already completed is not cancelled.
        if (!TextUtils.isEmpty(taskKey)) {
            OSSAsyncTask task = uploadTasks.get(taskKey);
            if (task != null && !task.isCompleted()) {
                task.cancel();
            }
        }
    }

    /**
     *   取消分块上传
     * @param taskKey
     */
    private void abortMultipart(String taskKey) {
        if (!TextUtils.isEmpty(taskKey)) {
            try {
                InitiateMultipartUploadResult initResult = multipartResults.get(taskKey);
                if (initResult != null) {
                    // Uses the bucket, key and upload id saved when the upload started rather than
                    // the current fields, which may have changed since then.
                    AbortMultipartUploadRequest abort = new AbortMultipartUploadRequest(initResult.getBucketName(),
                            initResult.getObjectKey(), initResult.getUploadId());
                    // Runs on the caller's thread; any exception is caught and only printed, so
                    // the caller gets no signal.
                    ossClient.abortMultipartUpload(abort);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *   取得上传的状态，在上传任务中
     * @param taskKey
     * @return
     */
    private int getUploadState(String taskKey) {

        // 1：普通上传中；3：分片上传中；0：无上传任务
        if (uploadTasks.containsKey(taskKey)) {
            return 1;
        }
        // A key present in both maps reports 1, because uploadTasks is checked first.
        if (multipartResults.containsKey(taskKey)) {
            return 3;
        }
        return 0;
    }

    /**
     *   同步上传
     * @param taskKey
     * @param objectKey
     * @param filePath
     * @param progressCallback
     * @return
     */
    public boolean uploadFile(String taskKey, String objectKey, String filePath, ProgressCallback progressCallback)
            throws ClientException, ServiceException, IOException {

        Logger.d(String.format("OSSManager:ENDPOINT:%s,BUCKETNAM:%s", endpoint, this.bucket));
        // Builds a new client from the current endpoint field, with a credential provider that
        // fetches a token through NetManager whenever the SDK asks for one.
        initClient(endpoint, createCredentialProvider());
        // 准备头部信息
        ObjectMetadata meta = new ObjectMetadata();
        // The Base64 MD5 of the whole file goes into the metadata of either the single put or the
        // multipart init request.
        meta.setContentMD5(BinaryUtil.calculateBase64Md5(filePath));
        //准备文件流
        File file = new File(filePath);
        // Closed in the finally block on both paths, though only the multipart path reads from it;
        // any IOException propagates to the caller.
        FileInputStream inputStream = new FileInputStream(file);
        try {
        long contentLength = file.length();
        // Files over 102400 bytes take the multipart branch; a file of exactly 102400 bytes, or an
        // empty file, is sent in one put.
        if (contentLength > 1024 * 100) {
            //是大的文件传输 分块传输
            // initiate init request
            InitiateMultipartUploadRequest initRequest = new InitiateMultipartUploadRequest(this.bucket, objectKey);
            initRequest.setMetadata(meta);
            InitiateMultipartUploadResult initResult;
            initResult = ossClient.initMultipartUpload(initRequest);
            // get UploadId
            String uploadId = initResult.getUploadId();
            // Recorded before any part is sent, so cancelUpload can abort the upload by task key
            // while parts are still going.
            multipartResults.put(taskKey, initResult);
            long uploadedLength = 0;
            int partNumber = 1;
            // partETags
            List<PartETag> partETags = new ArrayList<>();
            while (uploadedLength < contentLength) {
                // Each part is 102400 bytes except the last, which takes the remainder, and the
                // min keeps the value within int range for the cast. For a 250000-byte file the
                // parts are 102400, 102400 and 45200 bytes, numbered 1 to 3.
                int partSize = (int) Math.min(1024 * 100, contentLength - uploadedLength);
                // Reads the next partSize bytes from the shared stream, so the parts follow the
                // file in order.
                byte[] partBytes = IOUtils.readStreamAsBytesArray(inputStream, partSize);
                // initiate upload request
                UploadPartRequest uploadPartRequest = new UploadPartRequest(this.bucket, objectKey, uploadId, partNumber);
                uploadPartRequest.setPartContent(partBytes);
                // crc校验比对
                uploadPartRequest.setCRC64(OSSRequest.CRC64Config.YES);
                UploadPartResult uploadPartResult = ossClient.uploadPart(uploadPartRequest);
                // Part numbers start at 1 and each ETag is kept with its number, because the
                // complete request needs the full list.
                partETags.add(new PartETag(partNumber, uploadPartResult.getETag()));
                uploadedLength += partSize;
                partNumber++;
                // Progress is counted after each part finishes; for a 250000-byte file it is
                // 40.96, then 81.92, then 100, before formatDecimal is applied.
                float progress = (float) (uploadedLength) / contentLength * 100f;
                progress = NumberUtils.formatDecimal(progress, 2);
                if (null != progressCallback) {
                    progressCallback.onProgress(progress);
                }
            }
            // Reached only after every part has succeeded; an exception from any part leaves the
            // loop and goes to the caller without completing the upload.
            CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(this.bucket, objectKey, uploadId, partETags);
            // crc校验比对
            completeMultipartUploadRequest.setCRC64(OSSRequest.CRC64Config.YES);
            ossClient.completeMultipartUpload(completeMultipartUploadRequest);
        } else {
            //是小的文件传输直接传输
            PutObjectRequest put = new PutObjectRequest(this.bucket, objectKey, filePath);
            put.setMetadata(meta);
            // crc校验比对
            put.setCRC64(OSSRequest.CRC64Config.YES);
            // The SDK reports bytes sent against the total; for example, 51200 of 102400 gives 50.
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    float progress = (currentSize * 1.0f / (totalSize * 1.0f)) * 100f;
                    progress = NumberUtils.formatDecimal(progress, 2);
                    if (null != progressCallback) {
                        progressCallback.onProgress(progress);
                    }
                }
            });
            // putObject blocks until the put finishes or throws.
            ossClient.putObject(put);
        }
        } finally {
            inputStream.close();
        }
        // Every failure leaves this method through an exception, so true is the only value it
        // returns.
        return true;
    }

    /**
     *   不指定文件夹的上传
     *   uploadFileInFolder->uploadFileAt (folder -> null)
     * @param taskKey
     * @param objectKey
     * @param filePath
     * @param progressCallback
     * @return
     */
    public OSSExceptionBean uploadFileInFolder(String taskKey, String objectKey, String filePath, ProgressCallback progressCallback) {

        // Passes a null folder, so the object key is used as given.
        return uploadFileAt(taskKey, null, objectKey, filePath, progressCallback);
    }

    /**
     * Runs the same upload steps as uploadFile, but under an optional folder prefix, and returns
     * failures instead of throwing. null means success; an OSSExceptionBean with code "client" or
     * "server" describes the error.
     */
    public OSSExceptionBean uploadFileAt(String taskKey, String folder, String objectKey, String filePath, ProgressCallback progressCallback) {

        String currObjectKey;
        // A non-empty folder is joined with a slash, so folder "a" and key "b.jpg" give "a/b.jpg";
        // a null or empty folder leaves the key unchanged.
        if (!TextUtils.isEmpty(folder)) {
            currObjectKey = folder + "/" + objectKey;
        } else {
            currObjectKey = objectKey;
        }
        try {
            Logger.d(String.format("OSSManager:ENDPOINT:%s,BUCKETNAM:%s", endpoint, this.bucket));
            initClient(endpoint, createCredentialProvider());
            // 准备头部信息
            ObjectMetadata meta = new ObjectMetadata();
            meta.setContentMD5(BinaryUtil.calculateBase64Md5(filePath));
            //准备文件流
            File file = new File(filePath);
            FileInputStream inputStream = new FileInputStream(file);
            try {
            long contentLength = file.length();
            // Uses the same 102400-byte threshold and part size as uploadFile.
            if (contentLength > 1024 * 100) {
                //是大的文件传输 分块传输
                // initiate init request
                InitiateMultipartUploadRequest initRequest = new InitiateMultipartUploadRequest(this.bucket, currObjectKey);
                initRequest.setMetadata(meta);
                InitiateMultipartUploadResult initResult;
                initResult = ossClient.initMultipartUpload(initRequest);
                // get UploadId
                String uploadId = initResult.getUploadId();
                // Kept by task key so cancelUpload can abort this upload from another thread while
                // parts are being sent.
                multipartResults.put(taskKey, initResult);
                long uploadedLength = 0;
                int partNumber = 1;
                // partETags
                List<PartETag> partETags = new ArrayList<>();
                while (uploadedLength < contentLength) {
                    int partSize = (int) Math.min(1024 * 100, contentLength - uploadedLength);
                    byte[] partBytes = IOUtils.readStreamAsBytesArray(inputStream, partSize);
                    // initiate upload request
                    UploadPartRequest uploadPartRequest = new UploadPartRequest(this.bucket, currObjectKey, uploadId, partNumber);
                    uploadPartRequest.setPartContent(partBytes);
                    // crc校验比对
                    uploadPartRequest.setCRC64(OSSRequest.CRC64Config.YES);
                    UploadPartResult uploadPartResult = ossClient.uploadPart(uploadPartRequest);
                    partETags.add(new PartETag(partNumber, uploadPartResult.getETag()));
                    uploadedLength += partSize;
                    partNumber++;
                    float progress = (float) (uploadedLength) / contentLength * 100f;
                    progress = NumberUtils.formatDecimal(progress, 2);
                    if (null != progressCallback) {
                        progressCallback.onProgress(progress);
                    }
                }
                CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(this.bucket, currObjectKey, uploadId, partETags);
                // crc校验比对
                completeMultipartUploadRequest.setCRC64(OSSRequest.CRC64Config.YES);
                ossClient.completeMultipartUpload(completeMultipartUploadRequest);
            } else {
                //是小的文件传输直接传输
                PutObjectRequest put = new PutObjectRequest(this.bucket, currObjectKey, filePath);
                put.setMetadata(meta);
                //crc校验
                put.setCRC64(OSSRequest.CRC64Config.YES);
                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        float progress = (currentSize * 1.0f / (totalSize * 1.0f)) * 100f;
                        progress = NumberUtils.formatDecimal(progress, 2);
                        if (null != progressCallback) {
                            progressCallback.onProgress(progress);
                        }
                    }
                });
                ossClient.putObject(put);
            }
            } finally {
                inputStream.close();
            }
            // null tells the caller the upload succeeded.
            return null;
        } catch (ClientException e) {
            OSSExceptionBean ossExceptionBean = new OSSExceptionBean();
            ossExceptionBean.setErrorCode("client");
            ossExceptionBean.setErrorMessage(e.toString());
            return ossExceptionBean;
        } catch (IOException e) {
            OSSExceptionBean ossExceptionBean = new OSSExceptionBean();
            ossExceptionBean.setErrorCode("client");
            ossExceptionBean.setErrorMessage(e.toString());
            return ossExceptionBean;
        } catch (ServiceException e) {
            OSSExceptionBean ossExceptionBean = new OSSExceptionBean();
            ossExceptionBean.setErrorCode("server");
            ossExceptionBean.setRequestId(e.getRequestId());
            ossExceptionBean.setErrorMessage(e.toString());
            ossExceptionBean.setHostId(e.getHostId());
            return ossExceptionBean;
        }
    }

    /**
     *   异步上传文件
     * @param taskKey
     * @param bucket
     * @param objectKey
     * @param filePath
     * @param uploadListener
     * @param meta
     */
    public void uploadAsync(final String taskKey, final String bucket, final String objectKey, final String filePath, final UploadListener uploadListener, final ObjectMetadata meta) {

        // Returns without calling the listener when no client has been built or the key is empty.
        // This method does not call initClient, and it uses the given bucket and metadata instead
        // of the fields.
        if (null == ossClient || TextUtils.isEmpty(taskKey)) {
            return;
        }
        // The work below runs on a pool thread from SchedulersUtil, and every event reaches the
        // subscriber on the main thread.
        Observable
                .create(new Observable.OnSubscribe<Float>() {
                    @Override
                    public void call(Subscriber<? super Float> subscriber) {
                        try {
                            subscriber.onStart();
                            //准备文件流
                            File file = new File(filePath);
                            FileInputStream inputStream = new FileInputStream(file);
                            try {
                            long contentLength = file.length();
                            // Same split as the synchronous uploads: a file over 102400 bytes is
                            // sent in parts, otherwise in one async put.
                            if (contentLength > 1024 * 100) {
                                //是大的文件传输 分块传输
                                // initiate init request
                                InitiateMultipartUploadRequest initRequest = new InitiateMultipartUploadRequest(bucket, objectKey);
                                initRequest.setMetadata(meta);
                                InitiateMultipartUploadResult initResult;
                                initResult = ossClient.initMultipartUpload(initRequest);
                                // get UploadId
                                String uploadId = initResult.getUploadId();
                                // Stored so cancelUpload can abort the upload while this thread is
                                // still sending parts.
                                multipartResults.put(taskKey, initResult);
                                long uploadedLength = 0;
                                int partNumber = 1;
                                // partETags
                                List<PartETag> partETags = new ArrayList<>();
                                while (uploadedLength < contentLength) {
                                    int partSize = (int) Math.min(1024 * 100, contentLength - uploadedLength);
                                    byte[] partBytes = IOUtils.readStreamAsBytesArray(inputStream, partSize);
                                    // initiate upload request
                                    UploadPartRequest uploadPartRequest = new UploadPartRequest(bucket, objectKey, uploadId, partNumber);
                                    uploadPartRequest.setPartContent(partBytes);
                                    UploadPartResult uploadPartResult = ossClient.uploadPart(uploadPartRequest);
                                    partETags.add(new PartETag(partNumber, uploadPartResult.getETag()));
                                    uploadedLength += partSize;
                                    partNumber++;
                                    float progress = (float) (uploadedLength) / contentLength * 100f;
                                    progress = NumberUtils.formatDecimal(progress, 2);
                                    // Each part's percent is sent through onNext;
                                    // onBackpressureBuffer keeps these values queued if the main
                                    // thread falls behind.
                                    subscriber.onNext(progress);
                                }
                                CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(bucket, objectKey, uploadId, partETags);
                                ossClient.completeMultipartUpload(completeMultipartUploadRequest);
                                // Completes only after the server has accepted the part list; a
                                // failure in any part jumps to the catch below instead.
                                subscriber.onCompleted();
                            } else {
                                //是小的文件传输直接传输
                                // by callback
                                PutObjectRequest put = new PutObjectRequest(bucket, objectKey, filePath);
                                put.setMetadata(meta);
                                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                                    @Override
                                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                                        float progress = (currentSize * 1.0f / (totalSize * 1.0f)) * 100f;
                                        progress = NumberUtils.formatDecimal(progress, 2);
                                        subscriber.onNext(progress);
                                    }
                                });
                                // asyncPutObject returns at once, so this thread reaches the
                                // finally block and ends while the put is still running; success
                                // or failure arrives later through this callback.
                                OSSAsyncTask<PutObjectResult> task = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest,
                                        PutObjectResult>() {
                                    @Override
                                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                        // The SDK passes client and server errors separately; both
                                        // are wrapped so the main-thread subscriber can choose
                                        // onCancel or onFailure.
                                        UploadException ex = new UploadException();
                                        //判断是否是客户端主动取消的请求
                                        if (clientExcepion != null && clientExcepion.isCanceledException()) {
                                            ex.setCancelled(true);
                                        }
                                        ex.setClientException(clientExcepion);
                                        ex.setServiceException(serviceException);
                                        subscriber.onError(ex);
                                    }
                                });
                                // Stored after the put has started, so cancelTask can find it by
                                // key.
                                uploadTasks.put(taskKey, task);
                            }
                            } finally {
                                inputStream.close();
                            }
                        } catch (Throwable e) {
                            // Catches failures on the multipart path and while opening or reading
                            // the file, and wraps each one with the throwable as its cause.
                            UploadException ex = new UploadException();
                            // 服务端返回404时视为取消
                            if (e instanceof ServiceException && ((ServiceException) e).getStatusCode() == 404) {
                                ex.setCancelled(true);
                            }
                            ex.setCause(e);
                            subscriber.onError(ex);
                        }
                    }
                })
                .onBackpressureBuffer()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Float>() {
                    @Override
                    public void onStart() {
                        // RxJava calls onStart when subscribe is called, so any entries left for
                        // this key by an earlier upload are cleared before the work begins.
                        removeTasks(taskKey);
                    }

                    @Override
                    public void onCompleted() {
                        // The state must be read before removeTasks; clearing first would always
                        // report 0.
                        int uploadState = getUploadState(taskKey);
                        uploadListener.onSuccess(uploadState);
                        removeTasks(taskKey);
                    }

                    @Override
                    public void onError(Throwable e) {

                        int uploadState = getUploadState(taskKey);
                        // Both failure paths above wrap SDK errors in UploadException; the else
                        // branch covers any throwable delivered without that wrapper.
                        if (e instanceof UploadException) {
                            UploadException ex = (UploadException) e;
                            if (ex.isCancelled()) {
                                uploadListener.onCancel(uploadState);
                            } else {
                                uploadListener.onFailure(uploadState, ex.getDetails());
                            }
                        } else {
                            if (e != null) {
                                uploadListener.onFailure(uploadState, e.toString());
                            } else {
                                uploadListener.onFailure(uploadState, "empty-exception");
                            }
                        }
                        removeTasks(taskKey);
                    }

                    @Override
                    public void onNext(Float progress) {
                        // Delivered on the main thread by observeOn, so the listener's onProgress
                        // runs there.
                        reportProgress(progress);
                    }

                    public void reportProgress(float currentProgress) {
                        uploadListener.onProgress(currentProgress);
                    }
                });
    }

    /**
     *   上传bitmap（JPEG格式）
     * @param objectKey
     * @param bitmap
     */
    public OSSExceptionBean uploadJpegBitmap(final String objectKey, Bitmap bitmap, final ProgressCallback progressCallback) {

        try {
            // Rebuilds the client like the file uploads; the bitmap is encoded in memory and sent
            // in one put with no metadata.
            initClient(endpoint, createCredentialProvider());
            // Encodes at JPEG quality 100 before the request is built; the bytes stay in memory
            // for the whole upload.
            PutObjectRequest put = new PutObjectRequest(this.bucket, objectKey, toJpegBytes(bitmap));
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    float progress = (currentSize * 1.0f / (totalSize * 1.0f)) * 100f;
                    progress = NumberUtils.formatDecimal(progress, 2);
                    if (null != progressCallback) {
                        progressCallback.onProgress(progress);
                    }
                }
            });
            ossClient.putObject(put);
            // null signals success, as in uploadFileAt.
            return null;
        } catch (ClientException e) {
            OSSExceptionBean ossExceptionBean = new OSSExceptionBean();
            ossExceptionBean.setErrorCode("client");
            ossExceptionBean.setErrorMessage(e.toString());
            return ossExceptionBean;
        } catch (ServiceException e) {
            OSSExceptionBean ossExceptionBean = new OSSExceptionBean();
            ossExceptionBean.setErrorCode("server");
            ossExceptionBean.setRequestId(e.getRequestId());
            ossExceptionBean.setErrorMessage(e.toString());
            ossExceptionBean.setHostId(e.getHostId());
            return ossExceptionBean;
        }
    }

    /**
     *    上传bitmap（PNG格式）
     * @param objectKey
     * @param bitmap
     */
    public OSSExceptionBean uploadPngBitmap(final String objectKey, Bitmap bitmap, final ProgressCallback progressCallback) {

        try {
            // Same flow as uploadJpegBitmap, but with PNG encoding.
            initClient(endpoint, createCredentialProvider());
            PutObjectRequest put = new PutObjectRequest(this.bucket, objectKey, toPngBytes(bitmap));
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    float progress = (currentSize * 1.0f / (totalSize * 1.0f)) * 100f;
                    progress = NumberUtils.formatDecimal(progress, 2);
                    if (null != progressCallback) {
                        progressCallback.onProgress(progress);
                    }
                }
            });
            ossClient.putObject(put);
            return null;
        } catch (ClientException e) {
            OSSExceptionBean ossExceptionBean = new OSSExceptionBean();
            ossExceptionBean.setErrorCode("client");
            ossExceptionBean.setErrorMessage(e.toString());
            return ossExceptionBean;
        } catch (ServiceException e) {
            OSSExceptionBean ossExceptionBean = new OSSExceptionBean();
            ossExceptionBean.setErrorCode("server");
            ossExceptionBean.setRequestId(e.getRequestId());
            ossExceptionBean.setErrorMessage(e.toString());
            ossExceptionBean.setHostId(e.getHostId());
            return ossExceptionBean;
        }
    }

    /**
     * Compresses into a byte array at quality 100; closing a ByteArrayOutputStream has no effect,
     * so toByteArray still returns the data.
     */
    private byte[] toJpegBytes(Bitmap bitmap) {

        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
        try {
            bao.flush();
            bao.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bao.toByteArray();
    }

    private byte[] toPngBytes(Bitmap bitmap) {

        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // PNG is lossless, so Android's compress ignores the quality argument of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
        try {
            bao.flush();
            bao.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bao.toByteArray();
    }

    /**
     *   下载配置信息
     */
    public boolean downloadConfig(String configPath, String key) {

        // Any old file at configPath is deleted first so createNewFile can succeed; if
        // createNewFile returns false, the method returns false without downloading.
        File configFile = new File(configPath);
        if (configFile.exists()) {
            configFile.delete();
        }
        try {
            boolean created = configFile.createNewFile();
            if (created) {
                // Uses a local client with its own fixed endpoint and a new credential provider,
                // leaving the shared ossClient unchanged; the token fetch may still update the
                // bucket and endpoint fields.
                OSSClient ossClient = new OSSClient(context, "https://oss-cn-hangzhou.aliyuncs.com",
                        createCredentialProvider());
                // Reads the key from a fixed config bucket, not from the bucket field.
                GetObjectRequest get = new GetObjectRequest("client-config", key);
                try {
                    InputStream inputStream = ossClient.getObject(get).getObjectContent();
                    FileOutputStream fileOutputStream = new FileOutputStream(configFile);
                    byte[] read_buf = new byte[1024];
                    int read_len = 0;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    while ((read_len = inputStream.read(read_buf)) > 0) {
                        fileOutputStream.write(read_buf, 0, read_len);
                    }
                    fileOutputStream.close();
                    inputStream.close();
                    // true only after the whole object has been written; on any failure the file
                    // created above is left in place and false is returned.
                    return true;
                } catch (ClientException e) {
                    e.printStackTrace();
                } catch (ServiceException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each call makes a new provider whose getFederationToken fetches a token through NetManager.
     */
    private OSSCredentialProvider createCredentialProvider() {

        return new OSSFederationCredentialProvider() {

            @Override
            public OSSFederationToken getFederationToken() {
                try {
                    GetOssTokenResultBean resultBean = NetManager.getInstance().getOssToken();
                    if (null != resultBean && null != resultBean.getData()) {
                        GetOssTokenResultBean.DataBean dataBean = resultBean.getData();
                        // When the response has both a bucket and an endpoint, they replace the
                        // fields as a side effect of the token fetch; requests already built keep
                        // the values they were made with.
                        if (null != dataBean && null != dataBean.getBucket() && null != dataBean.getEndpoint()) {
                            bucket = dataBean.getBucket();
                            endpoint = dataBean.getEndpoint();
                        }
                        if (null != dataBean && null != dataBean.getTokenInfo()) {
                            CredentialsBean credentialsBean = dataBean.getTokenInfo().getCredentials();
                            if (null != credentialsBean) {
                                return new OSSFederationToken(credentialsBean.getAccessKeyId(),
                                        credentialsBean.getAccessKeySecret(), credentialsBean.getSecurityToken(),
                                        credentialsBean.getExpiration());
                            }
                        }
                    }
                    // Returns null when the data, token info or credentials are missing, and also
                    // when the fetch throws.
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
    }

    /**
     *   初始化bucket和endpoint
     */
    private void initBucketAndEndpoint() {

        // Fetches the token once on a pool thread, only to read the bucket and endpoint; the
        // credentials in the response are not used here.
        Observable.just((Object) null)
                .map(new Func1<Object, GetOssTokenResultBean>() {
                    @Override
                    public GetOssTokenResultBean call(Object object) {
                        return NetManager.getInstance().getOssToken();
                    }
                })
                .filter(new Func1<GetOssTokenResultBean, Boolean>() {
                    public Boolean call(GetOssTokenResultBean getOssTokenResultBean) {
                        // Only a response whose data, bucket and endpoint are all non-null passes;
                        // otherwise the fields keep their current values and only onCompleted
                        // follows.
                        boolean hasBucketEndPoint = getOssTokenResultBean != null && getOssTokenResultBean.getData() != null &&
                                getOssTokenResultBean.getData().getBucket() != null &&
                                getOssTokenResultBean.getData().getEndpoint() != null;
                        return hasBucketEndPoint;
                    }
                })
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .subscribe(new Subscriber<GetOssTokenResultBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch is only logged, and the fields keep their previous
                        // values.
                        Logger.d(String.format("OSSManager:onError:e:%s", e.getMessage()));
                    }

                    @Override
                    public void onNext(GetOssTokenResultBean getOssTokenResultBean) {
                        applyBucketAndEndpoint(getOssTokenResultBean);
                    }

                    private void applyBucketAndEndpoint(GetOssTokenResultBean getOssTokenResultBean) {

                        // Runs on the pool thread chosen by subscribeOn, and may land after a
                        // credential provider has already replaced these fields.
                        bucket = getOssTokenResultBean.getData().getBucket();
                        endpoint = getOssTokenResultBean.getData().getEndpoint();
                        Logger.d(String.format("OSSManager:initBucketAndEndpoint:ENDPOINT:%s,BUCKETNAM:%s", endpoint, bucket));
                    }
                });
    }
}
