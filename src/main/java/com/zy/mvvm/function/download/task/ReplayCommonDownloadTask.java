/*
 * Plain download task for a lesson replay. On creation it hands its entity to a
 * ReplayDownloadManager, which fills in the entity and stores the task, class and lesson rows. On
 * cancel it writes the lesson row again.
 */
package com.zy.mvvm.function.download.task;

import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.main.tasks.DownloadTask;
import com.zy.mvvm.function.download.dao.LessonReplayDownloadDaoManager;

/**
 * 视频课下载任务类
 */
public class ReplayCommonDownloadTask extends DownloadTask {
    private ReplayDownloadManager replayManager;

    public ReplayCommonDownloadTask(TaskEntity entity, String userId, String clazzInfo,
            String lessonInfo) {
        // The base class receives the entity before the manager sets its id, title, subject and
        // path.
        super(entity);
        replayManager = new ReplayDownloadManager(entity, userId, clazzInfo, lessonInfo);
    }

    @Override protected void prepare() {
        super.prepare();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void start() {
        super.start();
    }

    /**
     * The lesson row is null when parsing the lesson JSON failed. In that case the row is looked
     * up by task id instead, and that lookup also saves the row back when it finds one.
     */
    @Override public void cancel() {
        super.cancel();
        if (replayManager.getLessonTask() == null) {
            LessonReplayDownloadDaoManager.getInstance().findByTaskId(taskEntity.getTaskId());
        } else {
            LessonReplayDownloadDaoManager.getInstance().save(replayManager.getLessonTask());
        }
    }

    @Override
    public void run() {
        super.run();
    }
}
