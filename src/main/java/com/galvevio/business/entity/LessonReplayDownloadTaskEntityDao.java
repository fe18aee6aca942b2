/*
 * Maps LessonReplayDownloadTaskEntity objects to rows of the lesson_replay_download_info SQLite
 * table through greenDAO. The Properties ordinals, the cursor offsets in both readEntity methods,
 * the 1-based bind indices in both bindValues methods and the column order in createTable all
 * follow one order, id through title, so a column added or moved must change in all of them
 * together. On insert, SQLite assigns _id when the entity id is null, and updateKeyAfterInsert
 * writes that row id back. Entities this DAO loads or inserts receive the session through
 * attachEntity.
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
 * DAO for table "lesson_replay_download_info".
*/
public class LessonReplayDownloadTaskEntityDao extends AbstractDao<LessonReplayDownloadTaskEntity, Long> {

    public static final String TABLENAME = "lesson_replay_download_info";

    /**
     * Properties of entity LessonReplayDownloadTaskEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only id is the primary key (fourth argument true) and maps to the "_id" column; it is a
         * boxed Long so a new entity can leave it null and have the row id assigned.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * clazzInfoId and taskId use primitive long to match their NOT NULL columns, so they are
         * always bound and never written as null.
         */
        public final static Property clazzInfoId = new Property(1, long.class, "clazzInfoId", false, "CLAZZ_INFO_ID");
        public final static Property clazzId = new Property(2, String.class, "clazzId", false, "CLAZZ_ID");
        public final static Property clazzPlanId = new Property(3, String.class, "clazzPlanId", false, "CLAZZ_PLAN_ID");
        public final static Property taskId = new Property(4, long.class, "taskId", false, "TASK_ID");
        public final static Property attachUserId = new Property(5, String.class, "attachUserId", false, "ATTACH_USER_ID");
        public final static Property title = new Property(6, String.class, "title", false, "TITLE");
    }

    /**
     * Kept so attachEntity can hand the session to each entity this DAO loads or inserts.
     */
    private DaoSession session;

    public LessonReplayDownloadTaskEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.session = daoSession;
    }

    @Override
    public Long getKey(LessonReplayDownloadTaskEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LessonReplayDownloadTaskEntity entity) {
        // A null id marks an entity that has not been stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first column of the row slice that starts at offset; offset is
        // non-zero when this entity's columns follow other columns in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    // Cursor Statement read entity
    @Override
    public LessonReplayDownloadTaskEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull before reading, while the two NOT NULL integer
        // columns are read directly.
        LessonReplayDownloadTaskEntity entity = new LessonReplayDownloadTaskEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // clazzInfoId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // clazzId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // clazzPlanId
            cursor.getLong(offset + 4), // taskId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // attachUserId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // title
        );
        return entity;
    }

    /** @inheritdoc */
    // Cursor Statement read entity in all properties
    @Override
    public void readEntity(Cursor cursor, LessonReplayDownloadTaskEntity entity, int offset) {
        // Refreshes an existing instance in place, using the same column order as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClazzInfoId(cursor.getLong(offset + 1));
        entity.setClazzId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClazzPlanId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTaskId(cursor.getLong(offset + 4));
        entity.setAttachUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LessonReplayDownloadTaskEntity entity, long rowId) {
        // The SQLite row id becomes the entity id, so an entity inserted with a null id holds its
        // generated key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LessonReplayDownloadTaskEntity entity) {
        // Statements are reused between entities, so bindings are cleared first; otherwise a null
        // field, which is skipped below, would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The bind index is the ordinal plus one: id (ordinal 0) binds at 1 and title (ordinal
            // 6) at 7. If id is left unbound, the AUTOINCREMENT column receives a new row id.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getClazzInfoId());
 
        String clazzId = entity.getClazzId();
        if (clazzId != null) {
            stmt.bindString(3, clazzId);
        }
 
        String clazzPlanId = entity.getClazzPlanId();
        if (clazzPlanId != null) {
            stmt.bindString(4, clazzPlanId);
        }
        stmt.bindLong(5, entity.getTaskId());
 
        String attachUserId = entity.getAttachUserId();
        if (attachUserId != null) {
            stmt.bindString(6, attachUserId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LessonReplayDownloadTaskEntity entity) {
        // Binds exactly as the DatabaseStatement version does, but for the platform
        // SQLiteStatement type; the two methods must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getClazzInfoId());
 
        String clazzId = entity.getClazzId();
        if (clazzId != null) {
            stmt.bindString(3, clazzId);
        }
 
        String clazzPlanId = entity.getClazzPlanId();
        if (clazzPlanId != null) {
            stmt.bindString(4, clazzPlanId);
        }
        stmt.bindLong(5, entity.getTaskId());
 
        String attachUserId = entity.getAttachUserId();
        if (attachUserId != null) {
            stmt.bindString(6, attachUserId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
    }

    @Override
    protected final void attachEntity(LessonReplayDownloadTaskEntity entity) {
        super.attachEntity(entity);
        entity.setDaoSession(session);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "lesson_replay_download_info" (...), so calling it when the table exists does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CLAZZ_PLAN_ID is UNIQUE, so inserting a second row with the same non-null clazzPlanId
        // violates that constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"lesson_replay_download_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CLAZZ_INFO_ID\" INTEGER NOT NULL ," + // 1: clazzInfoId
                "\"CLAZZ_ID\" TEXT," + // 2: clazzId
                "\"CLAZZ_PLAN_ID\" TEXT UNIQUE ," + // 3: clazzPlanId
                "\"TASK_ID\" INTEGER NOT NULL ," + // 4: taskId
                "\"ATTACH_USER_ID\" TEXT," + // 5: attachUserId
                "\"TITLE\" TEXT);"); // 6: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL raises an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"lesson_replay_download_info\"";
        db.execSQL(sql);
    }

}
