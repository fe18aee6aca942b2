/*
 * M3U8 version of the plain replay task. Creation passes the entity to a ReplayDownloadManager,
 * which completes and stores the task, class and lesson rows, and cancel writes the lesson row
 * again.
 */
package com.zy.mvvm.function.download.task;

import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.main.tasks.M3U8DownloadTasks;
import com.zy.mvvm.function.download.dao.LessonReplayDownloadDaoManager;

/**
 * 视频课下载任务类
 */
public class ReplayM3U8DownloadTask extends M3U8DownloadTasks {
    private ReplayDownloadManager replayManager;

    /**
     * Takes userId as the first argument, unlike ReplayCommonDownloadTask. The base class sees the
     * entity before the manager fills in its fields.
     */
    public ReplayM3U8DownloadTask(String userId, TaskEntity entity, String clazzInfo,
            String lessonInfo) {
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
     * Works the same as the plain task's cancel, but reads the task id from the inherited entity
     * field. A null lesson row falls back to a lookup that saves any match.
     */
    @Override public void cancel() {
        super.cancel();
        if (replayManager.getLessonTask() == null) {
            LessonReplayDownloadDaoManager.getInstance().findByTaskId(entity.getTaskId());
        } else {
            LessonReplayDownloadDaoManager.getInstance().save(replayManager.getLessonTask());
        }
    }

    @Override
    public void run() {
        super.run();
    }
}
