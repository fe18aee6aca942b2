/*
 * Process-wide singleton that reads and writes TaskEntity rows through the DaoSession held by
 * BaseDownloader, fetched again on each call rather than cached. Lookups go by taskId, listing
 * selects top-level rows with a null parentId, and writes use plain insert, insert-or-replace, a
 * batched save of a parent's subtasks, or an update of an already keyed row. findByTaskId and
 * queryTasks swallow any exception and return null, so callers must handle null rather than an
 * error.
 */
package com.galvevio.download.db;

import com.galvevio.business.entity.DaoSession;
import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.db.entity.TaskEntityDao;
import com.galvevio.download.main.BaseDownloader;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DaoManager extends BaseDaoManager {
    private static DaoManager daoManager;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        // Locks on the class on every call, so two threads arriving first cannot create two
        // instances.
        synchronized (DaoManager.class) {
            if (daoManager == null) {
                daoManager = new DaoManager();
            }
        }
        return daoManager;
    }

    public boolean exists(String taskId) {
        TaskEntity taskEntity = findByTaskId(taskId);
        return taskEntity != null;
    }

    @SuppressWarnings("UnusedReturnValue")
    public long insert(TaskEntity entity) {
        DaoSession daoSession = BaseDownloader.getInstance().getDaoSession();
        return daoSession.insert(entity);
    }

    public void saveTask(TaskEntity entity) {
        DaoSession daoSession = BaseDownloader.getInstance().getDaoSession();
        daoSession.insertOrReplace(entity);
    }

    public void saveSubTasks(TaskEntity parent) {
        // Loads subtasks lazily through the parent's session, so a detached parent whose list is
        // not yet loaded throws DaoException here, outside any catch.
        List<TaskEntity> tasks = parent.getSubTasks();
        TaskEntityDao taskEntityDao = BaseDownloader.getInstance().getDaoSession().getTaskEntityDao();
        // saveInTx writes all subtasks in one transaction, updating those that have an id and
        // inserting the rest.
        taskEntityDao.saveInTx(tasks);
    }

    public TaskEntity findByTaskId(String taskId) {
        try {
            DaoSession daoSession = BaseDownloader.getInstance().getDaoSession();
            TaskEntityDao taskEntityDao = daoSession.getTaskEntityDao();
            QueryBuilder<TaskEntity> builder = taskEntityDao.queryBuilder();
            // unique() throws when more than one row shares the taskId; the catch turns that, like
            // any failure, into null, so a duplicated taskId looks absent to exists().
            return builder
                    .where(TaskEntityDao.Properties.taskId.eq(taskId))
                    .unique();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Saves the entity's current state (status, sizes, paths) to its row. Every caller stores
     * progress or a status change here.
     */
    public void deleteIfExists(TaskEntity entity) {
        TaskEntityDao taskEntityDao = BaseDownloader.getInstance().getDaoSession().getTaskEntityDao();
        // Only a non-null id counts as a key, so an entity without one is not written and no row
        // is inserted.
        boolean exists = taskEntityDao.hasKey(entity);
        if (exists) {
            taskEntityDao.update(entity);
        }
    }

    /**
     * Top-level tasks (without parent), optionally filtered by task status.
     */
    public List<TaskEntity> queryTasks(Integer status) {
        try {
            TaskEntityDao taskEntityDao = BaseDownloader.getInstance().getDaoSession().getTaskEntityDao();
            QueryBuilder<TaskEntity> builder = taskEntityDao.queryBuilder();
            if (status != null) {
                // The two conditions are ANDed, so a status of 3 returns only top-level rows whose
                // TASK_STATUS is 3; a null status skips the status filter.
                return builder.where(
                        TaskEntityDao.Properties.parentId.isNull(),
                        TaskEntityDao.Properties.taskStatus.eq(status)
                ).list();
            } else {
                return builder.where(TaskEntityDao.Properties.parentId.isNull()).list();
            }

        } catch (Exception e) {
            return null;
        }
    }
}
