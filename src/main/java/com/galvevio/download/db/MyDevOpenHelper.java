/*
 * Opens the app database through greenDAO's DevOpenHelper and replaces its upgrade step with a
 * migration of three DAO tables: the download task table and two business tables.
 */
package com.galvevio.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galvevio.business.entity.ClazzDownloadInfoEntityDao;
import com.galvevio.business.entity.DaoMaster;
import com.galvevio.business.entity.LessonReplayDownloadTaskEntityDao;
import com.galvevio.download.db.entity.TaskEntityDao;

import org.greenrobot.greendao.database.Database;

public class MyDevOpenHelper extends DaoMaster.DevOpenHelper {
    public MyDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Migrates the download tables when the schema version grows.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Only a real version increase migrates; super.onUpgrade is not called, so DevOpenHelper's
        // drop-and-recreate of all tables does not run.
        if (oldVersion < newVersion) {
            MigrationHelper.getInstance().migrate(db, TaskEntityDao.class
                    , ClazzDownloadInfoEntityDao.class
                    , LessonReplayDownloadTaskEntityDao.class);
        }

    }
}
