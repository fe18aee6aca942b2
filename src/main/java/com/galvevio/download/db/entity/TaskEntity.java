/*
 * Download task record stored by TaskEntityDao in the download_status table and mapped for Gson
 * through SerializedName keys. A task may have child tasks: a child stores the parent's row id in
 * parentId, and the parent loads its children lazily through the DaoSession bound by attach. The
 * full constructor receives column values in table order when rows are read, while the Builder
 * fills the download fields of a new task and leaves id unset so an insert can assign it.
 */
package com.galvevio.download.db.entity;

import com.google.gson.annotations.SerializedName;
import com.galvevio.business.entity.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class TaskEntity {
    @SerializedName(value = "fileType")
    private String fileType;
    @SerializedName(value = "taskTitle")
    private String taskTitle;
    /**
     * Row key; null until the entity is inserted, after which the DAO writes the generated row id
     * here.
     */
    @SerializedName(value = "id")
    private Long id;
    /**
     * Row id of the parent task; null marks a top-level task, which is what DaoManager.queryTasks
     * selects.
     */
    @SerializedName(value = "parentId")
    private Long parentId;
    @SerializedName(value = "taskId")
    private String taskId;
    @SerializedName(value = "totalSize")
    private long totalSize;
    @SerializedName(value = "completedSize")
    private long completedSize;
    @SerializedName(value = "url")
    private String url;
    @SerializedName(value = "filePath")
    private String filePath;
    @SerializedName(value = "fileName")
    private String fileName;
    @SerializedName(value = "taskStatus")
    private int taskStatus;
    /**
     * Cached child list; null means not loaded yet, while an empty list means loaded with no
     * children.
     */
    private List<TaskEntity> subTasks;
    @SerializedName(value = "extraData")
    private String extraData;
    @SerializedName(value = "subjectId")
    private int subjectId;
    /**
     * Gson skips transient fields, so these bindings are never written to or read from JSON; only
     * attach sets them.
     */
    private transient DaoSession daoSession;
    private transient TaskEntityDao myDao;

    /**
     * Argument order matches the column order in TaskEntityDao, so readEntity can pass cursor
     * columns 0 through 12 straight through.
     */
    public TaskEntity(Long id, Long parentId, String taskId, long totalSize,
                      long completedSize, String url, String filePath, String fileName,
                      int taskStatus, String fileType, String taskTitle,String extraData,int subjectId) {
        this.id = id;
        this.parentId = parentId;
        this.taskId = taskId;
        this.totalSize = totalSize;
        this.completedSize = completedSize;
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
        this.taskStatus = taskStatus;
        this.fileType = fileType;
        this.taskTitle = taskTitle;
        this.extraData = extraData;
        this.subjectId = subjectId;
    }

    public TaskEntity() {
    }

    public String getFileType() {
        return this.fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getTaskTitle() {
        return this.taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public void resetCompletedSize() {
        completedSize = 0;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<TaskEntity> getSubTasks() {
        // Double-checked load: the query runs outside the lock, so two threads may both query, but
        // only the first result is stored and both get that same list.
        if (subTasks == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Thrown when the list is not loaded and attach has not bound a session, as with a
                // fresh Builder or constructor instance.
                throw new DaoException("Entity is detached from DAO context");
            }
            TaskEntityDao targetDao = daoSession.getTaskEntityDao();
            // Lists the rows whose PARENT_ID equals this row's id.
            List<TaskEntity> subTasksNew = targetDao.queryByParentId(id);
            synchronized (this) {
                if (subTasks == null) {
                    subTasks = subTasksNew;
                }
            }
        }
        return subTasks;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * Copies only the Builder fields; id, extraData and subjectId stay at null, null and 0, and no
     * session is bound.
     */
    private TaskEntity(Builder builder) {
        taskId = builder.taskId;
        totalSize = builder.totalSize;
        completedSize = builder.completedSize;
        url = builder.url;
        filePath = builder.filePath;
        fileName = builder.fileName;
        taskStatus = builder.taskStatus;
        parentId = builder.parentId;
        fileType = builder.fileType;
        taskTitle = builder.taskTitle;
    }

    @Override
    public String toString() {
        // Includes the download fields only; id, parentId, fileType, taskTitle, extraData and
        // subjectId are left out.
        return "TaskEntity{" +
                "taskId='" + taskId + '\'' +
                ", totalSize=" + totalSize +
                ", completedSize=" + completedSize +
                ", url='" + url + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", taskStatus=" + taskStatus +
                '}';
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /** Binds this entity to the given session and its DAO. */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: both the session and myDao become null, so a later
        // getSubTasks on an unloaded list throws.
        myDao = daoSession != null ? daoSession.getTaskEntityDao() : null;
    }

    /**
     * Fluent builder for a new top-level or child task; each with method returns the same builder.
     */
    public static class Builder {
        private String taskId;
        private long totalSize;
        private long completedSize;
        private String url;
        private String filePath;
        private String fileName;
        private int taskStatus;
        private Long parentId;
        /**
         * fileType and taskTitle have no with methods; callers assign these public fields directly
         * before build.
         */
        public String fileType;
        public String taskTitle;
        public Builder() {
        }

        /**
         * Set this to the parent row's id to make the built task a child; left null, the task is
         * top-level.
         */
        public Builder withParentId(Long parentId) {
            this.parentId = parentId;
            return this;
        }

        public Builder withTaskId(String val) {
            taskId = val;
            return this;
        }

        public Builder withTotalSize(long val) {
            totalSize = val;
            return this;
        }

        public Builder withCompletedSize(long val) {
            completedSize = val;
            return this;
        }

        public Builder withUrl(String val) {
            url = val;
            return this;
        }

        public Builder withFilePath(String val) {
            filePath = val;
            return this;
        }

        public Builder withFileName(String val) {
            fileName = val;
            return this;
        }

        /**
         * Each call creates a new entity from the current values, so one builder can produce
         * several tasks.
         */
        public TaskEntity build() {
            return new TaskEntity(this);
        }
    }
}
