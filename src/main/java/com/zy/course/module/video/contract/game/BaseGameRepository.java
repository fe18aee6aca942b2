/*
 * Game repository base that stores an int game state and a ready flag behind plain accessors.
 * Every GameContract.IRepository method and dispose have empty bodies, so each lifecycle step does
 * nothing until a subclass overrides it.
 */
package com.zy.course.module.video.contract.game;

import com.galvevio.course.module.chat.message.custom.Game;
import com.zy.course.module.video.base.BaseRepository;
import com.zy.course.module.video.base.BaseVideoRouterManager;

public class BaseGameRepository extends BaseRepository implements GameContract.IRepository {
    /**
     * Package-private, so classes in this package can read or write it directly as well as through
     * the accessors.
     */
    int gameState;
    private boolean gameReady;

    public BaseGameRepository(BaseVideoRouterManager routerManager) {
        super(routerManager);
    }

    @Override
    public void start(Game game) {

    }

    @Override
    public void end(Game game) {

    }

    public int getGameState() {
        return gameState;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    public boolean isGameReady() {
        return gameReady;
    }

    public void setGameReady(boolean gameReady) {
        this.gameReady = gameReady;
    }

    @Override
    public void reset() {

    }

    @Override
    public void load(String game) {

    }

    public void dispose() {

    }
}
