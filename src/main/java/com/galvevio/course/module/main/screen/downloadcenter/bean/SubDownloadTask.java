/*
 * Wraps one lesson replay download task as a lesson-level list row, alongside the course-level
 * rows, inheriting the shared flags unchanged.
 */
package com.galvevio.course.module.main.screen.downloadcenter.bean;

import com.galvevio.business.entity.LessonReplayDownloadTaskEntity;

/**
 * 描述：子任务，表示课次信息
 */
public class SubDownloadTask extends DownloadTaskItem {

    private LessonReplayDownloadTaskEntity lessonReplayTask;

    public SubDownloadTask(LessonReplayDownloadTaskEntity lessonReplayTask) {
        this.lessonReplayTask = lessonReplayTask;
    }

    public LessonReplayDownloadTaskEntity getLessonReplayTask() {
        return lessonReplayTask;
    }
}
