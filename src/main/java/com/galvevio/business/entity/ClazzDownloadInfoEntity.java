/*
 * Holds one class download record that is read from JSON by Gson and stored in SQLite through
 * ClazzDownloadInfoEntityDao. The DAO fills it through the full constructor or the setters and
 * writes it back through the getters, in a fixed column order. When the DAO attaches an instance,
 * it hands over its DaoSession, and the instance keeps the matching DAO. The three primitive
 * fields map to NOT NULL columns, and the text fields may be null.
 */
package com.galvevio.business.entity;

import com.google.gson.annotations.SerializedName;

public class ClazzDownloadInfoEntity {
    /**
     * A null id means the row is not stored yet. On insert, the DAO writes the assigned row id
     * back through setId.
     */
    @SerializedName(value = "id")
    private Long id;

    @SerializedName(value = "clazzId")
    private String clazzId;          // clazzId
    @SerializedName(value = "clazzName")
    private String clazzName;
    @SerializedName(value = "attachUserId")
    private String attachUserId;

    @SerializedName(value = "teacherName")
    private String teacherName;
    /**
     * Because this is a primitive, it reads as 0 when absent from JSON and is always bound on
     * insert.
     */
    @SerializedName(value = "taskId")
    private long taskId;            // taskId
    @SerializedName(value = "lessonType")
    private int lessonType;
    @SerializedName(value = "avatar")
    private String avatar;
    @SerializedName(value = "subjectId")
    private int subjectId;

    /**
     * The argument order matches column indices 0 to 8, which is the order readEntity passes the
     * cursor values.
     */
    public ClazzDownloadInfoEntity(Long id, String clazzId, String clazzName, String attachUserId, String teacherName,
            long taskId, int lessonType, String avatar, int subjectId) {
        this.id = id;
        this.clazzId = clazzId;
        this.clazzName = clazzName;
        this.attachUserId = attachUserId;
        this.teacherName = teacherName;
        this.taskId = taskId;
        this.lessonType = lessonType;
        this.avatar = avatar;
        this.subjectId = subjectId;
    }

    public ClazzDownloadInfoEntity() {
    }

    public static class Builder{


    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public Long getId() {
        return id;
    }

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getLessonType() {
        return lessonType;
    }

    public String getAttachUserId() {
        return attachUserId;
    }

    public void setAttachUserId(String attachUserId) {
        this.attachUserId = attachUserId;
    }

    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSubjectId() {
        return this.subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * The transient fields are skipped by Gson and by Java serialization, so the session link is
     * never part of the JSON.
     */
    private transient DaoSession daoSession;

    private transient ClazzDownloadInfoEntityDao myDao;

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears both the session and the DAO reference.
        myDao = daoSession != null ? daoSession.getClazzDownloadInfoEntityDao() : null;
    }
}
