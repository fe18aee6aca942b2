/*
 * Holds one lesson-replay download record, which links class identifiers to a download task
 * through taskId. Gson reads it from JSON, and LessonReplayDownloadTaskEntityDao stores it.
 * getTask loads the linked TaskEntity on demand through the attached DaoSession and caches the
 * result under the key it used. setDaoSession must have been called before getTask, which happens
 * when the DAO attaches the entity.
 */
package com.galvevio.business.entity;

import com.google.gson.annotations.SerializedName;
import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.db.entity.TaskEntityDao;

import org.greenrobot.greendao.DaoException;

public class LessonReplayDownloadTaskEntity {

    @SerializedName("id")
    private Long id;
    @SerializedName(value = "clazzInfoId")
    private long clazzInfoId;
    @SerializedName(value = "clazzId")
    private String clazzId;          // clazzId
    @SerializedName(value = "clazzPlanId")
    private String clazzPlanId;
    @SerializedName(value = "taskId")
    private long taskId;
    @SerializedName(value = "attachUserId")
    private String attachUserId;

    @SerializedName("title")
    private String title;

    /**
     * This caches the last TaskEntity that getTask loaded. It can be null if no task row had the
     * key.
     */
    private TaskEntity task;

    public LessonReplayDownloadTaskEntity(Long id, long clazzInfoId, String clazzId, String clazzPlanId, long taskId,
            String attachUserId, String title) {
        this.id = id;
        this.clazzInfoId = clazzInfoId;
        this.clazzId = clazzId;
        this.clazzPlanId = clazzPlanId;
        this.taskId = taskId;
        this.attachUserId = attachUserId;
        this.title = title;
    }

    public LessonReplayDownloadTaskEntity() {
    }

    /**
     * This constructor leaves id null, so an insert assigns it. It also leaves clazzPlanId and
     * title null.
     */
    public LessonReplayDownloadTaskEntity(long clazzInfoId, long taskId, String clazzId, String attachUserId) {
        this.clazzInfoId = clazzInfoId;
        this.taskId = taskId;
        this.clazzId = clazzId;
        this.attachUserId = attachUserId;
    }

    public String getClazzPlanId() {
        return clazzPlanId;
    }

    public void setClazzPlanId(String clazzPlanId) {
        this.clazzPlanId = clazzPlanId;
    }

    public Long getId() {
        return id;
    }


    public long getClazzInfoId() {
        return clazzInfoId;
    }

    public void setClazzInfoId(long clazzInfoId) {
        this.clazzInfoId = clazzInfoId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    /**
     * The taskId that the cached task was loaded for. Null means no load has happened yet.
     */
    private transient Long task__resolvedKey;

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getAttachUserId() {
        return attachUserId;
    }

    public void setAttachUserId(String attachUserId) {
        this.attachUserId = attachUserId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public TaskEntity getTask() {
        long __key = this.taskId;
        // With taskId 7 already resolved, the cached task is returned without a query. After
        // setTaskId(9), the next call loads again with key 9.
        if (task__resolvedKey == null || !task__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // An instance built with a constructor and never attached by a DAO has no session,
                // so it cannot resolve its task.
                throw new DaoException("Entity is detached from DAO context");
            }
            TaskEntityDao targetDao = daoSession.getTaskEntityDao();
            // The load runs outside the lock. If it finds no row, task becomes null and the key is
            // still recorded, so the query is not repeated until taskId changes.
            TaskEntity taskNew = targetDao.load(__key);
            // The lock sets the cached task and its key together, so readers that also lock this
            // object never see one without the other.
            synchronized (this) {
                task = taskNew;
                task__resolvedKey = __key;
            }
        }
        return task;
    }

    /**
     * The transient fields are kept out of Gson and Java serialization.
     */
    private transient DaoSession daoSession;

    private transient LessonReplayDownloadTaskEntityDao myDao;

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, and getTask then throws until a session is set again.
        myDao = daoSession != null ? daoSession.getLessonReplayDownloadTaskEntityDao() : null;
    }
}
