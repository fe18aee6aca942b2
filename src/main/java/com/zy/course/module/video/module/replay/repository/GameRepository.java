/*
 * Handles class games during a replay, where they cannot be played. start records the game id as
 * the game state and shows a toast saying games can't be joined; the wording depends on whether
 * the course type is "18". end clears that state, load fills GameParams from person and repository
 * data and opens the game view, and stopGame and reset switch the ready flag.
 */
package com.zy.course.module.video.module.replay.repository;

import android.text.TextUtils;

import com.galvevio.base.model.Cargo;
import com.galvevio.course.game.bean.GameParams;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.message.custom.Game;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.contract.game.BaseGameRepository;

public class GameRepository extends BaseGameRepository {

    public GameRepository(BaseVideoRouterManager routerManager) {
        super(routerManager);
    }

    @Override
    public void start(Game game) {
        if (game == null) {
            return;
        }
        // A game whose id already matches the stored state is ignored, and so is one with status 1
        // and user status 3.
        if (game.getId() == getGameState() || (game.getStatus() == 1 && game.getUserStatus() == 3)) {
            return;
        }
        // Any previous game is torn down before the new id is stored.
        stopGame();
        setGameState(game.getId());

        String name = "";
        // This name is used only when the game has no title. Types other than 1 to 3 leave it
        // empty.
        switch (game.getType()) {
            case 1:
                name = "果肉快跑";
                break;
            case 2:
                name = "果肉水果赛";
                break;
            case 3:
                name = "拖拽题";
                break;
        }

        String replayInfo = "";
        // Course type "18" selects the first prefix; every other type selects the second.
        if ("18".equals(router.replayRepository.getCourseType())) {
            replayInfo = String.format("%s不能参与%s~", "录播课", TextUtils.isEmpty(game.getTitle()) ? name : game.getTitle());
        } else {
            replayInfo = String.format("%s不能参与%s~", "回放期间", TextUtils.isEmpty(game.getTitle()) ? name : game.getTitle());
        }
        router.controlViewManager.showToast((CharSequence) replayInfo);
    }

    @Override
    public void end(Game game) {
        // The game view is closed only when end receives null: endGame if the game is ready,
        // otherwise stopGame. A non-null game only has its state cleared below.
        if (game == null) {
            router.gameViewManager.closeGame();
            if (isGameReady()) {
                router.gameViewManager.endGame();
            } else {
                stopGame();
            }
        }

        // Resetting the state to 0 lets a later start with any nonzero id pass the same-id check.
        setGameState(0);
        setGameReady(false);
    }

    @Override
    public void load(String loadUrl) {
        GameParams params = new GameParams();
        params.setAccessToken(PersonManager.getInstance().getAccessToken());
        // The game id comes from the state set in start, so load needs start to have run first.
        params.setGameId(getGameState());
        params.setLiveroomId(RepositoryManager.getRepository(CommonRepository.class).liveroomId);
        // TempRepository.clazzPlanId must hold an integer string, or parseInt throws.
        params.setClazzPlanId(Integer.parseInt(TempRepository.clazzPlanId));
        params.setUserId(PersonManager.getInstance().getUserId());

        Cargo cargo = Cargo.create();
        // The params travel under key 4. The cargo is cleared after showGame returns.
        cargo.put(4, params);

        router.gameViewManager.showGame(loadUrl,cargo);

        cargo.clear();
    }

    /**
     * Closes and destroys the game view, marks it not ready, and then calls dispose.
     */
    public void stopGame() {
        router.gameViewManager.closeGame();
        router.gameViewManager.onDestroy();
        setGameReady(false);
        dispose();
    }

    @Override
    public void reset() {
        // Marks the game ready, which end later checks to choose endGame, and resumes the game
        // view.
        setGameReady(true);
        router.gameViewManager.onResume();
    }
}
