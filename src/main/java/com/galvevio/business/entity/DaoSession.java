/*
 * Holds one DAO for each of the three entity types. Each DAO gets its own copy of the master's
 * config, with an identity scope of the requested type. The configs are cloned and scoped first,
 * then the DAOs are built from them, then each DAO is registered under its entity class so the
 * session's generic entity methods can find it. The getters return the same DAO instances for the
 * whole life of the session.
 */
package com.galvevio.business.entity;

import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.db.entity.TaskEntityDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig lessonReplayConfig;
    private final DaoConfig clazzDownloadInfoConfig;
    private final DaoConfig taskConfig;

    private final LessonReplayDownloadTaskEntityDao lessonReplayDownloadTaskEntityDao;
    private final ClazzDownloadInfoEntityDao clazzDownloadInfoEntityDao;
    private final TaskEntityDao taskEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope private to this session instead of placing it on the
        // config shared through DaoMaster.
        lessonReplayConfig = daoConfigMap.get(LessonReplayDownloadTaskEntityDao.class).clone();
        lessonReplayConfig.initIdentityScope(type);

        clazzDownloadInfoConfig = daoConfigMap.get(ClazzDownloadInfoEntityDao.class).clone();
        clazzDownloadInfoConfig.initIdentityScope(type);

        taskConfig = daoConfigMap.get(TaskEntityDao.class).clone();
        taskConfig.initIdentityScope(type);

        // Each DAO receives this session so it can pass the session to the entities it attaches.
        lessonReplayDownloadTaskEntityDao = new LessonReplayDownloadTaskEntityDao(lessonReplayConfig, this);
        clazzDownloadInfoEntityDao = new ClazzDownloadInfoEntityDao(clazzDownloadInfoConfig, this);
        taskEntityDao = new TaskEntityDao(taskConfig, this);

        // This maps each entity class to its DAO, so session calls that take an entity or a class
        // reach the right table.
        registerDao(LessonReplayDownloadTaskEntity.class, lessonReplayDownloadTaskEntityDao);
        registerDao(ClazzDownloadInfoEntity.class, clazzDownloadInfoEntityDao);
        registerDao(TaskEntity.class, taskEntityDao);
    }
    
    public LessonReplayDownloadTaskEntityDao getLessonReplayDownloadTaskEntityDao() {
        return lessonReplayDownloadTaskEntityDao;
    }

    public ClazzDownloadInfoEntityDao getClazzDownloadInfoEntityDao() {
        return clazzDownloadInfoEntityDao;
    }

    public TaskEntityDao getTaskEntityDao() {
        return taskEntityDao;
    }

}
