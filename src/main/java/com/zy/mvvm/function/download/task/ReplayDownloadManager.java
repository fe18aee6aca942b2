/*
 * Turns the class and lesson JSON handed to a replay download task into stored records. It fills
 * in the TaskEntity, makes sure a task row and a class row exist, and writes a lesson row that
 * links them for the user. It also starts a background request for the lesson's live replay data
 * and caches the response in a file keyed by lesson id. All of this starts in the constructor. The
 * network and cache steps run on the thread pool scheduler, and the constructor does not wait for
 * them.
 */
package com.zy.mvvm.function.download.task;

import androidx.annotation.NonNull;

import com.galvevio.business.entity.ClazzDownloadInfoEntity;
import com.galvevio.business.entity.LessonReplayDownloadTaskEntity;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.download.db.DaoManager;
import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.util.FileUtils;
import com.zy.mvvm.function.download.dao.ClazzDownloadDaoManager;
import com.zy.mvvm.function.download.dao.LessonReplayDownloadDaoManager;
import com.zy.mvvm.function.network.NetworkSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ReplayDownloadManager {
    /**
     * Holds either the freshly parsed class with its new row id or, when the user already has this
     * class, the stored row that replaces it.
     */
    private ClazzDownloadInfoEntity clazzInfo;
    /**
     * Stays null if parsing throws before the row is built, and both task types check for that on
     * cancel.
     */
    private LessonReplayDownloadTaskEntity lessonTask;

    /**
     * lessonInfo must carry id, seq, title and subjectId. A missing or mistyped key throws
     * JSONException, which is only printed, and every step after the failing one is skipped. The
     * lesson id serves as the entity's numeric id and, as a string, as its task id.
     */
    public ReplayDownloadManager(TaskEntity entity, String userId, String clazzInfo,
            String lessonInfo) {
        try {
            JSONObject jsonObject = new JSONObject(lessonInfo);
            final String lessonId = String.valueOf(jsonObject.getInt("id"));
            // For example, seq 3 with title "Intro" gives "课时3：Intro". The same name goes on the
            // entity and on the lesson row.
            String taskName =
                    "课时" + jsonObject.getInt("seq") + "：" + jsonObject
                            .getString("title");
            long taskId = jsonObject.getLong("id");
            int subjectId = jsonObject.getInt("subjectId");

            // Fired before any row is written, so the request runs even if a later step fails.
            fetchLiveReplay(lessonId);

            entity.setId(taskId);
            entity.setTaskId(lessonId);
            entity.setTaskTitle(taskName);
            entity.setSubjectId(subjectId);
            entity.setFilePath(FileUtils.getRootDirectory());
            // store the task entity if it is not in the table yet
            if (DaoManager.getInstance().findByTaskId(entity.getTaskId()) == null) {
                // Whatever insert returns replaces the lesson id set above. When a row already
                // exists, the entity keeps the lesson id.
                long result = DaoManager.getInstance().insert(entity);
                entity.setId(result);
            }

            this.clazzInfo = CustomGson.getInstance().fromJson(clazzInfo, ClazzDownloadInfoEntity.class);
            // The parsed class gets this user and the lesson's subject before the existence check,
            // so a newly inserted row carries both.
            this.clazzInfo.setAttachUserId(userId);
            this.clazzInfo.setSubjectId(subjectId);
            if (!ClazzDownloadDaoManager.getInstance().hasEntry(this.clazzInfo.getClazzId())) {
                long insertResult = ClazzDownloadDaoManager.getInstance().insert(this.clazzInfo);
                this.clazzInfo.setId(insertResult);
            } else {
                // hasEntry and findByClazzId match on the current user from PersonManager, not on
                // the userId argument.
                this.clazzInfo =
                        ClazzDownloadDaoManager.getInstance()
                                .findByClazzId(this.clazzInfo.getClazzId());
            }

            // Links the lesson to the class row's id, with the lesson id as taskId and the class
            // id and user as further keys.
            lessonTask = new LessonReplayDownloadTaskEntity(this.clazzInfo.getId(), taskId,
                    this.clazzInfo
                            .getClazzId(), userId);
            lessonTask.setTitle(taskName);
            lessonTask.setClazzPlanId(lessonId);
            // A lesson row already stored for this plan is written over, not added again.
            LessonReplayDownloadTaskEntity storedTask = LessonReplayDownloadDaoManager.getInstance().findByTaskKey(lessonId);
            if (storedTask != null) {
                lessonTask.setId(storedTask.getId());
            }
            LessonReplayDownloadDaoManager.getInstance().save(lessonTask);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LessonReplayDownloadTaskEntity getLessonTask() {
        return lessonTask;
    }

    /**
     * Serializes the replay with CustomGson and writes the bytes to the cache file service under
     * "replay_" plus the lesson id, so lesson 1024 gives the key "replay_1024". The write runs on
     * the thread pool scheduler. Completion and errors are dropped, and onResult ignores the
     * outcome.
     */
    private void cacheReplay(LiveReplayBean liveReplayBean, final String lessonId) {
        Observable.just(liveReplayBean)
                .map(new Func1<LiveReplayBean, Boolean>() {
                    @Override
                    public Boolean call(LiveReplayBean liveReplayBean) {
                        String key = "replay_" + lessonId;
                        String json = CustomGson.getInstance().toJson(liveReplayBean);
                        StorageService.getInstance(LiveApplicationLike.application)
                                .getCacheFileService()
                                .writeFile(json.getBytes(), key);
                        return true;
                    }
                }).subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(SchedulersUtil.getThreadPoolScheduler())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean authUrl) {
                        onResult(authUrl);
                    }

                    public void onResult(Boolean result) {
                    }
                });
    }

    /**
     * Only a response whose data and clazzPlan are both present is cached. Failures are ignored,
     * so no cache file is written for them.
     */
    private void fetchLiveReplay(final String lessonId) {
        NetService.getInstance().getBusinessService()
                .getLiveReplay(lessonId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(SchedulersUtil.getThreadPoolScheduler())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        LiveReplayBean liveReplayBean = (LiveReplayBean) bean;
                        handleReplay(liveReplayBean);
                    }

                    @Override
                    protected void onFail(int code, String errorMsg) {

                    }

                    protected void handleReplay(@NonNull LiveReplayBean bean) {
                        if (bean.getData() != null && bean.getData().getClazzPlan() != null) {
                            cacheReplay(bean, lessonId);
                        }
                    }
                });
    }
}
