/*
 * Keeps ActionEntity records in the local database and uploads them in batches through SLSUtil.
 * saveAction stamps each record with time, user, device and session fields and queues its insert
 * on a one-thread executor. startReport reads the report interval switch: for -1 it clears the
 * stored records, and for 0 or more it starts a Timer. The Timer's ReportTimerTask groups pending
 * records by user with selectActionData and hands each group to reportData. Inserts and upload
 * starts share that executor, so they run one at a time in submission order.
 */
package com.galvevio.course.statistic.aspect;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.SLSUtil;
import com.galvevio.statistics.LogUtil;
import com.galvevio.statistics.Statistics;
import com.zy.course.ui.dialog.log.LogDisplayDialog;
import com.zy.mvvm.function.database.AppDatabase;
import com.zy.mvvm.function.database.entity.ActionEntity;
import com.zy.mvvm.utils.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class AspectStorageManager {

    public String TAG = AspectStorageManager.class.getSimpleName();
    /**
     * Largest number of records sent in one upload; bigger groups are split over repeated
     * reportData calls.
     */
    private int LogGroupMaxSize = 100;
    /**
     * One worker thread and a queue of 150 tasks. Once 150 tasks wait behind the running one,
     * execute throws RejectedExecutionException, which saveAction and reportData catch.
     */
    private ExecutorService mSingleThreadExecutor;
    /**
     * Read once in the constructor and copied into every saved record.
     */
    private String mUdid;

    /**
     * An action whose name is a key here is dropped at the start of saveAction; only key presence
     * matters, and the Boolean values are not read.
     */
    private Map<String, Boolean> mBlackList;

    /**
     * Holder creates the instance when getInstance first loads it, and that is when the executor
     * is built and the device id is read.
     */
    protected AspectStorageManager() {
        mSingleThreadExecutor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(150));

        mUdid = SystemUtil.getUniqueDeviceId(LiveApplicationLike.application);
        mBlackList = new HashMap<>();
    }

    protected static final class Holder {
        private static final AspectStorageManager instance = new AspectStorageManager();
    }

    public static AspectStorageManager getInstance() {
        return Holder.instance;
    }

    /**
     * Returns without storing when the action is blacklisted, when the function switch is missing
     * or its lookup throws, or when the interval is -1, so recording obeys the same switch as
     * uploading.
     */
    public void saveAction(final ActionEntity actionEntity) {
        if (mBlackList.containsKey(actionEntity.action)) {
            return;
        }

        int reportTimeInterval;
        try {
            if (StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getFunctionSwitch() != null) {
                reportTimeInterval = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getFunctionSwitch().getReportTimeInterval();
            } else {
                reportTimeInterval = -1;
            }

        } catch (Exception e) {
            ExceptionUtil.report(e);
            reportTimeInterval = -1;
        }

        if (reportTimeInterval == -1) {
            return;
        }

        // A time already set by the caller is kept; only a null time is filled with the current
        // moment.
        if (actionEntity.time == null) {
            actionEntity.time = System.currentTimeMillis();
        }

        actionEntity.platform = "2";
        // -1 marks a logged-out user, and selectActionData relies on that value when grouping.
        actionEntity.uid = PersonManager.getInstance().isLoggedIn() ? PersonManager.getInstance().getUserIdString() : "-1";
        actionEntity.udid = mUdid;
        actionEntity.session_id = Statistics.sessionId;
        actionEntity.version = "3.7.1";

        try {
            // All fields are set before the task is queued, so the worker inserts a finished
            // entity.
            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppDatabase.getInstance().getActionDao().insert(new ActionEntity[]{actionEntity});

                        LogUtil.info(TAG, "存储数据 " + actionEntity.toString());
                    } catch (Throwable t) {
                        ExceptionUtil.report(t);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            // When the queue is full the entity is dropped, and the rejection is recorded as an
            // error event and reported.
            SszStatisticsManager.Event().build(new Builder<EventObject.error_report.system.error_aspect_rejected>() {
                @Override
                public EventObject.error_report.system.error_aspect_rejected build(EventObject.error_report.system.error_aspect_rejected source) {
                    return source;
                }
            }).record();

            ExceptionUtil.report(e);
        } catch (Throwable t) {
            ExceptionUtil.report(t);
        }
    }

    /**
     * Unlike saveAction, nothing checks the function switch for null here, so a missing switch
     * throws, is reported and falls to -1, which deletes all stored actions. A positive value is a
     * period in minutes, 0 means a single run, and values below -1 schedule nothing.
     */
    public void startReport() {
        int reportTimeInterval;

        try {
            reportTimeInterval = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getFunctionSwitch().getReportTimeInterval();
        } catch (Exception e) {
            ExceptionUtil.report(e);
            reportTimeInterval = -1;
        }

        if (reportTimeInterval == -1) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // Runs on the thread pool scheduler; the empty onNext value only lets the main
                    // thread log that clearing succeeded.
                    AppDatabase.getInstance().getActionDao().deleteAll();

                    subscriber.onNext("");
                }
            }).subscribeOn(SchedulersUtil.getThreadPoolScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    LogUtil.info(TAG, "清除数据成功");
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onCompleted() {
                }
            });
        } else {
            Timer timer = new Timer();
            ReportTimerTask reportTimerTask = new ReportTimerTask();
            if (reportTimeInterval > 0) {
                // First run 10 seconds after start, then every interval minutes: an interval of 5
                // gives a period of 5 * 60 * 1000 = 300000 ms.
                timer.schedule(reportTimerTask, 10000L, reportTimeInterval * 60 * 1000);
            } else if (reportTimeInterval == 0) {
                // An interval of 0 uploads once, 10 seconds after start, and never repeats.
                timer.schedule(reportTimerTask, 10000L);
            }
        }
    }

    /**
     * Runs on the Timer's thread and collects everything stored before the current moment. A null
     * map stands alike for no rows, rows with only logged-out uids and a failed query.
     */
    private class ReportTimerTask extends TimerTask {
        @Override
        public void run() {
            Map<String, List<ActionEntity>> listMap = selectActionData(System.currentTimeMillis());
            if (listMap == null) {
                LogUtil.info(TAG, "导出数据失败，原因：未包含已登录用户的数据");
            } else {
                for (Map.Entry<String, List<ActionEntity>> entry : listMap.entrySet()) {
                    // Each logged-in user's group is uploaded separately, so one upload never
                    // mixes logged-in uids.
                    reportData(entry.getValue());
                }
            }
        }
    }

    /**
     * Queues the upload on the shared executor. The sls_log_num event carries the whole list size,
     * then at most LogGroupMaxSize records are posted. With 250 records the first call posts 100;
     * on success those rows are deleted, taken out of list, and reportData is called again with
     * what is left. On failure nothing is deleted, so the rows stay stored for the next timer run.
     */
    public void reportData(final List<ActionEntity> list) {
        try {
            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int size = list.size();
                        LogUtil.info(TAG, "查询到 " + list + " 前数据 " + size + " 条");

                        SszStatisticsManager.Event().build(new Builder<EventObject.common.status.sls_log_num>() {
                            @Override
                            public EventObject.common.status.sls_log_num build(EventObject.common.status.sls_log_num source) {
                                source.size = String.valueOf(size);
                                return source;
                            }
                        }).record();

                        final List<ActionEntity> postList;
                        if (size > LogGroupMaxSize) {
                            postList = list.subList(0, LogGroupMaxSize);
                        } else {
                            postList = list;
                        }

                        SLSUtil.getInstance().uploadLogs(postList, new CompletedCallback<PostLogRequest, PostLogResult>() {
                            @Override
                            public void onSuccess(PostLogRequest request, PostLogResult result) {
                                LogUtil.info(TAG, "导出数据成功");

                                for (ActionEntity actionEntity : postList) {
                                    AppDatabase.getInstance().getActionDao().delete(actionEntity);
                                }

                                list.removeAll(postList);
                                if (list.size() > 0) {
                                    reportData(list);
                                }
                            }

                            @Override
                            public void onFailure(PostLogRequest request, LogException exception) {
                                LogUtil.info(TAG, "导出数据失败，原因：" + exception.getErrorMessage());
                            }
                        });
                    } catch (Throwable t) {
                        // Errors inside the task are only printed, not passed to ExceptionUtil
                        // like the other failures.
                        t.printStackTrace();
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            SszStatisticsManager.Event().build(new Builder<EventObject.error_report.system.error_aspect_rejected>() {
                @Override
                public EventObject.error_report.system.error_aspect_rejected build(EventObject.error_report.system.error_aspect_rejected source) {
                    return source;
                }
            }).record();

            ExceptionUtil.report(e);
        } catch (Throwable t) {
            ExceptionUtil.report(t);
        }
    }

    /**
     * Loads every record stored before now off the main thread, then builds a LogDisplayDialog
     * from context and shows the records on the main thread.
     */
    public void showData(final Context context) {
        Observable.create(new Observable.OnSubscribe<List<ActionEntity>>() {
            @Override
            public void call(Subscriber<? super List<ActionEntity>> subscriber) {
                subscriber.onNext(AppDatabase.getInstance().getActionDao().queryBefore(System.currentTimeMillis()));
            }
        }).subscribeOn(SchedulersUtil.getThreadPoolScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<List<ActionEntity>>() {
            @Override
            public void onNext(List<ActionEntity> list) {
                new LogDisplayDialog(context).showActions(list).show();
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
     * Groups records stored before time by uid, in the order queryBefore returns them. Logged-out
     * records (uid -1, or empty, which is rewritten to -1 in memory) are held until the next
     * logged-in record and joined to that user's list; any left at the end go to the last uid
     * seen. Example: -1 a, u1 b, -1 c, -1 d, u2 e, -1 f gives u1 [a, b] and u2 [c, d, e, f].
     * Returns null when nothing is stored, when every record is logged-out, or after an exception.
     */
    public Map<String, List<ActionEntity>> selectActionData(long time) {
        try {
            List<ActionEntity> list = AppDatabase.getInstance().getActionDao().queryBefore(time);

            if (list.size() > 0) {
                String uid = "";
                List<ActionEntity> offlineActionEntity = new ArrayList<>();
                Map<String, List<ActionEntity>> listMap = new HashMap<>();
                for (ActionEntity actionEntity : list) {

                    if (TextUtils.isEmpty(actionEntity.uid)) {
                        actionEntity.uid = "-1";
                    }

                    //未登录用户的导出数据
                    if (actionEntity.uid.equals("-1")) {
                        offlineActionEntity.add(actionEntity);
                        continue;
                    } else {
                        uid = actionEntity.uid;
                    }

                    if (!listMap.containsKey(actionEntity.uid)) {
                        listMap.put(actionEntity.uid, new ArrayList<ActionEntity>());
                    }

                    if (offlineActionEntity.size() > 0) {
                        listMap.get(actionEntity.uid).addAll(offlineActionEntity);
                        //清空无用数据
                        offlineActionEntity.clear();
                    }

                    listMap.get(actionEntity.uid).add(actionEntity);
                }

                if (listMap.size() > 0) {
                    if (offlineActionEntity.size() > 0 && !TextUtils.isEmpty(uid)) {
                        listMap.get(uid).addAll(offlineActionEntity);
                    }
                    return listMap;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Throwable t) {
            ExceptionUtil.report(t);
        }

        return null;
    }
}
