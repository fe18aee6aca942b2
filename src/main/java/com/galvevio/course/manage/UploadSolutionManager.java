/*
 * Queues answer photos by paper and question and uploads them one at a time. Each step is reported
 * to the React Native side as a solution_upload_status event. uploadSolution checks the file,
 * queues it under a paperId_questionNo key, announces it and calls uploadNext. uploadNext takes
 * the oldest queued item, compresses it into a new file, uploads it to OSS under a fresh key and
 * submits that key to the answer service. Each result path removes the item, sends an event,
 * clears the uploading flag and calls uploadNext again, so the queue drains item by item through
 * the shared solutionBeans map and uploading flag.
 */
package com.galvevio.course.manage;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.orhanobut.logger.Logger;
import com.galvevio.base.util.TextUtil;
import com.galvevio.common.oss.OSSManager;
import com.galvevio.common.oss.ProgressCallback;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.UploadAnswerResultBean;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.utils.BitmapUtil;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

public class UploadSolutionManager {

    private static final String TAG = "UploadSolutionManager";

    private static UploadSolutionManager instance;

    /**
     * Created on the first call and then reused, so every caller shares one queue and one
     * uploading flag.
     */
    public static UploadSolutionManager getInstance() {
        if (instance == null) {
            instance = new UploadSolutionManager();
        }
        return instance;
    }

    /**
     * Pending uploads keyed by buildKey, kept in insertion order so getFirstBean yields the
     * oldest. Putting the same paper and question again replaces the bean but keeps its place in
     * the order. An entry stays here while it uploads and is removed only by the result callbacks
     * in uploadNext.
     */
    private LinkedHashMap<String, SolutionUploadBean> solutionBeans = new LinkedHashMap<String, SolutionUploadBean>();
    /**
     * Set in the submitting subscriber's onStart and cleared once its submission ends, or in its
     * onCompleted if it took nothing. While it is true, uploadNext takes nothing from the queue.
     */
    private boolean uploading = false;

