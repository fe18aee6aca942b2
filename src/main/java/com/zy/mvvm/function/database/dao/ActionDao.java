/*
 * Room data-access contract for the Action table, implemented by ActionDao_Impl.
 */
package com.zy.mvvm.function.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.zy.mvvm.function.database.entity.ActionEntity;

import java.util.List;

@Dao
public interface ActionDao
{
	@Insert
	void insert(ActionEntity... entitys);

	@Delete
	void delete(ActionEntity entity);

	@Query("DELETE FROM `Action`")
	void deleteAll();

	/**
	 * Rows whose time is NULL never match, because NULL <= timestamp is not true in SQL.
	 */
	@Query("SELECT * FROM `Action` WHERE time <= :timestamp ORDER BY time ASC")
	List<ActionEntity> queryBefore(long timestamp);
}
