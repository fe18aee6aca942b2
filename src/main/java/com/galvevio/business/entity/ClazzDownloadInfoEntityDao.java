/*
 * Maps ClazzDownloadInfoEntity to the SQLite table clazz_download_info through greenDAO's
 * AbstractDao, using a Long _id as the key. DaoMaster calls createTable and dropTable. Writes go
 * through bindValues, which puts the fields into statement parameters 1 to 9. Reads go through
 * readKey and readEntity, which take cursor columns offset+0 to offset+8. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity, and attachEntity links loaded or
 * inserted entities to the session. The column order must match across Properties, createTable,
 * both bindValues methods and both readEntity methods.
 */
package com.galvevio.business.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "clazz_download_info".
*/
public class ClazzDownloadInfoEntityDao extends AbstractDao<ClazzDownloadInfoEntity, Long> {

    public static final String TABLENAME = "clazz_download_info";

    /**
     * Properties of entity ClazzDownloadInfoEntity.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal is the column index that the read methods use.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ClazzId = new Property(1, String.class, "clazzId", false, "CLAZZ_ID");
        public final static Property ClazzName = new Property(2, String.class, "clazzName", false, "CLAZZ_NAME");
        public final static Property AttachUserId = new Property(3, String.class, "attachUserId", false, "ATTACH_USER_ID");
        public final static Property TeacherName = new Property(4, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property TaskId = new Property(5, long.class, "taskId", false, "TASK_ID");
        public final static Property LessonType = new Property(6, int.class, "lessonType", false, "LESSON_TYPE");
        public final static Property Avatar = new Property(7, String.class, "avatar", false, "AVATAR");
        public final static Property SubjectId = new Property(8, int.class, "subjectId", false, "SUBJECT_ID");
    }

    private DaoSession daoSession;

    public ClazzDownloadInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When true, running this on an existing table does nothing. DaoMaster.OpenHelper.onCreate
        // passes false, so there a second create fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The text columns accept NULL, while taskId, lessonType and subjectId are NOT NULL to
        // match their primitive fields. With AUTOINCREMENT, SQLite never reuses the id of a
        // deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"clazz_download_info\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CLAZZ_ID\" TEXT," + // 1: clazzId
                "\"CLAZZ_NAME\" TEXT," + // 2: clazzName
                "\"ATTACH_USER_ID\" TEXT," + // 3: attachUserId
                "\"TEACHER_NAME\" TEXT," + // 4: teacherName
                "\"TASK_ID\" INTEGER NOT NULL ," + // 5: taskId
                "\"LESSON_TYPE\" INTEGER NOT NULL ," + // 6: lessonType
                "\"AVATAR\" TEXT," + // 7: avatar
                "\"SUBJECT_ID\" INTEGER NOT NULL );"); // 8: subjectId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"clazz_download_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClazzDownloadInfoEntity entity) {
        // Statements can be reused between entities. Clearing first makes a skipped null field
        // bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String clazzId = entity.getClazzId();
        if (clazzId != null) {
            stmt.bindString(2, clazzId);
        }
 
        String clazzName = entity.getClazzName();
        if (clazzName != null) {
            stmt.bindString(3, clazzName);
        }
 
        String attachUserId = entity.getAttachUserId();
        if (attachUserId != null) {
            stmt.bindString(4, attachUserId);
        }
 
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(5, teacherName);
        }
        // SQLite parameters are 1-based, so each index is the Property ordinal plus one. For
        // example, taskId is ordinal 5 and binds at 6.
        stmt.bindLong(6, entity.getTaskId());
        stmt.bindLong(7, entity.getLessonType());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(8, avatar);
        }
        stmt.bindLong(9, entity.getSubjectId());
    }

    /**
     * This repeats the DatabaseStatement version for the platform statement type. Any column
     * change has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClazzDownloadInfoEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String clazzId = entity.getClazzId();
        if (clazzId != null) {
            stmt.bindString(2, clazzId);
        }
 
        String clazzName = entity.getClazzName();
        if (clazzName != null) {
            stmt.bindString(3, clazzName);
        }
 
        String attachUserId = entity.getAttachUserId();
        if (attachUserId != null) {
            stmt.bindString(4, attachUserId);
        }
 
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(5, teacherName);
        }
        stmt.bindLong(6, entity.getTaskId());
        stmt.bindLong(7, entity.getLessonType());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(8, avatar);
        }
        stmt.bindLong(9, entity.getSubjectId());
    }

    @Override
    protected final void attachEntity(ClazzDownloadInfoEntity entity) {
        // After the base class registers the entity, the entity is given the session so it can
        // reach its DAOs.
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start anywhere in a wider cursor row, not only at
        // column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ClazzDownloadInfoEntity readEntity(Cursor cursor, int offset) {
        // The NOT NULL columns are read without an isNull check, and the nullable ones become
        // null.
        ClazzDownloadInfoEntity entity = new ClazzDownloadInfoEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // clazzId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // clazzName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // attachUserId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // teacherName
            cursor.getLong(offset + 5), // taskId
            cursor.getInt(offset + 6), // lessonType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // avatar
            cursor.getInt(offset + 8) // subjectId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ClazzDownloadInfoEntity entity, int offset) {
        // Overwrites an existing instance in place instead of creating one, so references that
        // callers hold stay valid.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClazzId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClazzName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAttachUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTeacherName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTaskId(cursor.getLong(offset + 5));
        entity.setLessonType(cursor.getInt(offset + 6));
        entity.setAvatar(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSubjectId(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ClazzDownloadInfoEntity entity, long rowId) {
        // The insert's row id becomes both the entity's id and the key that is returned, so later
        // updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ClazzDownloadInfoEntity entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ClazzDownloadInfoEntity entity) {
        // Unlike getKey, this dereferences the entity, so the argument must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */    
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh calls on this entity type.
        return true;
    }
    
}
