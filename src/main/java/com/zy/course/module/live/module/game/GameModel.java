package com.zy.course.module.live.module.game;

import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.GameRepository;
import com.zy.course.module.video.BaseModel;
import com.zy.course.module.video.BasePresenter;

/**
 * Keeps no state of its own. Every call reads or writes the shared GameRepository, with the game
 * id in gameId and the active flag in active.
 */
public class GameModel extends BaseModel<BasePresenter<GameViewManager>> implements GameContract.IModel {
    // Typed to the common base so both game bridge presenters can own one; the model never calls it.
    public GameModel(BasePresenter<GameViewManager> presenter) {
        super(presenter);
    }

    @Override
    public int getGameId() {
        return RepositoryManager.getRepository(GameRepository.class).gameId;
    }

    @Override
    public void setGameId(int id) {
        RepositoryManager.getRepository(GameRepository.class).gameId = id;
    }

    @Override
    public void clearGameId() {
        // -1 marks that no game is current.
        RepositoryManager.getRepository(GameRepository.class).gameId = -1;
    }

    @Override
    public boolean isGameActive() {
        return RepositoryManager.getRepository(GameRepository.class).active;
    }

    @Override
    public void setGameActive(boolean active) {
        RepositoryManager.getRepository(GameRepository.class).active = active;
    }
}
