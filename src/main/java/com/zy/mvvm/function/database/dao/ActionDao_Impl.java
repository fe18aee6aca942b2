/*
 * Room implementation of ActionDao over a RoomDatabase. The constructor prepares three reusable
 * statements: an insertion adapter, a delete-by-id adapter and a shared delete-all statement. Each
 * write method runs one of them inside its own transaction, so a failure rolls the write back.
 * queryBefore binds the timestamp into a pooled query, maps every cursor row to a new
 * ActionEntity, and returns the cursor and query in a finally block.
 */
package com.zy.mvvm.function.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zy.mvvm.function.database.entity.ActionEntity;

import java.util.ArrayList;
import java.util.List;

public final class ActionDao_Impl implements ActionDao
{
	private final RoomDatabase database;
	private final EntityInsertionAdapter<ActionEntity> insertionAdapter;
	private final EntityDeletionOrUpdateAdapter<ActionEntity> deletionAdapter;
	private final SharedSQLiteStatement deleteAllStatement;

	public ActionDao_Impl(RoomDatabase database)
	{
		this.database = database;
		this.insertionAdapter = new EntityInsertionAdapter<ActionEntity>(database)
		{
			@Override
			public String createQuery()
			{
				// nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next
				// AUTOINCREMENT id, while a nonzero id such as 7 is stored as given. OR ABORT
				// makes a clash on an existing id throw instead of replacing the row.
				return "INSERT OR ABORT INTO `Action` (`id`,`time`,`uid`,`platform`,`udid`,`session_id`,`version`,`action`,`action_id`,`info`,`view_type`,`owner_id`,`owner_type`,`page_id`,`clazz_id`,`clazz_plan_id`,`location`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, ActionEntity value)
			{
				// Parameter positions 1 to 17 follow the column list above; a shift here would
				// store values in the wrong columns.
				stmt.bindLong(1, value.id);
				// Nullable fields bind SQL NULL when null; the same pattern repeats for each
				// remaining column.
				if(value.time == null)
				{
					stmt.bindNull(2);
				} else
				{
					stmt.bindLong(2, value.time);
				}
				if(value.uid == null)
				{
					stmt.bindNull(3);
				} else
				{
					stmt.bindString(3, value.uid);
				}
				if(value.platform == null)
				{
					stmt.bindNull(4);
				} else
				{
					stmt.bindString(4, value.platform);
				}
				if(value.udid == null)
				{
					stmt.bindNull(5);
				} else
				{
					stmt.bindString(5, value.udid);
				}
				if(value.session_id == null)
				{
					stmt.bindNull(6);
				} else
				{
					stmt.bindString(6, value.session_id);
				}
				if(value.version == null)
				{
					stmt.bindNull(7);
				} else
				{
					stmt.bindString(7, value.version);
				}
				if(value.action == null)
				{
					stmt.bindNull(8);
				} else
				{
					stmt.bindString(8, value.action);
				}
				if(value.action_id == null)
				{
					stmt.bindNull(9);
				} else
				{
					stmt.bindString(9, value.action_id);
				}
				if(value.info == null)
				{
					stmt.bindNull(10);
				} else
				{
					stmt.bindString(10, value.info);
				}
				if(value.view_type == null)
				{
					stmt.bindNull(11);
				} else
				{
					stmt.bindString(11, value.view_type);
				}
				if(value.owner_id == null)
				{
					stmt.bindNull(12);
				} else
				{
					stmt.bindString(12, value.owner_id);
				}
				if(value.owner_type == null)
				{
					stmt.bindNull(13);
				} else
				{
					stmt.bindString(13, value.owner_type);
				}
				if(value.page_id == null)
				{
					stmt.bindNull(14);
				} else
				{
					stmt.bindString(14, value.page_id);
				}
				if(value.clazz_id == null)
				{
					stmt.bindNull(15);
				} else
				{
					stmt.bindString(15, value.clazz_id);
				}
				if(value.clazz_plan_id == null)
				{
					stmt.bindNull(16);
				} else
				{
					stmt.bindString(16, value.clazz_plan_id);
				}
				if(value.location == null)
				{
					stmt.bindNull(17);
				} else
				{
					stmt.bindString(17, value.location);
				}
			}
		};
		this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ActionEntity>(database)
		{
			@Override
			public String createQuery()
			{
				// Only the primary key is bound, so other fields of the entity are ignored, and an
				// id with no row deletes nothing.
				return "DELETE FROM `Action` WHERE `id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, ActionEntity value)
			{
				stmt.bindLong(1, value.id);
			}
		};
		// Compiled once and reused; each user must acquire it and release it afterwards.
		this.deleteAllStatement = new SharedSQLiteStatement(database)
		{
			@Override
			public String createQuery()
			{
				final String tmpSql = "DELETE FROM `Action`";
				return tmpSql;
			}
		};
	}

	@Override
	public void insert(ActionEntity... entitys)
	{
		// Room rejects this blocking call while a suspending transaction is in progress.
		database.assertNotSuspendingTransaction();
		database.beginTransaction();
		try
		{
			// Every entity in the array is inserted in order; an empty array commits an empty
			// transaction.
			insertionAdapter.insert(entitys);
			// Reached only if every insert succeeded; otherwise endTransaction rolls back the
			// whole batch, so either all rows land or none do.
			database.setTransactionSuccessful();
		} finally
		{
			database.endTransaction();
		}
	}

	@Override
	public void delete(ActionEntity entity)
	{
		this.database.assertNotSuspendingTransaction();
		this.database.beginTransaction();
		try
		{
			// The count of deleted rows that handle returns is discarded.
			this.deletionAdapter.handle(entity);
			this.database.setTransactionSuccessful();
		} finally
		{
			this.database.endTransaction();
		}
	}

	@Override
	public void deleteAll()
	{
		this.database.assertNotSuspendingTransaction();
		// Acquired before the transaction and released in finally, so the shared statement goes
		// back even when the delete throws.
		final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
		this.database.beginTransaction();
		try
		{
			_stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally
		{
			this.database.endTransaction();
			deleteAllStatement.release(_stmt);
		}
	}

	@Override
	public List<ActionEntity> queryBefore(long timestamp)
	{
		final String _sql = "SELECT * FROM `Action` WHERE time <= ? ORDER BY time ASC";
		// Pooled query with one argument slot; it is released in the finally block below.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, timestamp);
		this.database.assertNotSuspendingTransaction();
		// false skips copying the cursor into memory, and null means no cancellation signal.
		final Cursor _cursor = DBUtil.query(database, _statement, false, null);
		try
		{
			// Column indexes are looked up once by name; a missing column throws before any row is
			// read.
			final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
			final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
			final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
			final int _cursorIndexOfUdid = CursorUtil.getColumnIndexOrThrow(_cursor, "udid");
			final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
			final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
			final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
			final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "action_id");
			final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
			final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "view_type");
			final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
			final int _cursorIndexOfOwnerType = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_type");
			final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "page_id");
			final int _cursorIndexOfClazzId = CursorUtil.getColumnIndexOrThrow(_cursor, "clazz_id");
			final int _cursorIndexOfClazzPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "clazz_plan_id");
			final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
			final List<ActionEntity> _result = new ArrayList<ActionEntity>(_cursor.getCount());
			// Example: with rows timed 500, 1000, 1500 and NULL, queryBefore(1000) yields the 500
			// and 1000 rows in that order, because the SQL filters and sorts before mapping.
			while(_cursor.moveToNext())
			{
				final ActionEntity _item;
				_item = new ActionEntity();
				_item.id = _cursor.getInt(_cursorIndexOfId);
				// time keeps null for a NULL column instead of taking a number from getLong; the
				// string columns need no check, since getString yields null for NULL.
				if(_cursor.isNull(_cursorIndexOfTime))
				{
					_item.time = null;
				} else
				{
					_item.time = _cursor.getLong(_cursorIndexOfTime);
				}
				_item.uid = _cursor.getString(_cursorIndexOfUid);
				_item.platform = _cursor.getString(_cursorIndexOfPlatform);
				_item.udid = _cursor.getString(_cursorIndexOfUdid);
				_item.session_id = _cursor.getString(_cursorIndexOfSessionId);
				_item.version = _cursor.getString(_cursorIndexOfVersion);
				_item.action = _cursor.getString(_cursorIndexOfAction);
				_item.action_id = _cursor.getString(_cursorIndexOfActionId);
				_item.info = _cursor.getString(_cursorIndexOfInfo);
				_item.view_type = _cursor.getString(_cursorIndexOfViewType);
				_item.owner_id = _cursor.getString(_cursorIndexOfOwnerId);
				_item.owner_type = _cursor.getString(_cursorIndexOfOwnerType);
				_item.page_id = _cursor.getString(_cursorIndexOfPageId);
				_item.clazz_id = _cursor.getString(_cursorIndexOfClazzId);
				_item.clazz_plan_id = _cursor.getString(_cursorIndexOfClazzPlanId);
				_item.location = _cursor.getString(_cursorIndexOfLocation);
				_result.add(_item);
			}
			return _result;
		} finally
		{
			// Closing the cursor and releasing the query run even if mapping throws, so neither
			// leaks.
			_cursor.close();
			_statement.release();
		}
	}
}
