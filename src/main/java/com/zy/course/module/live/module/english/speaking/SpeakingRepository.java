/*
 * Keeps the state of the current speaking test in public fields that SpeakingModel reads and
 * writes. It also wraps three network calls: test detail, ranking results and answer commit.
 * Detail and result requests run on a thread pool and deliver their callbacks on the main thread.
 * commitRecord runs the upload and the commit from a pool thread, and its outcome reaches the
 * listener on the main thread. Polling uses a java.util.Timer whose task requests results for
 * pollTestId, and stopPolling cancels it and clears that id.
 */
package com.zy.course.module.live.module.english.speaking;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.galvevio.common.oss.OSSManager;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ReadAloudCommitBean;
import com.galvevio.course.service.net.bean.ReadAloudDetailResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.SpeakerResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.OSSUtils;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class SpeakingRepository {

    /**
     * -1 means no test. pollTestId is kept separately so stopPolling can clear it without touching
     * testId.
     */
    public int testId = -1;
    public int pollTestId = -1;

    /**
     * Read by canRecord. This class only sets its starting value.
     */
    public boolean ready = true;

    public String fileName;
    public String wavPath;
    public ReadAloudDetailResultBean detailResult;
    public ReadAloudCommitBean commitBean;
    /**
     * recordStartTime is set when the detail arrives. Both recordDuration and the commit's
     * consumption time are measured from it.
     */
    public long recordStartTime = 0;
    public long recordDuration = 0;
    /**
     * Passed into each evaluation request. It is true after a reset and false once a score has
     * arrived.
     */
    public boolean isFinal = true;

    /**
     * Both are null while not polling. startPolling creates them only when both are null, so a
     * second call while polling does nothing.
     */
    private Timer pollTimer;
    private TimerTask pollTask;

    public void requestDetail(OnRequestSpeakingDataCallback callback) {
        // Sends testId as it stands at call time, with the current millis.
        NetService.getInstance().getBusinessService().getReadAloudDetail(testId, 1, System.currentTimeMillis())
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ReadAloudDetailResultBean>("speaking_test/detail", String.valueOf(testId)) {
                    @Override
                    protected void onSuccess(@NonNull ReadAloudDetailResultBean result) {
                        handleDetail((ReadAloudDetailResultBean) result);
                    }

                    protected void handleDetail(@NonNull ReadAloudDetailResultBean bean) {
                        // The detail is stored before the callback runs, so evaluateRecording can
                        // read its template later.
                        detailResult = bean;
                        callback.onResult(bean);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        callback.onFailure(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }

    public void commitRecord(OnCommitRecordListener listener) {

        // Observable.just(true) only moves the work onto a pool thread. commit ignores the value
        // it receives.
        Observable.just(true)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object o) {
                        commit(((Boolean) o));
                    }

                    public void commit(Boolean aBoolean) {
                        try {
                            // With no score there is nothing to commit. The method returns without
                            // calling the listener, so the view stays in its current state.
                            if (commitBean == null) {
                                return;
                            }
                            // 1.提交OSS录音路径
                            String filePath = OSSUtils.buildOssPath("english_answer", fileName, "wav");
                            // The OSS path is built from fileName and then written into the bean,
                            // so the commit refers to the uploaded recording. The upload key is
                            // the current millis and the source is the bean's local path.
                            OSSManager.getInstance().uploadFile(String.valueOf(System.currentTimeMillis()), filePath, commitBean.getLocalPath(), null);
                            commitBean.setRadioOssId(filePath);

                            // 2.提交已读测评数据
                            long interval = System.currentTimeMillis() - recordStartTime;
                            // The time spent is whole seconds since recordStartTime, rounded down.
                            // For example, 8999 ms gives 8.
                            commitBean.setConsumptionTime((int) (interval / 1000));
                            commitBean.setType(1);
                            NetService.getInstance().getBusinessService().commitReadAloud(commitBean)
                                    .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new NetworkSubscriber<ResultBean>("speaking_test/commit_score", "" + testId) {
                                        @Override
                                        protected void onSuccess(@NonNull ResultBean result) {
                                            listener.onSuccess(result);
                                        }

                                        @Override
                                        protected void onFail(int code, String msg) {
                                            listener.onFailure(msg);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            // Thrown network errors go to onException, while a
                                            // server failure code goes to onFailure with its
                                            // message.
                                            listener.onException();
                                        }
                                    });

                            SszStatisticsManager.Click().setEventClass("liveroom")
                                    .setEventName("live_speak_submit")
                                    .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                                    .record();
                        } catch (Exception e) {
                            // Any exception while building or sending the commit is reported.
                            // onException is then posted to the main looper, because this code
                            // runs on a pool thread.
                            ExceptionUtil.report(e);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onException();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * The id comes in as a parameter so polling can pass pollTestId and fetchResult can pass
     * testId.
     */
    public void requestResult(int testId, OnRequestSpeakingResultCallback callback) {
        NetService.getInstance().getBusinessService().getSpeakVoteResults(String.valueOf(testId), 1)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<SpeakerResultBean>("speaking_test/live_ranking_list", String.valueOf(testId)) {
                    @Override
                    protected void onSuccess(@NonNull SpeakerResultBean result) {
                        handleResult((SpeakerResultBean) result);
                    }

                    protected void handleResult(@NonNull SpeakerResultBean bean) {
                        callback.onResult(bean);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        callback.onFailure(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }

    public void startPolling(final OnRequestSpeakingResultCallback callback) {
        if (pollTimer == null && pollTask == null) {
            pollTimer = new Timer();
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's own thread. The callback still arrives on the main
                    // thread because requestResult observes there.
                    requestResult(pollTestId, callback);
                }
            };
            // The first request goes out at once, then repeats every refreshResultIntervalSec
            // seconds. For example, 5 gives 5000 ms. Timer.schedule throws
            // IllegalArgumentException when the period is zero or negative.
            pollTimer.schedule(pollTask, 0, TempRepository.refreshResultIntervalSec * 1000);
        }
    }

    /**
     * When no polling is running, both checks are skipped and only pollTestId is cleared.
     */
    public void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
        pollTestId = -1;
    }

    public interface OnRequestSpeakingDataCallback {
        void onResult(ReadAloudDetailResultBean bean);

        void onFailure(String message);
    }

    public interface OnRequestSpeakingResultCallback {
        void onResult(SpeakerResultBean bean);

        void onFailure(String message);
    }

    /**
     * onFailure carries the server's failure message. onException covers thrown errors, both from
     * the network call and from the code inside commit.
     */
    public interface OnCommitRecordListener {
        void onSuccess(ResultBean result);

        void onFailure(String message);

        void onException();
    }
}
