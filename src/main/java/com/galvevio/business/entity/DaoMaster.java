/*
 * Defines database schema version 4 and the three tables it contains. It creates or drops the
 * tables in a fixed order and registers the three DAO classes so that each session can build its
 * DAOs. OpenHelper creates every table on first open. DevOpenHelper handles any version change by
 * dropping every table and creating it again, which discards all stored rows. newSession builds a
 * DaoSession from the registered configs.
 */
package com.galvevio.business.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galvevio.download.db.entity.TaskEntityDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes the helper's onUpgrade run the next time an existing database file
     * is opened.
     */
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        LessonReplayDownloadTaskEntityDao.createTable(db, ifNotExists);
        ClazzDownloadInfoEntityDao.createTable(db, ifNotExists);
        TaskEntityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        LessonReplayDownloadTaskEntityDao.dropTable(db, ifExists);
        ClazzDownloadInfoEntityDao.dropTable(db, ifExists);
        TaskEntityDao.dropTable(db, ifExists);
    }
    
    /**
     * This class is abstract because it supplies only onCreate. Subclasses decide how to upgrade.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false means a table that already exists makes creation fail instead of being
            // skipped.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps a missing table from failing the drop. All rows in all three tables
            // are lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig to daoConfigMap. DaoSession's constructor looks up
        // all three entries, so each class must be registered here.
        registerDaoClass(LessonReplayDownloadTaskEntityDao.class);
        registerDaoClass(ClazzDownloadInfoEntityDao.class);
        registerDaoClass(TaskEntityDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session identity scope returns the same object when one row is loaded twice
        // within the session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
