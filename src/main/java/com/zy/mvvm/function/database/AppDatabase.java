/*
 * Room database holding the Action table, exposed as one shared instance: the static block fixes
 * the file path at class load, and the nested Holder builds the database the first time
 * getInstance reads it.
 */
package com.zy.mvvm.function.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.galvevio.course.application.LiveApplicationLike;
import com.zy.mvvm.function.database.dao.ActionDao;
import com.zy.mvvm.function.database.entity.ActionEntity;
import com.zy.mvvm.utils.StorageUtil;

import java.io.File;

@Database(entities = {ActionEntity.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase
{
	private static final String databasePath;

	static
	{
		databasePath = StorageUtil.getStoragePath(LiveApplicationLike.application, "database") + File.separator + "grwx.db";
	}

	public static AppDatabase getInstance()
	{
		return Holder.INSTANCE;
	}

	public abstract ActionDao getActionDao();

	// Lazily initialised singleton holder
	protected static final class Holder
	{
		/**
		 * Runs once, under the JVM class-initialisation lock, on the first getInstance call.
		 */
		private static final AppDatabase INSTANCE = Room.databaseBuilder(LiveApplicationLike.application, AppDatabase.class, databasePath).build();
	}
}
