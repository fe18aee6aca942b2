package com.galvevio.download.db;

import com.galvevio.business.entity.DaoSession;
import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.db.entity.TaskEntityDao;
import com.galvevio.download.main.BaseDownloader;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Single entry point for download_status access. Every method fetches the session from
 * BaseDownloader at call time rather than keeping one.
 */
public class DaoManager extends BaseDaoManager {
    private static DaoManager daoManager;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        // Creation happens under the class lock, so concurrent first calls share one instance.
        synchronized (DaoManager.class) {
            if (daoManager == null) {
                daoManager = new DaoManager();
            }
        }
        return daoManager;
    }

    public boolean exists(String taskId) {
        // findByTaskId turns any failure into null, so a query error reads the same as no matching
        // task.
        TaskEntity taskEntity = findByTaskId(taskId);
        return taskEntity != null;
    }

    @SuppressWarnings("UnusedReturnValue")
    public long insert(TaskEntity entity) {
        DaoSession daoSession = BaseDownloader.getInstance().getDaoSession();
        return daoSession.a(entity);
    }

    public void saveTask(TaskEntity entity) {
        DaoSession daoSession = BaseDownloader.getInstance().getDaoSession();
        daoSession.b(entity);
    }

    public void saveSubTasks(TaskEntity parent) {
        // Throws DaoException when the parent is detached and its subtasks were never loaded. No
        // try surrounds this call.
        List<TaskEntity> tasks = parent.getSubTasks();
        TaskEntityDao taskEntityDao = BaseDownloader.getInstance().getDaoSession().getTaskEntityDao();
        taskEntityDao.d(tasks);
    }

    public TaskEntity findByTaskId(String taskId) {
        try {
            DaoSession daoSession = BaseDownloader.getInstance().getDaoSession();
            TaskEntityDao taskEntityDao = daoSession.getTaskEntityDao();
            QueryBuilder<TaskEntity> builder = taskEntityDao.g();
            return builder
                    .a(TaskEntityDao.Properties.taskId.a(taskId))
                    .d();
        } catch (Exception e) {
            // Any exception becomes a null result instead of propagating.
            return null;
        }
    }

    public void deleteIfExists(TaskEntity entity) {
        TaskEntityDao taskEntityDao = BaseDownloader.getInstance().getDaoSession().getTaskEntityDao();
        // This is true whenever the entity has an id. No row is looked up, so an entity without an
        // id is skipped.
        boolean exists = taskEntityDao.a(entity);
        if (exists) {
            taskEntityDao.k(entity);
        }
    }

    /**
     * Top-level tasks (without parent), optionally filtered by task status.
     */
    public List<TaskEntity> queryTasks(Integer status) {
        try {
            TaskEntityDao taskEntityDao = BaseDownloader.getInstance().getDaoSession().getTaskEntityDao();
            QueryBuilder<TaskEntity> builder = taskEntityDao.g();
            if (status != null) {
                return builder.a(
                        TaskEntityDao.Properties.parentId.a(),
                        TaskEntityDao.Properties.taskStatus.a(status)
                ).c();
            } else {
                return builder.a(TaskEntityDao.Properties.parentId.a()).c();
            }

        } catch (Exception e) {
            // Callers get null, not an empty list, when the query fails.
            return null;
        }
    }
}
