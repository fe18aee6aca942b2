/*
 * Plain holder for whether a game is active and its id.
 */
package com.zy.course.module.live.repository;

public class GameRepository {

	/**
	 * 游戏
	 */
	public boolean active;
	public int gameId;

}
