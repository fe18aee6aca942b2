/*
 * Stores and queries class-level download records through the DAO session held by the
 * CourseDownloader singleton. Lookups and listings are limited to the current user's rows through
 * AttachUserId, while save, insert and delete act on whatever entity they are given. hasEntry
 * builds on findByClazzId, so a lookup that fails reads as no entry.
 */
package com.zy.mvvm.function.download.dao;

import com.galvevio.business.entity.ClazzDownloadInfoEntity;
import com.galvevio.business.entity.ClazzDownloadInfoEntityDao;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.download.db.BaseDaoManager;
import com.zy.mvvm.function.download.CourseDownloader;

import java.util.List;

public class ClazzDownloadDaoManager extends BaseDaoManager {
    private static ClazzDownloadDaoManager instance;

    private ClazzDownloadDaoManager() {
    }

    /**
     * The whole null check runs inside the class lock. Every call pays for that lock, but only one
     * instance is ever made.
     */
    public static ClazzDownloadDaoManager getInstance() {
        synchronized (ClazzDownloadDaoManager.class) {
            if (instance == null) {
                instance = new ClazzDownloadDaoManager();
            }
            return instance;
        }
    }

    public void save(ClazzDownloadInfoEntity info) {
        CourseDownloader.getInstance().getDaoSession().getClazzDownloadInfoEntityDao().save(info);
    }

    /**
     * Returns the value from the DAO insert, which ReplayDownloadManager stores back as the
     * entity's id.
     */
    public long insert(ClazzDownloadInfoEntity info) {
        return CourseDownloader.getInstance().getDaoSession().getClazzDownloadInfoEntityDao().insert(info);
    }

    /**
     * Matches clazzId together with the current user's id, turned into a string. Any exception,
     * including one thrown by unique(), is swallowed and becomes null, the same result as no
     * match.
     */
    public ClazzDownloadInfoEntity findByClazzId(String clazzId) {
        try {
            String userId = String.valueOf(PersonManager.getInstance().getUserId());
            return CourseDownloader.getInstance().getDaoSession().getClazzDownloadInfoEntityDao().queryBuilder()
                    .where(ClazzDownloadInfoEntityDao.Properties.ClazzId.eq(clazzId), ClazzDownloadInfoEntityDao.Properties.AttachUserId.eq(userId))
                    .unique();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Unlike findByClazzId, this call is not guarded, so exceptions reach the caller. Rows come
     * back in ascending id order.
     */
    public List<ClazzDownloadInfoEntity> loadAllForUser() {
        String userId = String.valueOf(PersonManager.getInstance().getUserId());
        return CourseDownloader.getInstance().getDaoSession().getClazzDownloadInfoEntityDao().queryBuilder()
                .where(ClazzDownloadInfoEntityDao.Properties.AttachUserId.eq(userId))
                .orderAsc(ClazzDownloadInfoEntityDao.Properties.id)
                .list();
    }

    public void delete(ClazzDownloadInfoEntity info) {
        CourseDownloader.getInstance().getDaoSession().getClazzDownloadInfoEntityDao().delete(info);
    }

    /**
     * Returns true only when findByClazzId returns a row, so a swallowed query error also gives
     * false.
     */
    public boolean hasEntry(String clazzNo) {
        if (findByClazzId(clazzNo) != null) {
            return true;
        }
        return false;
    }
}
