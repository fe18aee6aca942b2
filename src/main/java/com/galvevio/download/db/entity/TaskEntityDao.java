/*
 * greenDAO data-access object for TaskEntity rows in the download_status table, keyed by the
 * auto-increment _id column. Properties gives each column an ordinal that lines up three ways: the
 * cursor offset read by readKey and readEntity, the statement parameter index minus one in
 * bindValues, and the column order in createTable, so adding or moving a column means changing all
 * of them together. Entities it loads are bound to the session through attachEntity, which lets
 * TaskEntity.getSubTasks call queryByParentId for child rows.
 */
package com.galvevio.download.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galvevio.business.entity.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "download_status".
 */
public class TaskEntityDao extends AbstractDao<TaskEntity, Long> {

    public static final String TABLENAME = "download_status";
    private DaoSession daoSession;
    /**
     * Compiled child query, built once on first use and then reused with a new parameter on each
     * call.
     */
    private Query<TaskEntity> taskEntity_SubtasksQuery;

    /**
     * Properties of entity TaskEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only id is the primary key (true); its column is named _id, while the others use
         * upper-case names.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property parentId = new Property(1, Long.class, "parentId", false, "PARENT_ID");
        public final static Property taskId = new Property(2, String.class, "taskId", false, "TASK_ID");
        public final static Property totalSize = new Property(3, long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property completedSize = new Property(4, long.class, "completedSize", false, "COMPLETED_SIZE");
        public final static Property url = new Property(5, String.class, "url", false, "URL");
        public final static Property filePath = new Property(6, String.class, "filePath", false, "FILE_PATH");
        public final static Property fileName = new Property(7, String.class, "fileName", false, "FILE_NAME");
        public final static Property taskStatus = new Property(8, int.class, "taskStatus", false, "TASK_STATUS");
        public final static Property fileType = new Property(9, String.class, "fileType", false, "FILE_TYPE");
        public final static Property taskTitle = new Property(10, String.class, "taskTitle", false, "TASK_TITLE");
        public final static Property extraData = new Property(11, String.class, "extraData", false, "EXTRA_DATA");
        public final static Property subjectId = new Property(12, int.class, "subjectId", false, "SUBJECT_ID");
    }

    /**
     * Keeps the session that attachEntity hands to every loaded entity.
     */
    public TaskEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table and leaves its columns
        // unchanged.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields map to NOT NULL integer columns and object fields to nullable ones,
        // matching the null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"download_status\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PARENT_ID\" INTEGER," + // 1: parentId
                "\"TASK_ID\" TEXT," + // 2: taskId
                "\"TOTAL_SIZE\" INTEGER NOT NULL ," + // 3: totalSize
                "\"COMPLETED_SIZE\" INTEGER NOT NULL ," + // 4: completedSize
                "\"URL\" TEXT," + // 5: url
                "\"FILE_PATH\" TEXT," + // 6: filePath
                "\"FILE_NAME\" TEXT," + // 7: fileName
                "\"TASK_STATUS\" INTEGER NOT NULL ," + // 8: taskStatus
                "\"FILE_TYPE\" TEXT," + // 9:FILE_TYPE
                "\"TASK_TITLE\" TEXT," + // 10:TASK_TITLE
                "\"EXTRA_DATA\" TEXT," + // 11:EXTRA_DATA
                "\"SUBJECT_ID\" INTEGER NOT NULL );"); // 12:SUBJECT_ID
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"download_status\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskEntity entity) {
        // Clearing first matters because greenDAO reuses statements: a null field binds nothing,
        // so its parameter must already be cleared to store NULL rather than the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes are one-based: Properties ordinal 0 binds at 1, and ordinal 12
            // (subjectId) binds at 13.
            stmt.bindLong(1, id);
        }

        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(2, parentId);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
        // Sizes are primitive and always bound, so a new task stores 0 for any size that was never
        // set.
        stmt.bindLong(4, entity.getTotalSize());
        stmt.bindLong(5, entity.getCompletedSize());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(7, filePath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(8, fileName);
        }
        stmt.bindLong(9, entity.getTaskStatus());

        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(10, fileType);
        }

        String taskTitle = entity.getTaskTitle();
        if (taskTitle != null) {
            stmt.bindString(11, taskTitle);
        }

        String extraData = entity.getExtraData();
        if (extraData != null) {
            stmt.bindString(12, extraData);
        }

        // subjectId is primitive, so it is always bound; an entity never given one stores 0.
        stmt.bindLong(13,entity.getSubjectId());


    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(2, parentId);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
        stmt.bindLong(4, entity.getTotalSize());
        stmt.bindLong(5, entity.getCompletedSize());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(7, filePath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(8, fileName);
        }
        stmt.bindLong(9, entity.getTaskStatus());

        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(10, fileType);
        }

        String taskTitle = entity.getTaskTitle();
        if (taskTitle != null) {
            stmt.bindString(11, taskTitle);
        }

        String extraData = entity.getExtraData();
        if (extraData != null) {
            stmt.bindString(12, extraData);
        }

        stmt.bindLong(13,entity.getSubjectId());
    }

    @Override
    protected final void attachEntity(TaskEntity entity) {
        super.attachEntity(entity);
        // Binding the session here is what lets a loaded entity resolve getSubTasks.
        entity.attach(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, 0 for a plain query; the
        // key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public TaskEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so they come back as null; NOT NULL columns are
        // read directly as long or int.
        TaskEntity entity = new TaskEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // parentId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // taskId
                cursor.getLong(offset + 3), // totalSize
                cursor.getLong(offset + 4), // completedSize
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // filePath
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fileName
                cursor.getInt(offset + 8), // taskStatus
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fileType
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // taskTitle
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // extraData
                cursor.getInt(offset + 12) // subjectId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, TaskEntity entity, int offset) {
        // Overwrites every column field of an existing instance in place, leaving subTasks and the
        // session binding as they are.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTotalSize(cursor.getLong(offset + 3));
        entity.setCompletedSize(cursor.getLong(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFilePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTaskStatus(cursor.getInt(offset + 8));
        entity.setFileType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTaskTitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtraData(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSubjectId(cursor.getInt(offset + 12));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(TaskEntity entity, long rowId) {
        // Copies the SQLite row id into the entity, so after an insert getId returns the new key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(TaskEntity entity) {
        // Tolerates a null entity and returns null for it.
        return entity != null ? entity.getId() : null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(TaskEntity entity) {
        // Unlike getKey, this expects a non-null entity; a null id means the row is not yet
        // inserted, which DaoManager uses to skip the update.
        return entity.getId() != null;
    }

    /**
     * Internal query to resolve the "Subtasks" to-many relationship of TaskEntity.
     */
    public List<TaskEntity> queryByParentId(Long parentId) {
        synchronized (this) {
            if (taskEntity_SubtasksQuery == null) {
                // The null placeholder only reserves parameter 0 in the compiled WHERE clause;
                // each call replaces it with the real parent id.
                QueryBuilder<TaskEntity> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.parentId.eq((Object) null));
                taskEntity_SubtasksQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own copy of the query, so setting the parameter
        // here cannot change another thread's pending call.
        Query<TaskEntity> query = taskEntity_SubtasksQuery.forCurrentThread();
        // For a parentId of 7 this lists every row whose PARENT_ID is 7.
        query.setParameter(0, parentId);
        return query.list();
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
