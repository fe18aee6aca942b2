/*
 * Reads and writes per-lesson replay download records through the CourseDownloader DAO session,
 * and scopes each query to the current user's id. Lessons are found by task id, by clazzPlanId, or
 * as all lessons of a class. The class lookup goes through ClazzDownloadDaoManager to turn a class
 * id into the class row's id. The two single-row lookups swallow errors and return null.
 */
package com.zy.mvvm.function.download.dao;

import com.galvevio.business.entity.ClazzDownloadInfoEntity;
import com.galvevio.business.entity.LessonReplayDownloadTaskEntity;
import com.galvevio.business.entity.LessonReplayDownloadTaskEntityDao;
import com.galvevio.course.manage.PersonManager;
import com.zy.mvvm.function.download.CourseDownloader;

import java.util.List;

public class LessonReplayDownloadDaoManager {

    private static LessonReplayDownloadDaoManager instance;

    private LessonReplayDownloadDaoManager(){

    }

    /**
     * The null check runs under the class lock, so only one instance is made.
     */
    public static LessonReplayDownloadDaoManager getInstance() {
        synchronized (LessonReplayDownloadDaoManager.class) {
            if (instance == null) {
                instance = new LessonReplayDownloadDaoManager();
            }
            return instance;
        }
    }

    public long insert(LessonReplayDownloadTaskEntity task) {
        return CourseDownloader.getInstance().getDaoSession().getLessonReplayDownloadTaskEntityDao().insert(task);
    }

    /**
     * Ignores a null task, which lets findByTaskId pass its result here even when nothing matched.
     */
    public void save(LessonReplayDownloadTaskEntity task) {
        if (task != null) {
            CourseDownloader.getInstance().getDaoSession().getLessonReplayDownloadTaskEntityDao().save(task);
        }
    }

    public void delete(LessonReplayDownloadTaskEntity task) {
        CourseDownloader.getInstance().getDaoSession().getLessonReplayDownloadTaskEntityDao().delete(task);
    }

    /**
     * Besides returning the match, this writes the row straight back with save. When there is no
     * match, save sees null and does nothing. Exceptions, including one from unique(), give null.
     */
    public LessonReplayDownloadTaskEntity findByTaskId(String taskId) {
        try {
            String userId = String.valueOf(PersonManager.getInstance().getUserId());
            LessonReplayDownloadTaskEntity lessonReplayTask = CourseDownloader.getInstance().getDaoSession().getLessonReplayDownloadTaskEntityDao().queryBuilder()
                    .where(LessonReplayDownloadTaskEntityDao.Properties.taskId.eq(taskId), LessonReplayDownloadTaskEntityDao.Properties.attachUserId.eq(userId))
                    .unique();
            save(lessonReplayTask);
            return lessonReplayTask;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Compares the key with clazzPlanId, not with taskId. It catches Throwable, so errors as well
     * as exceptions yield null.
     */
    public LessonReplayDownloadTaskEntity findByTaskKey(String taskkey) {
        try {
            String userId = String.valueOf(PersonManager.getInstance().getUserId());
            return CourseDownloader.getInstance().getDaoSession().getLessonReplayDownloadTaskEntityDao().queryBuilder()
                    .where(LessonReplayDownloadTaskEntityDao.Properties.clazzPlanId.eq(taskkey), LessonReplayDownloadTaskEntityDao.Properties.attachUserId.eq(userId))
                    .unique();
        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * Returns null, not an empty list, when this user has no row for the class. Otherwise it
     * returns the lessons whose clazzInfoId equals that row's id, in ascending id order. The
     * lesson query itself is not guarded.
     */
    public List<LessonReplayDownloadTaskEntity> loadByClazzId(String clazzId) {
        ClazzDownloadInfoEntity
                entity = ClazzDownloadDaoManager.getInstance().findByClazzId(clazzId);
        String userId = String.valueOf(PersonManager.getInstance().getUserId());
        return (entity == null) ? null : CourseDownloader.getInstance().getDaoSession().getLessonReplayDownloadTaskEntityDao().queryBuilder()
                .where(LessonReplayDownloadTaskEntityDao.Properties.clazzInfoId.eq(entity.getId()), LessonReplayDownloadTaskEntityDao.Properties.attachUserId.eq(userId))
                .orderAsc(LessonReplayDownloadTaskEntityDao.Properties.id)
                .list();
    }
}
