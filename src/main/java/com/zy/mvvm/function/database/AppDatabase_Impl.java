/*
 * Concrete Room database behind AppDatabase. createOpenHelper gives Room a delegate whose hooks
 * create, drop, open and check the single Action table, then builds the SQLite helper from the
 * configuration's factory. When the file opens, onOpen stores the handle and starts the
 * invalidation tracker that createInvalidationTracker set to watch Action. clearAllTables empties
 * the table off the main thread, and getActionDao creates one ActionDao_Impl on first use and
 * returns it afterwards.
 */
package com.zy.mvvm.function.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zy.mvvm.function.database.dao.ActionDao;
import com.zy.mvvm.function.database.dao.ActionDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase
{
	/**
	 * Volatile so that a DAO published inside the synchronized block in getActionDao is seen fully
	 * built by threads taking the unlocked fast path.
	 */
	private volatile ActionDao actionDao;

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration)
	{
		// Delegate version 1 must equal the @Database version. Room compares the identity hash
		// passed after the delegate with the one stored in room_master_table to tell whether the
		// file's schema matches this code.
		final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1)
		{
			@Override
			public void createAllTables(SupportSQLiteDatabase _db)
			{
				// Column names, types and order here must agree with onValidateSchema and with the
				// INSERT in ActionDao_Impl; id is the only NOT NULL column.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Action` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER, `uid` TEXT, `platform` TEXT, `udid` TEXT, `session_id` TEXT, `version` TEXT, `action` TEXT, `action_id` TEXT, `info` TEXT, `view_type` TEXT, `owner_id` TEXT, `owner_type` TEXT, `page_id` TEXT, `clazz_id` TEXT, `clazz_plan_id` TEXT, `location` TEXT)");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// Row 42 holds the identity hash that later opens check against.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0bc90d3588383f757111c23da20b5c73')");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase _db)
			{
				_db.execSQL("DROP TABLE IF EXISTS `Action`");
				// Callbacks hear of the destructive migration only after the table is gone.
				if(mCallbacks != null)
				{
					for(int _i = 0, _size = mCallbacks.size(); _i < _size; _i++)
					{
						mCallbacks.get(_i).onDestructiveMigration(_db);
					}
				}
			}

			@Override
			protected void onCreate(SupportSQLiteDatabase _db)
			{
				if(mCallbacks != null)
				{
					for(int _i = 0, _size = mCallbacks.size(); _i < _size; _i++)
					{
						mCallbacks.get(_i).onCreate(_db);
					}
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase _db)
			{
				// The handle is stored and tracking started before user onOpen callbacks run, so
				// those callbacks already see a working database.
				mDatabase = _db;
				AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
				if(mCallbacks != null)
				{
					for(int _i = 0, _size = mCallbacks.size(); _i < _size; _i++)
					{
						mCallbacks.get(_i).onOpen(_db);
					}
				}
			}

			@Override
			public void onPreMigrate(SupportSQLiteDatabase _db)
			{
				DBUtil.dropFtsSyncTriggers(_db);
			}

			@Override
			protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db)
			{
				// Expected shape of Action. Each Column is name, type, not-null flag, primary-key
				// position, default and origin, so id is NOT NULL at key position 1 and the other
				// 16 columns are nullable with position 0. There are no foreign keys or indices.
				final HashMap<String, TableInfo.Column> _columnsAction = new HashMap<String, TableInfo.Column>(17);
				_columnsAction.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
				_columnsAction.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, 1));
				_columnsAction.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, 1));
				_columnsAction.put("platform", new TableInfo.Column("platform", "TEXT", false, 0, null, 1));
				_columnsAction.put("udid", new TableInfo.Column("udid", "TEXT", false, 0, null, 1));
				_columnsAction.put("session_id", new TableInfo.Column("session_id", "TEXT", false, 0, null, 1));
				_columnsAction.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, 1));
				_columnsAction.put("action", new TableInfo.Column("action", "TEXT", false, 0, null, 1));
				_columnsAction.put("action_id", new TableInfo.Column("action_id", "TEXT", false, 0, null, 1));
				_columnsAction.put("info", new TableInfo.Column("info", "TEXT", false, 0, null, 1));
				_columnsAction.put("view_type", new TableInfo.Column("view_type", "TEXT", false, 0, null, 1));
				_columnsAction.put("owner_id", new TableInfo.Column("owner_id", "TEXT", false, 0, null, 1));
				_columnsAction.put("owner_type", new TableInfo.Column("owner_type", "TEXT", false, 0, null, 1));
				_columnsAction.put("page_id", new TableInfo.Column("page_id", "TEXT", false, 0, null, 1));
				_columnsAction.put("clazz_id", new TableInfo.Column("clazz_id", "TEXT", false, 0, null, 1));
				_columnsAction.put("clazz_plan_id", new TableInfo.Column("clazz_plan_id", "TEXT", false, 0, null, 1));
				_columnsAction.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
				final HashSet<TableInfo.ForeignKey> _foreignKeysAction = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesAction = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoAction = new TableInfo("Action", _columnsAction, _foreignKeysAction, _indicesAction);
				final TableInfo _existingAction = TableInfo.read(_db, "Action");
				// Any difference, such as a missing column or a changed type, yields an invalid
				// result carrying both descriptions, and Room then fails the open with that
				// message.
				if(! _infoAction.equals(_existingAction))
				{
					return new RoomOpenHelper.ValidationResult(false, "Action(com.zy.mvvm.function.database.entity.ActionEntity).\n"
							+ " Expected:\n" + _infoAction + "\n"
							+ " Found:\n" + _existingAction);
				}
				return new RoomOpenHelper.ValidationResult(true, null);
			}

			@Override
			public void onPostMigrate(SupportSQLiteDatabase _db)
			{
			}
		}, "0bc90d3588383f757111c23da20b5c73", "36334bee8f4c3ab85430b49628694056");
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(callback).build();
		final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
		return _helper;
	}

	@Override
	public void clearAllTables()
	{
		// Room throws here on the main thread unless main-thread queries were allowed.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try
		{
			super.beginTransaction();
			_db.execSQL("DELETE FROM `Action`");
			super.setTransactionSuccessful();
		} finally
		{
			super.endTransaction();
			// After the transaction ends, a full WAL checkpoint moves logged pages into the main
			// file and VACUUM then shrinks it. VACUUM cannot run inside a transaction, so it is
			// skipped while an outer one is still open.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			if(!_db.inTransaction())
			{
				_db.execSQL("VACUUM");
			}
		}
	}

	@Override
	protected InvalidationTracker createInvalidationTracker()
	{
		final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
		final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
		// Only Action is observed; there are no shadow tables or views to map.
		return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Action");
	}

	@Override
	public ActionDao getActionDao()
	{
		// Double-checked locking: the unlocked read serves every call after the first, and the
		// second check inside the lock stops two threads from each creating a DAO.
		if(actionDao != null)
		{
			return actionDao;
		} else
		{
			synchronized(this)
			{
				if(actionDao == null)
				{
					actionDao = new ActionDao_Impl(this);
				}
				return actionDao;
			}
		}
	}
}