    /**
     * Empty paths and files that do not exist are dropped with no event at all. The file check
     * runs on the thread pool. Queueing, the status 3 event and the uploadNext call run on the
     * main thread, in that order, so the item is already in the map when uploadNext looks for it.
     */
    public void uploadSolution(String paperId, String questionNo, String picPath) {
        Observable.just(new SolutionUploadBean(paperId, questionNo, picPath)
            ).filter(new Func1<SolutionUploadBean, Boolean>() {
                @Override
                public Boolean call(SolutionUploadBean solutionBean) {
                    return !TextUtils.isEmpty(solutionBean.picPath);
                }
            })
            .filter(new Func1<SolutionUploadBean, Boolean>() {
                @Override
                public Boolean call(SolutionUploadBean solutionBean) {
                    return FileUtil.fileExists(solutionBean.picPath);
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Func1<SolutionUploadBean, SolutionUploadBean>() {
                @Override
                public SolutionUploadBean call(SolutionUploadBean solutionBean) {
                    addBean(solutionBean);
                    return solutionBean;
                }
            }).map(new Func1<SolutionUploadBean, SolutionUploadBean>() {
                @Override
                public SolutionUploadBean call(SolutionUploadBean solutionBean) {
                    sendUploadCleared(solutionBean.paperId, solutionBean.questionNo);
                    return solutionBean;
                }
            }).map(new Func1<SolutionUploadBean, SolutionUploadBean>() {
                @Override
                public SolutionUploadBean call(SolutionUploadBean solutionBean) {
                    // If an upload is already running, this call adds no work; the running chain
                    // reaches the new item when it calls uploadNext again after its current
                    // result.
                    uploadNext();
                    return solutionBean;
                }
            }).subscribeOn(SchedulersUtil.getThreadPoolScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseSubscriber<SolutionUploadBean>() {
                @Override
                public void onNext(SolutionUploadBean solutionBean) {
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onCompleted() {
                }
            });
    }


    /**
     * Returns the oldest queued bean, or null when the queue is empty; the entry is left in the
     * map.
     */
    private SolutionUploadBean getFirstBean() {
        if (!solutionBeans.isEmpty()) {
            Iterator<Map.Entry<String, SolutionUploadBean>> entries = solutionBeans.entrySet().iterator();
            if (entries.hasNext()) {
                Map.Entry<String, SolutionUploadBean> entry = entries.next();
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Builds a target path in the camera directory named by the current millisecond, creating the
     * directory first so compression can write there.
     */
    private String newImagePath() {
        String root = FileUtil.Path.cameraDir;
        FileUtil.ensureDirectory(root);
        return root + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Object key made of Android/answer/, the user id, an underscore and the current millisecond;
     * for user 42 it reads Android/answer/42_ followed by the time.
     */
    private String newOssKey() {
        return "Android/answer/" + PersonManager.getInstance().getUserId() + "_" + String.valueOf(System.currentTimeMillis());
    }

    /**
     * 递归上传
     */
    private void uploadNext() {

        // Per-call state shared by the chain stages and the subscriber callbacks: the item in
        // flight, its OSS key, and whether this call took the uploading flag. Each uploadNext call
        // has its own instance, so one run's callbacks never see another run's keys.
        class UploadKeys {
            String paperId;
            String questionNo;
            String ossKey;
            boolean owner;
        }

        final UploadKeys keys = new UploadKeys();

        // The flag is read when the chain is built; if it is set, the chain emits nothing and goes
        // straight to onCompleted.
        Observable.just(uploading).filter(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean) {
                return !aBoolean;
            }
        }).map(new Func1<Boolean, SolutionUploadBean>() {
            @Override
            public SolutionUploadBean call(Boolean aBoolean) {
                // An empty queue ends the chain at the next filter with keys.paperId still null,
                // which onCompleted uses to release the flag.
                return getFirstBean();
                }
            }).filter(new Func1<SolutionUploadBean, Boolean>() {
                @Override
                public Boolean call(SolutionUploadBean solutionBean) {
                    return solutionBean != null;
                }
            }).map(new Func1<SolutionUploadBean, SolutionUploadBean>() {
                @Override
                public SolutionUploadBean call(SolutionUploadBean solutionBean) {
                    // Recorded before any work, so every callback, including onError from a later
                    // stage, can name the item and remove it from the queue.
                    keys.paperId = solutionBean.paperId;
                    keys.questionNo = solutionBean.questionNo;
                    return solutionBean;
                }
            }).map(new Func1<SolutionUploadBean, SolutionUploadBean>() {
                @Override
                public SolutionUploadBean call(SolutionUploadBean solutionBean) {
                    // If compression fails, the original path is kept and uploaded as it is. On
                    // success, the queued bean itself now points at the compressed copy.
                    final String imagePath = newImagePath();
                    boolean result = BitmapUtil.compressImage(solutionBean.picPath, imagePath, false);
                    if (result) {
                        solutionBean.picPath = imagePath;
                    }
                    return solutionBean;
                }
            }).map(new Func1<SolutionUploadBean, SolutionUploadBean>() {
                @Override
                public SolutionUploadBean call(SolutionUploadBean solutionBean) {
                    try {
                        // Held in keys because the submission step below sends this same key to
                        // the answer service.
                        keys.ossKey = newOssKey();
                        OSSManager.getInstance().uploadFile(solutionBean.questionNo, keys.ossKey, solutionBean.picPath, new ProgressCallback() {
                            @Override
                            public void onProgress(float progress) {
                                sendUploadProgress(keys.paperId, keys.questionNo, progress);
                            }
                        });
                    } catch (Exception e) {
                        // The exception is handed to Exceptions.propagate. onError below gives
                        // ClientException and ServiceException their own messages.
                        Exceptions.propagate(e);
                    }

                    Logger.d(TAG + ":uploadingSolution:上传oss:" + solutionBean.toString());
                    return solutionBean;
                }
            }).flatMap(new Func1<SolutionUploadBean, Observable<Response<UploadAnswerResultBean>>>() {
                @Override
                public Observable<Response<UploadAnswerResultBean>> call(SolutionUploadBean solutionBean) {
                    // Runs after uploadFile returns. The server response is handed to the
                    // NetworkSubscriber below.
                    return NetService.getInstance().getBusinessService().submitAnswer(solutionBean.paperId, solutionBean.questionNo, keys.ossKey);
                }
            }).subscribeOn(SchedulersUtil.getThreadPoolScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new NetworkSubscriber<UploadAnswerResultBean>() {

                @Override
                protected void onSuccess(@NonNull UploadAnswerResultBean uploadAnswerResultBean) {
                    onUploadAnswer(uploadAnswerResultBean);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    keys.owner = !uploading;
                    uploading = true;
                }

                @Override
                public void onCompleted() {
                    // Example: queue empty and flag clear. onStart takes the flag, the null filter
                    // ends the chain, paperId stays null, and the flag is released here. When an
                    // item was taken, paperId is set and the result callbacks clear the flag
                    // instead.
                    if (keys.owner && keys.paperId == null) {
                        uploading = false;
                    }
                    Logger.d(TAG + ":uploadingSolution:onCompleted");
                }

                // The item leaves the queue before the event goes out. The flag must be cleared
                // before the recursive call, or uploadNext's first filter would stop the next
                // item.
                protected void onUploadAnswer(@NonNull UploadAnswerResultBean uploadAnswerResultBean) {
                    removeBean(keys.paperId, keys.questionNo);
                    Logger.d(TAG + ":uploadingSolution:onNext:true");
                    //回调
                    sendUploadSuccess(keys.paperId, keys.questionNo, uploadAnswerResultBean.getData().getPicUrl());
                    uploading = false;
                    //递归
                    uploadNext();
                }

                @Override
                protected void onFail(int code, String message) {
                    // A rejected submission is not retried: the item leaves the queue, and the
                    // failure text falls back to the default when the server gives none.
                    removeBean(keys.paperId, keys.questionNo);
                    Logger.d(TAG + ":uploadingSolution:onNext:false");
                    //回调
                    sendUploadFailed(keys.paperId, keys.questionNo, TextUtil.valueOrDefault(message, "上传答案失败"));
                    uploading = false;
                    //递归
                    uploadNext();
                }

                @Override
                public void onError(Throwable e) {
                    // Failures from any stage end here, including compression, the OSS upload and
                    // the submission. As in onFail, the item is removed rather than retried, and
                    // the queue moves on.
                    super.onError(e);
                    String msg;
                    if (e instanceof ClientException) {
                        msg = "上传图片客户端异常";
                    } else if (e instanceof ServiceException) {
                        msg = "上传图片服务器异常";
                    } else {
                        msg = "无法连接服务器";
                    }
                    Logger.d(TAG + ":uploadingSolution:onError:" + e.toString());

                    removeBean(keys.paperId, keys.questionNo);
                    //回调
                    sendUploadFailed(keys.paperId, keys.questionNo, msg);
                    uploading = false;
                    //递归
                    uploadNext();
                }
            });
    }

    //开始上传图片
    private void sendUploadCleared(String paperId, String questionNo) {
        // Status 3, sent once for each accepted photo right after it is queued. Across these
        // senders the statuses are 0 progress, 1 success, 2 failure and 3 for this event.
        WritableMap params = Arguments.createMap();
        params.putString("paper_id", paperId);
        params.putString("question_no", questionNo);
        params.putInt("status", 3);
        LiveRNManager.getsInstance(LiveApplicationLike.application).sendEventToRN("solution_upload_status", params);
    }

    //上传失败
    private void sendUploadFailed(String paperId, String questionNo, String msg) {
        WritableMap params = Arguments.createMap();
        params.putString("paper_id", paperId);
        params.putString("question_no", questionNo);
        params.putString("msg", msg);
        params.putInt("status", 2);
        LiveRNManager.getsInstance(LiveApplicationLike.application).sendEventToRN("solution_upload_status", params);
    }

    //上传成功
    private void sendUploadSuccess(String paperId, String questionNo, String picUrl) {
        // picUrl comes from the submission response data.
        WritableMap params = Arguments.createMap();
        params.putString("paper_id", paperId);
        params.putString("question_no", questionNo);
        params.putString("pic_url", picUrl);
        params.putInt("status", 1);
        LiveRNManager.getsInstance(LiveApplicationLike.application).sendEventToRN("solution_upload_status", params);
    }

    //上传进度
    private void sendUploadProgress(String paperId, String questionNo, float progress) {
        // The float progress is widened to a double for the map.
        WritableMap params = Arguments.createMap();
        params.putString("paper_id", paperId);
        params.putString("question_no", questionNo);
        params.putInt("status", 0);
        params.putDouble("progress", progress);
        LiveRNManager.getsInstance(LiveApplicationLike.application).sendEventToRN("solution_upload_status", params);
    }

    /**
     * Queue key; for example, paper p1 and question 3 give p1_3, and a null id is formatted as the
     * text null.
     */
    private String buildKey(String paperId, String questionNo) {
        return String.format("%s_%s", paperId, questionNo);
    }

    private void addBean(SolutionUploadBean solutionBean) {
        solutionBeans.put(buildKey(solutionBean.paperId, solutionBean.questionNo), solutionBean);
    }

    private void removeBean(String paperId, String questionNo) {
        solutionBeans.remove(buildKey(paperId, questionNo));
    }

    /**
     * Mutable holder for one queued photo; picPath is replaced by the compressed copy during
     * upload.
     */
    class SolutionUploadBean {
        private String paperId;
        private String questionNo;
        private String picPath;

        public SolutionUploadBean(String paperId, String questionNo, String picPath) {
            this.paperId = paperId;
            this.questionNo = questionNo;
            this.picPath = picPath;
        }

        @Override
        public String toString() {
            return String.format("paperId: %s, questionId: %s, picPath: %s", paperId, questionNo, picPath);
        }
    }
}
